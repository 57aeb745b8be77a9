// Stand-in for HitBuilders of Google's play-services-analytics in its obfuscated form
// com.google.android.gms.a.f (f.a = HitBuilders.EventBuilder), which no registry serves: builds
// an event hit as the map of GA hit parameters (&ec category, &ea action, &el label).
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {

    public static class a {
        private final Map<String, String> mHit = new HashMap<>();

        public a a(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public a c(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public a b(String label) {
            mHit.put("&el", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(mHit);
        }
    }
}
