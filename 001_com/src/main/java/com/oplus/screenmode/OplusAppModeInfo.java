/*
 * Holds screen-mode details for one application: the package and top-level activity names, flags
 * such as game and whitelist change, and rate values. An instance is built from names alone, by
 * copying another instance, or from a full field set, and updateFrom takes another instance
 * together with a mode. Every method and constructor throws RuntimeException.
 */
package com.oplus.screenmode;

public class OplusAppModeInfo {

    public boolean appRequestFirst() { throw new RuntimeException("stub"); }

    //The top-level activity name for the current application
    public String getActName() { throw new RuntimeException("stub"); }

    public boolean getIsGame() { throw new RuntimeException("stub"); }

    //The top-level application package name
    public String getPkgName() { throw new RuntimeException("stub"); }

    /**
     * Takes a width and a height, so the returned rate can differ from one size to another.
     */
    public int getRate(int width, int height) { throw new RuntimeException("stub"); }

    public int getSTViewRate() { throw new RuntimeException("stub"); }

    public boolean isWhiteListChange(int mode) { throw new RuntimeException("stub"); }

    public boolean onTpList() { throw new RuntimeException("stub"); }

    public void setSTViewRate(int rate) { throw new RuntimeException("stub"); }

    public void updateFrom(OplusAppModeInfo AppModeInfoInfo, int mode) { throw new RuntimeException("stub"); }

    public OplusAppModeInfo(String pkg, String act) { throw new RuntimeException("stub"); }

    /**
     * Copy constructor taking another instance as its source.
     */
    public OplusAppModeInfo(OplusAppModeInfo src) { throw new RuntimeException("stub"); }

    /**
     * Takes the current mode and the rate as strings, while getRate and getSTViewRate return ints.
     */
    public OplusAppModeInfo(String pkg, String act, String curMode, boolean isSupport,
            boolean appRequest, boolean isTpList, boolean isWhiteListChange, String rate, boolean isSTViewIgnore) { throw new RuntimeException("stub"); }
}
