package com.veltadex.third.appadhocabtesting;

public final class R {

    public static final class string {
        public static final int app_name = 2131492898;

        private string() {
        }
    }
}
