/*
 * Describes one download request, assembled through Builder. The builder collects package, module,
 * cpd, channel, trace id, save directory, type, ad fields and free-form parameters. The
 * constructor writes the set ones into one parameter map through DownloadReqWrapper. Getters read
 * back through that wrapper, so they reflect the map rather than the builder fields, and
 * DownloadApi sends the instance to RequestFactory.buildDownloadParams.
 */
package com.fenrenia.oaps.api.download;

import android.text.TextUtils;

import com.fenrenia.oaps.wrapper.download.DownloadReqWrapper;

import java.util.HashMap;
import java.util.Map;

public class DownloadParams {
    private Map<String, Object> params;
    DownloadReqWrapper wrapper;

    static {
        checkPkg();
    }

    private DownloadParams(Builder b) {
        // The builder's map is taken as is, so entries from addParam and the typed fields end up
        // in one map.
        this.params = b.params;
        wrapper = DownloadReqWrapper.wrapper(params);
        // Blank strings and zero numbers are skipped, so those keys are left out of the map rather
        // than set to empty or 0.
        if (!TextUtils.isEmpty(b.pkgName)) {
            wrapper.setPkgName(b.pkgName);
        }

        if (!TextUtils.isEmpty(b.module)) {
            wrapper.setEnterModule(b.module);
        }

        if (!TextUtils.isEmpty(b.cpd)) {
            wrapper.setExtModule(b.cpd);
        }

        if (!TextUtils.isEmpty(b.channel)) {
            wrapper.setChannelPkg(b.channel);
        }

        if (!TextUtils.isEmpty(b.saveDir)) {
            wrapper.setSaveDir(b.saveDir);
        }

        if (!TextUtils.isEmpty(b.traceId)) {
            wrapper.setTraceId(b.traceId);
        }

        // Because the builder defaults type to 1, this is skipped only after an explicit
        // setType(0).
        if (0 != b.type) {
            wrapper.setDownloadType(b.type);
        }

        if (0 != b.adId) {
            wrapper.setAdId(b.adId);
        }

        if (!TextUtils.isEmpty(b.adPos)) {
            wrapper.setAdPos(b.adPos);
        }

        if (!TextUtils.isEmpty(b.adContent)) {
            wrapper.setAdContent(b.adContent);
        }
    }

    public String getPkgName() {
        return wrapper.getPkgName();
    }

    public String getModule() {
        return wrapper.getEnterModule();
    }

    public String getCpd() {
        return wrapper.getExtModule();
    }

    /**
     * Type 7 is the value Builder.setReserve(true) sets.
     */
    public boolean isReserve() {
        return 7 == wrapper.getDownloadType();
    }

    public String getChannel() {
        return wrapper.getChannelPkg();
    }

    public String getTraceId() {
        return wrapper.getTraceId();
    }

    public String getSaveDir() {
        return wrapper.getSaveDir();
    }

    public int getType() {
        return wrapper.getDownloadType();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d P a r a m s".replace(
                    " ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }

    public static class Builder {
        private String pkgName;
        private String module;
        private String cpd;
        private String channel;
        private String traceId;
        private String saveDir;
        /**
         * Defaults to 1, and setReserve switches it between 1 and 7.
         */
        private int type = 1;
        private int adId;
        private String adPos;
        private String adContent;
        private Map<String, Object> params = new HashMap<>();

        static {
            checkPkg();
        }

        public Builder setPkgName(String pkg) {
            this.pkgName = pkg;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setCpd(String cpd) {
            this.cpd = cpd;
            return this;
        }

        /**
         * Changes type only while it is 1 or 7, so after setType(2) it has no effect. Order
         * matters: setType(1).setReserve(true) yields 7, but setReserve(true).setType(1) yields 1.
         */
        public Builder setReserve(boolean value) {
            if (7 == this.type || 1 == this.type) {
                this.type = value ? 7 : 1;
            }
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setTraceId(String threadId) {
            this.traceId = threadId;
            return this;
        }

        public Builder setSaveDir(String dir) {
            this.saveDir = dir;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAdId(int value) {
            this.adId = value;
            return this;
        }

        public Builder setAdPos(String value) {
            this.adPos = value;
            return this;
        }

        public Builder setAdContent(String value) {
            this.adContent = value;
            return this;
        }

        /**
         * Skips null or empty keys and values. A later call with the same key overwrites the
         * earlier value.
         */
        public Builder addParam(String key, String value) {
            if ((!TextUtils.isEmpty(key)) && (value != null) && (!TextUtils.isEmpty(value.toString()))) {
                params.put(key, value);
            }
            return this;
        }

        public DownloadParams build() {
            return new DownloadParams(this);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d P a r a m s $ B u i l d e r".replace(
                        " ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }
}
