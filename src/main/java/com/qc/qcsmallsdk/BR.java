/*
 * Holds names of resources that the small SDK resolves at runtime, grouped by resource type in the
 * nested classes string, layout, id and drawable. Every constant's value equals its own field
 * name. Each value must equal the resource's name character for character, because nothing links
 * these strings to the resources at build time.
 */
package com.qc.qcsmallsdk;

/**
 * Names of the resources the small SDK looks up by name (UIManager.getText, getLayout, getID,
 * getDrawable): each constant holds the resource's name.
 */
public final class BR {
    /**
     * String resource names. A typo in a value compiles and only shows when that text is looked up
     * at runtime.
     */
    public static final class string {
        public static final String continue_game = "continue_game";
        public static final String exit_game = "exit_game";
        public static final String sure_exit_game = "sure_exit_game";
        public static final String system_hint = "system_hint";
        public static final String tips_cannot_get_appid = "tips_cannot_get_appid";
        public static final String tips_cannot_get_channel = "tips_cannot_get_channel";
        public static final String tips_cannot_get_uid = "tips_cannot_get_uid";
        public static final String tips_no_apply_permission = "tips_no_apply_permission";
        public static final String tips_no_function = "tips_no_function";
        public static final String tips_no_init = "tips_no_init";
        public static final String tips_share_fail_data_error = "tips_share_fail_data_error";
    }

    /**
     * Layout resource names, passed to the by-name layout lookup. Renaming a layout file means
     * changing the matching value here.
     */
    public static final class layout {
        public static final String dialog_fragment_verifiname = "dialog_fragment_verifiname";
        public static final String dialog_hint = "dialog_hint";
        public static final String fragment_float_verifiname = "fragment_float_verifiname";
        public static final String sm_dialog_pay = "sm_dialog_pay";
    }

    /**
     * View id names. As with the other groups, these strings are not checked against any layout
     * when compiling, so a mismatch only shows when the id is looked up.
     */
    public static final class id {
        public static final String btn_close = "btn_close";
        public static final String btn_left = "btn_left";
        public static final String btn_ok = "btn_ok";
        public static final String btn_right = "btn_right";
        public static final String btn_sure = "btn_sure";
        public static final String edt_code = "edt_code";
        public static final String edt_name = "edt_name";
        public static final String fl_content = "fl_content";
        public static final String iv_ali_buyment_select = "iv_ali_buyment_select";
        public static final String iv_close = "iv_close";
        public static final String iv_code_clear = "iv_code_clear";
        public static final String iv_name_clear = "iv_name_clear";
        public static final String iv_wx_buyment_select = "iv_wx_buyment_select";
        public static final String rl_buy_alipay = "rl_buy_alipay";
        public static final String rl_buy_wx = "rl_buy_wx";
        public static final String tv_ali_text = "tv_ali_text";
        public static final String tv_content = "tv_content";
        public static final String tv_coupon_more = "tv_coupon_more";
        public static final String tv_hint_code = "tv_hint_code";
        public static final String tv_hint_name = "tv_hint_name";
        public static final String tv_product_amount = "tv_product_amount";
        public static final String tv_product_name = "tv_product_name";
        public static final String tv_real_price = "tv_real_price";
        public static final String tv_title = "tv_title";
        public static final String tv_username = "tv_username";
        public static final String tv_wx_text = "tv_wx_text";
    }

    /**
     * Drawable resource names, resolved by name the same way as the other groups.
     */
    public static final class drawable {
        public static final String buy_select = "buy_select";
        public static final String buy_unselect = "buy_unselect";
    }
}
