/*
 * Stores and reads the tab to open on a strategy page under the map key "tab", using IDWrapper's
 * map. Objects are built through the static wrapper factory, and loading the class runs checkPkg
 * first, which can stop the process.
 */
package com.fenrenia.oaps.compatible.gamecenter.wrapper;

import com.fenrenia.oaps.WrapperException;
import com.fenrenia.oaps.wrapper.IDWrapper;

import java.util.Map;

/**
 * @Description: 攻略页接收参数
 */
public class StrategyWrapper extends IDWrapper {

    public static StrategyWrapper wrapper(Map<String, Object> map) {
        return new StrategyWrapper(map);
    }

    protected StrategyWrapper(Map<String, Object> map) {
        super(map);
    }

    static {
        checkPkg();
    }


    final String tabKey = "tab";

    /**
      * 跳转到指定的tab
      */
    public StrategyWrapper setTab(int tab) {
        return (StrategyWrapper) set(tabKey, tab);
    }

    /**
      * 跳转到指定的tab，取不到或无法解析时为-1
      */
    public int getTab() {
        int tab;
        // As in ActiveWrapper.getActiveCode, both a missing key and an unparseable value become
        // -1.
        try {
            tab = getInt(tabKey);
        } catch (WrapperException | NumberFormatException e) {
            tab = -1;
        }
        return tab;
    }

    // exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        // Removing the spaces gives the class name to look up; any Exception from the lookup ends
        // the JVM with exit status 0.
        try {
            Class.forName("c o m . c d o . o a p s . c o m p a t i b l e . g a m e c e n t e r . w r a p p e r . S t r a t e g y W r a p p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
