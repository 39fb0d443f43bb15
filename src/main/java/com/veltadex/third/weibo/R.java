package com.veltadex.third.weibo;

public final class R {
    public static final class drawable {
        public static final int retry_btn_default = 2131166261;
        public static final int retry_btn_press = 2131166262;
        public static final int retry_btn_selector = 2131166263;
        public static final int weibosdk_common_shadow_top = 2131166383;
        public static final int weibosdk_empty_failed = 2131166384;
        private drawable() {
        }
    }
    public static final class string {
        public static final int app_name = 2131492898;
        private string() {
        }
    }
}
