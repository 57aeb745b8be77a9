package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;
import com.fenrenia.oaps.OapsWrapper;
import com.fenrenia.oaps.WrapperException;

import java.util.Map;

/**
 * The parameters every OAPS request carries: who asks (enter id, secret, base package) and from
 * where (enter/ext module).
 */
public class BaseWrapper extends OapsWrapper {
    /**
     * Shares the caller's map. Every setter writes into it and returns this wrapper for chaining.
     */
    protected BaseWrapper(Map<String, Object> map) {
        super(map);
    }

    /**
     * Each call makes a new view over the same map; nothing is copied.
     */
    public static BaseWrapper wrapper(Map<String, Object> map) {
        return new BaseWrapper(map);
    }

    public BaseWrapper setEnterId(String enterId) {
        return (BaseWrapper) set(OapsKey.KEY_ENTER_ID, enterId);
    }

    public String getEnterId() {
        // Getters never throw: a missing key reads as "".
        return getStringOrEmpty(OapsKey.KEY_ENTER_ID);
    }

    public BaseWrapper setSecret(String secret) {
        return (BaseWrapper) set(OapsKey.KEY_APP_SECRET, secret);
    }

    public String getSecret() {
        return getStringOrEmpty(OapsKey.KEY_APP_SECRET);
    }

    public BaseWrapper setBasePkg(String basePkg) {
        return (BaseWrapper) set(OapsKey.KEY_BASE_PKG, basePkg);
    }

    public String getBasePkg() {
        return getStringOrEmpty(OapsKey.KEY_BASE_PKG);
    }

    public BaseWrapper setSignType(String signType) {
        return (BaseWrapper) set(OapsKey.KEY_SIGN_TYPE, signType);
    }

    public BaseWrapper setGoBack(String goBack) {
        return (BaseWrapper) set(OapsKey.KEY_GOBACK, goBack);
    }

    public BaseWrapper setEnterModule(String module) {
        return (BaseWrapper) set(OapsKey.KEY_ENTER_MODULE, module);
    }

    public String getEnterModule() {
        return getStringOrEmpty(OapsKey.KEY_ENTER_MODULE);
    }

    public BaseWrapper setExtModule(String module) {
        return (BaseWrapper) set(OapsKey.KEY_EXT_MODULE, module);
    }

    public String getExtModule() {
        return getStringOrEmpty(OapsKey.KEY_EXT_MODULE);
    }

    /** "" for a missing key. */
    protected String getStringOrEmpty(String key) {
        try {
            return getString(key);
        } catch (WrapperException e) {
            return "";
        }
    }
}
