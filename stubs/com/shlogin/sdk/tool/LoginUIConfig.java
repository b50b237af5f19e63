/*
 * Stand-in for the look of the carrier one-key login SDK's auth page (a sign-in service that is not here): the
 * Builder members com.qc.qconekeylogin.UIConfigUtils calls. The stand-in shows no auth page, so the values are kept
 * only.
 */
package com.shlogin.sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LoginUIConfig {
    private final Map<String, Object> values;

    private LoginUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAuthBGImgPath(Drawable d) { return put("authBG", d); }
        public Builder setLogBtnImgPath(Drawable d) { return put("logBtnImg", d); }
        public Builder setAuthNavHidden(boolean b) { return put("authNavHidden", b); }
        public Builder setLogoHidden(boolean b) { return put("logoHidden", b); }
        public Builder setSloganHidden(boolean b) { return put("sloganHidden", b); }
        public Builder setBackPressedAvailable(boolean b) { return put("backPressed", b); }
        public Builder setNumberColor(int c) { return put("numberColor", c); }
        public Builder setNumberSize(int s) { return put("numberSize", s); }
        public Builder setNumFieldOffsetBottomY(int y) { return put("numFieldY", y); }
        public Builder setSloganOffsetBottomY(int y) { return put("sloganY", y); }
        public Builder setLogBtnText(String t) { return put("logBtnText", t); }
        public Builder setLogBtnTextBold(boolean b) { return put("logBtnBold", b); }
        public Builder setLogBtnWidth(int w) { return put("logBtnWidth", w); }
        public Builder setLogBtnHeight(int h) { return put("logBtnHeight", h); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnY", y); }
        public Builder setPrivacyCustomToastText(String t) { return put("privacyToast", t); }
        public Builder setAppPrivacyOne(String name, String url) { return put("privacyOne", name + "|" + url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("privacyTwo", name + "|" + url); }
        public Builder setAppPrivacyThree(String name, String url) { return put("privacyThree", name + "|" + url); }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) {
            return put("privacyText", a + b + c + d + e);
        }
        public Builder setPrivacySmhHidden(boolean b) { return put("privacySmhHidden", b); }
        public Builder setPrivacyState(boolean b) { return put("privacyState", b); }
        public Builder setAppPrivacyColor(int base, int link) { return put("privacyColor", base + "|" + link); }
        public Builder setPrivacyActivityEnabled(boolean b) { return put("privacyActivity", b); }
        public Builder setPrivacyGravityHorizontalCenter(boolean b) { return put("privacyCenter", b); }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return put("privacyLeft", b); }
        public Builder setPrivacyWidth(int w) { return put("privacyWidth", w); }
        public Builder setPrivacyOffsetBottomY(int y) { return put("privacyY", y); }
        public Builder setcheckBoxOffsetXY(int x, int y) { return put("checkBoxXY", x + "|" + y); }
        public Builder setPrivacyNavColor(int c) { return put("privacyNavColor", c); }
        public Builder setPrivacyNavTextColor(int c) { return put("privacyNavTextColor", c); }
        public Builder setPrivacyTextSize(int s) { return put("privacyTextSize", s); }
        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom) {
            return put("dialogTheme", dialog + "|" + width + "|" + height + "|" + x + "|" + y + "|" + bottom);
        }
        public Builder addCustomView(View view, boolean finish, boolean type, CustomViewListener listener) {
            return put("customView", view);
        }

        public LoginUIConfig build() {
            return new LoginUIConfig(new HashMap<>(values));
        }
    }
}
