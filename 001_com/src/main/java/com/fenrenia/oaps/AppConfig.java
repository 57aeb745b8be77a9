package com.fenrenia.oaps;

/**
 * Packages of the stores the SDK talks to ("mk" and "mk_op" hosts; "gc" is the game center).
 */
public class AppConfig {
    private static final String MARKET_PKG = "com.oppo.market";
    /**
     * AccessChecker and MarketSupport also name this package by its literal, so keep them in step.
     */
    private static final String MARKET_OP_PKG = "com.heytap.market";

    public static String getMarketPkgName() {
        return MARKET_PKG;
    }

    public static String getMarketOpPkgName() {
        return MARKET_OP_PKG;
    }
}
