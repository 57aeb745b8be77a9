/*
 * Extends ResultInfo with the clamped request gap in milliseconds and a terminated reason, both
 * filled by PubNetworkRequest when the response carries them; toString appends both to the base
 * text.
 */
package com.heytap.iflow.common.network.pb;

public class PubResultInfo extends ResultInfo {
    public long reqGapMillis;
    public String terminatedReason;

    @Override
    public String toString() {
        return super.toString() + ",reqGap:" + reqGapMillis + ",terminatedReason:" + terminatedReason;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . P u b R e s u l t I n f o ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }

}
