package com.dalvalio.unity.ulitewebview;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int app_name = 2131230720;

        private string() {
        }
    }
}
