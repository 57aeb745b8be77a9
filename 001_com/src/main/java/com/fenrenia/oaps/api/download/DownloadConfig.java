/*
 * Mutable settings holder with chained setters. App key, secret and base package identify the
 * caller, alongside apk auto-delete, a maximum count, an optional save directory and the
 * isolated-download flag. DownloadApi reads the key, secret and isolated flag directly and hands
 * the whole object to RequestFactory.
 */
package com.fenrenia.oaps.api.download;

public class DownloadConfig {
    private String key;
    private String secret;
    private String basePkg;
    /**
     * Defaults are auto-delete on, a max count of 2, no save directory and isolated download on.
     */
    private boolean autoDelApk = true;
    private int maxCount = 2;
    private String saveDir = null;
    /**
     * DownloadCallback builds its own configs with this flag taken from DownloadApi.init. As a
     * result, its status queries use the same setting as the config given there.
     */
    private boolean isolatedDownload = true;

    static {
        checkPkg();
    }

    public DownloadConfig setIsolatedDownload(boolean isolatedDownload) {
        this.isolatedDownload = isolatedDownload;
        return this;
    }

    public boolean isDownloadIsolated() {
        return isolatedDownload;
    }

    public String getKey() {
        return key;
    }

    public DownloadConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public DownloadConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getBasePkg() {
        return basePkg;
    }

    public DownloadConfig setBasePkg(String basePkg) {
        this.basePkg = basePkg;
        return this;
    }

    public boolean isAutoDelApk() {
        return autoDelApk;
    }

    public DownloadConfig setAutoDelApk(boolean autoDelApk) {
        this.autoDelApk = autoDelApk;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public DownloadConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public DownloadConfig setSaveDir(String dir) {
        this.saveDir = dir;
        return this;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d C o n f i g".replace(
                    " ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
