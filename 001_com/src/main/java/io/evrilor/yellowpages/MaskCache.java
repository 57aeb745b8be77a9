/*
 * Process-wide in-memory map from mask string to MaskDetails, reached through a lazily created
 * singleton. Keys are lower-cased on both put and get, so lookups ignore case; a second put for
 * the same mask, in any case, replaces the first.
 */
package io.evrilor.yellowpages;

import java.util.HashMap;
import java.util.Map;

public class MaskCache {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MaskCache maskCache = null;
    private Map<String, MaskDetails> maskDOMap = null;

    private MaskCache() {

    }


    public static MaskCache getInstance() {
        if (maskCache == null) {
            synchronized (MaskCache.class) {
                if (maskCache == null) {
                    MaskCache created = new MaskCache();
                    // The map is set before the instance is published, so getInstance never
                    // returns an instance whose map is null.
                    created.maskDOMap = new HashMap<>();
                    maskCache = created;
                }
            }
        }
        return maskCache;

    }

    public void put(String mask, MaskDetails maskDetailsDO) {
        LogUtility.d("yp_cache", "inserting into cache: " + mask);
        // A null mask throws NullPointerException here and in get.
        maskDOMap.put(mask.toLowerCase(), maskDetailsDO);
    }

    public MaskDetails get(String mask) {
        LogUtility.d("yp_cache", "getting from cache: " + mask);
        // Because of the containsKey check, a mask stored with a null value also comes back as
        // null.
        if (maskDOMap.containsKey(mask.toLowerCase())) {
            LogUtility.d("yp_cache", "found in cache: " + mask);
            return maskDOMap.get(mask.toLowerCase());
        } else {
            LogUtility.d("yp_cache", "returning from cache: " + mask);
            return null;
        }
    }

    public int getSize() {
        return maskDOMap.size();
    }


    /**
     * Standalone demo that stores four masks in upper case and reads one back.
     */
    public static void main(String[] args) {
        MaskCache.getInstance().put("ADHDFCBK", new MaskDetails("HDFC", "logo1"));
        MaskCache.getInstance().put("TMHDFCBK", new MaskDetails("HDFC", "logo2"));
        MaskCache.getInstance().put("VKHDFCBK", new MaskDetails("HDFC", "logo3"));
        MaskCache.getInstance().put("AXHDFCBK", new MaskDetails("HDFC", "logo4"));

        System.out.println(MaskCache.getInstance().get("VKHDFCBK").getBusinessDisplayName());
        System.out.println(MaskCache.getInstance().get("VKHDFCBK").getLogoURL());

    }


}
