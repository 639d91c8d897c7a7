package com.pridevan.app;

public final class R {
    private R() {}
    public static final class color {
        public static int colorAccent = 2131034155;
        public static int colorPrimary = 2131034156;
        public static int colorPrimaryDark = 2131034157;
        public static int ic_launcher_background = 2131034179;
        public static int splashBg = 2131034208;
        private color() {}
    }
    public static final class drawable {
        public static int bg_circle_green = 2131165264;
        public static int bg_circle_red = 2131165265;
        public static int ic_call_accept = 2131165297;
        public static int ic_call_decline = 2131165302;
        public static int ic_launcher_background = 2131165304;
        public static int ic_launcher_foreground = 2131165305;
        public static int ic_notification = 2131165306;
        public static int splash = 2131165321;
        public static int splash_logo = 2131165322;
        public static int splash_tile = 2131165323;
        private drawable() {}
    }
    public static final class id {
        public static int btnAccept = 2131230789;
        public static int btnDecline = 2131230790;
        public static int callDoodle = 2131230792;
        public static int callRoot = 2131230793;
        public static int callSubtitle = 2131230794;
        public static int callerName = 2131230795;
        private id() {}
    }
    public static final class layout {
        public static int activity_incoming_call = 2131427356;
        public static int activity_main = 2131427357;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_background = 2131492865;
        public static int ic_launcher_foreground = 2131492866;
        public static int ic_launcher_round = 2131492867;
        private mipmap() {}
    }
    public static final class raw {
        public static int notif = 2131558401;
        private raw() {}
    }
    public static final class string {
        public static int app_name = 2131623964;
        public static int custom_url_scheme = 2131623990;
        public static int gcm_defaultSenderId = 2131623992;
        public static int google_api_key = 2131623993;
        public static int google_app_id = 2131623994;
        public static int google_crash_reporting_api_key = 2131623995;
        public static int google_storage_bucket = 2131623996;
        public static int package_name = 2131623998;
        public static int project_id = 2131623999;
        public static int title_activity_main = 2131624002;
        private string() {}
    }
    public static final class style {
        public static int AppTheme = 2131689477;
        public static int AppTheme_NoActionBar = 2131689478;
        public static int AppTheme_NoActionBarLaunch = 2131689479;
        private style() {}
    }
    public static final class xml {
        public static int config = 2131820544;
        public static int file_paths = 2131820545;
        private xml() {}
    }
}
