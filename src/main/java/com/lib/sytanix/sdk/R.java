package com.lib.sytanix.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int common_dialog_bg = 2131165435;

        public static int landscape_splash = 2131165570;

        public static int lr_bg_onekeylogin_corner = 2131165577;

        public static int tap_login = 2131165634;

        public static int vertical_splash = 2131165703;
    }

    public static final class id {
        private id() {}

        public static int cmcc_ouath_other_way = 2131231072;

        public static int cmcc_ouath_state_text = 2131231073;

        public static int common_top_title = 2131231084;

        public static int tap_login_img = 2131231406;

        public static int tv_protocol = 2131231494;
    }

    public static final class layout {
        private layout() {}

        public static int onekey_login_ui = 2131362034;

        public static int tap_login_dialog = 2131362061;
    }

    public static final class style {
        private style() {}

        public static int Theme_ActivityDialogStyle = 2131493116;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131623938;

        public static int network_security_config = 2131623941;
    }
}
