/*
 * Reads and writes an activity page's code under the map key "ac", on top of IDWrapper's map
 * storage. Instances are made through the static wrapper factory, and class initialization first
 * runs checkPkg, which may end the process.
 */
package com.fenrenia.oaps.compatible.gamecenter.wrapper;

import com.fenrenia.oaps.WrapperException;
import com.fenrenia.oaps.wrapper.IDWrapper;

import java.util.Map;

/**
 * @Description: 活动页接收参数
 */
public class ActiveWrapper extends IDWrapper {

    public static ActiveWrapper wrapper(Map<String, Object> map) {
        return new ActiveWrapper(map);
    }

    protected ActiveWrapper(Map<String, Object> map) {
        super(map);
    }

    final String activeKey = "ac";

    /**
     * The cast assumes set returns an ActiveWrapper; if it does not, a ClassCastException is
     * thrown.
     */
    public ActiveWrapper setActiveCode(int code) {
        return (ActiveWrapper) set(activeKey, code);
    }

    /**
     * 取不到或无法解析时为-1
     */
    public int getActiveCode() {
        int act;
        // A missing key and a value that fails to parse both yield -1, so a stored -1 cannot be
        // told apart from an absent one.
        try {
            act = getInt(activeKey);
        }catch (WrapperException | NumberFormatException e) {
            act = -1;
        }
        return act;
    }

    static {
       checkPkg();
    }

    // exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . c o m p a t i b l e . g a m e c e n t e r . w r a p p e r . A c t i v e W r a p p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
