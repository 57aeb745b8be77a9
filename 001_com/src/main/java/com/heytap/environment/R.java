package com.heytap.environment;

public final class R {
    private R() {
    }
}
