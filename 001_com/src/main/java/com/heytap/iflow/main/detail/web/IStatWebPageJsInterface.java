/*
 * Declares calls a web page script interface offers: event statistics, toasts, browser and brand
 * info, deep links, debug logging and log upload, market search, installed-app checks, alarms,
 * user-center navigation and closing a submit dialog.
 */
package com.heytap.iflow.main.detail.web;

public interface IStatWebPageJsInterface {

    void statWebViewEvent(String key);

    void showToast(String text);

    int getAVC(String abt);

    String getCommonBrowserInfo();

    String getBrand();

    int openDeepLink(String url);

    void createEvent(String eventId);

    void showEvent();

    String getBrowserInfo();

    boolean printDebugLog(String type, String text);

    void uploadLog();

    String getAbtCookies();

    void jumpMarketSearch(String appName, String title);

    boolean isApkInstalled(String packageName);

    void setAlarm(String content);

    void callAlarm();

    void jumpToUserCenter();

    void closeInformationSubmitDialog();

}
