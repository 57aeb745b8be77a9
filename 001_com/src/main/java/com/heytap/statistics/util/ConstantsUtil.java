package com.heytap.statistics.util;

/** Names of the system features and setting StrategyManager reads. */
public class ConstantsUtil {
    /**
     * StrategyManager looks these names up, so their text must stay as is.
     */
    public static final String IS_EUROPE_PROPERTIES = "oppo.version.exp";
    public static final String IS_WX_PROPERTIES = "is_wx_properties";
    public static final String CTA_PROPERTIES = "cta_properties";
}
