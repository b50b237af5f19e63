package com.jalmezo.master;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int btn_bg = 2131165404;

        public static int btn_bg_gray = 2131165407;

        public static int dialog_bg = 2131165451;

        public static int ic_btn_back = 2131165468;

        public static int ic_btn_exit = 2131165469;

        public static int ic_btn_update = 2131165470;

        public static int ic_update_content_bg = 2131165550;

        public static int ic_update_title = 2131165552;

        public static int ic_update_txt_bg = 2131165554;

        public static int landscape_splash = 2131165570;

        public static int update_probar_bg = 2131165701;

        public static int update_probar_front = 2131165702;

        public static int vertical_splash = 2131165703;
    }

    public static final class id {
        private id() {}

        public static int back_image = 2131230988;

        public static int btn_agree = 2131231003;

        public static int btn_refuse = 2131231033;

        public static int btn_update = 2131231046;

        public static int btn_update_exit = 2131231047;

        public static int fm_master_update_probar = 2131231133;

        public static int iv_splash = 2131231216;

        public static int ll_btns = 2131231240;

        public static int ll_master_update_progress = 2131231251;

        public static int ll_p = 2131231256;

        public static int rl_update_btns = 2131231361;

        public static int title_panel = 2131231418;

        public static int title_text = 2131231420;

        public static int tv_error_msg = 2131231456;

        public static int tv_guide_content = 2131231466;

        public static int tv_master_download_tip = 2131231471;

        public static int tv_master_network_speed = 2131231472;

        public static int tv_master_update_hint = 2131231473;

        public static int tv_master_update_probar = 2131231474;

        public static int tv_query = 2131231496;

        public static int tv_title = 2131231508;

        public static int webview = 2131231543;

        public static int wv_update_content = 2131231553;
    }

    public static final class layout {
        private layout() {}

        public static int lr_guide_dialog = 2131362005;

        public static int lr_init_fail_dialog = 2131362006;

        public static int lr_privacy_policy = 2131362011;

        public static int lr_update_dialog = 2131362020;

        public static int lrmaster_splash = 2131362021;
    }

    public static final class style {
        private style() {}

        public static int bugDialogStyle = 2131493235;

        public static int updateDialogStyle = 2131493269;
    }

    public static final class xml {
        private xml() {}

        public static int file_master_paths = 2131623937;
    }
}
