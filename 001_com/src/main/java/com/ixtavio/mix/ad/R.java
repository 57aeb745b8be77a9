package com.ixtavio.mix.ad;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int app_name = 2131951745;

        private string() {
        }
    }
}
