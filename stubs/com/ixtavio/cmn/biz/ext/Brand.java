// Stand-in for the ad SDK's brand names (com.ixtavio.cmn.biz.ext).
package com.ixtavio.cmn.biz.ext;

public final class Brand {
    public static final String O = "O";
    public static final String P = "P";
    public static final String R = "R";
}
