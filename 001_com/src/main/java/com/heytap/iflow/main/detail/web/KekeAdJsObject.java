/*
 * Gives page JavaScript an object for ad blocking. Scripts report block counts, finished counting,
 * guide display and effective rule statistics, and ask for the block rule and whether this is the
 * first use. Bridge calls arrive on a WebView background thread. Reporting calls are re-posted
 * with runOnUiThread, while queries that return a value are answered at once on the calling thread
 * by the listener. When no listener is set, queries fall back to fixed defaults.
 */
package com.heytap.iflow.main.detail.web;

import android.webkit.JavascriptInterface;

import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

/**
 * 屏蔽广告js接口
 */
public class KekeAdJsObject extends AbstractJsObject {

    /**
     * Checked both before posting and again inside each posted Runnable, so clearing it between
     * the script call and the UI-thread run drops that notification.
     */
    private IAdBlockJsObjectListener adBlockListener;

    public KekeAdJsObject(IWebViewFunc wv) {
        super(wv);
    }

    @Override
    public String getJsName() {
        return "kekeAd";
    }

    /**
     * 设置网页屏蔽广告的次数，在UI线程通知监听器。
     *
     * @param count 屏蔽次数
     */
    @JavascriptInterface
    public void setBlockCount(int count) {
        if (adBlockListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adBlockListener != null) {
                        adBlockListener.onAdBlockJsObjectSetBlockCount(KekeAdJsObject.this, count);
                    }
                }
            });

        }
    }

    /**
     * 计数完成，在UI线程通知监听器。
     */
    @JavascriptInterface
    public void computeCountFinish() {
        if (adBlockListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adBlockListener != null) {
                        adBlockListener.onAdBlockJsObjectComputeCountFinish(KekeAdJsObject.this);
                    }
                }
            });
        }
    }

    /**
     * js端调用此接口，判断当前APP是否需要启用广告扫描屏蔽功能。
     *
     * @return 是否应该开启广告屏蔽功能
     */
    @JavascriptInterface
    public boolean shouldBlock() {
        // Unconditionally true, so scripts always go on to scan and block.
        return true;
    }

    /**
     * js端调用此接口获取屏蔽规则，由监听器提供，没有监听器时返回null。
     */
    @JavascriptInterface
    public String getBlockRule() {
        if (adBlockListener != null) {
            // Answered synchronously on the bridge thread rather than posted, because the script
            // waits for the return value.
            return adBlockListener.onAdBlockJsObjectGetBlockRule(this);
        }
        return null;
    }

    @JavascriptInterface
    public String getAdConfigurationStringMD5() {
        return null;
    }

    @JavascriptInterface
    public String getAdConfigurationString() {
        return null;
    }

    /**
     * js端调用此接口查询用户是否第一次启动广告拦截。
     *
     * @return 是否第一次启动广告拦截
     */
    @JavascriptInterface
    public boolean isFirstUseSelfBlock() {
        if (adBlockListener != null) {
            // Synchronous like getBlockRule; returns false when there is no listener.
            return adBlockListener.onAdBlockJsObjectIsFirstUserSelfBlock(this);
        }
        return false;
    }

    /**
     * 显示广告拦截指导
     *
     * @param mode 打开状态
     */
    @JavascriptInterface
    public void showGuide(String mode) {
        if (adBlockListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adBlockListener != null) {
                        adBlockListener.onAdBlockJsObjectShowGuide(KekeAdJsObject.this, mode);
                    }
                }
            });
        }
    }

    /**
     * 统计有效拦截的网页的广告规则数目
     *
     * @param webUrl      当前WebView地址
     * @param ruleSetSize 有效拦截的广告规则的数目
     */
    @JavascriptInterface
    public void onStatAdBlockEffectiveWebPageRules(String webUrl, int ruleSetSize) {
        if (adBlockListener != null) {
            // webUrl and ruleSetSize are captured by the Runnable and passed on unchanged on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adBlockListener != null) {
                        adBlockListener.onStatAdBlockEffectiveWebPageRules(KekeAdJsObject.this, webUrl, ruleSetSize);
                    }
                }
            });
        }
    }

    /**
     * Void callbacks arrive through runOnUiThread. The rule and first-use queries run on the
     * JavaScript bridge thread, and their return values go straight back to the script.
     */
    public interface IAdBlockJsObjectListener {
        void onAdBlockJsObjectSetBlockCount(KekeAdJsObject jsObject, int count);

        void onAdBlockJsObjectComputeCountFinish(KekeAdJsObject jsObject);

        String onAdBlockJsObjectGetBlockRule(KekeAdJsObject jsObject);

        boolean onAdBlockJsObjectIsFirstUserSelfBlock(KekeAdJsObject jsObject);

        void onAdBlockJsObjectShowGuide(KekeAdJsObject jsObject, String mode);

        void onStatAdBlockEffectiveWebPageRules(KekeAdJsObject jsObject, String webUrl, int count);
    }

}
