package com.brinotia.lib.utils;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int apk_path = 2131886082;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689590;

        private string() {
        }
    }
}
