package com.veltadex.third.newrelicmobile;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0c0022;

        private string() {
        }
    }
}
