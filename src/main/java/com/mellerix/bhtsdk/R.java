package com.mellerix.bhtsdk;

public final class R {

    public static final class string {
        public static int app_name;

        private string() {
        }
    }

    private R() {
    }
}
