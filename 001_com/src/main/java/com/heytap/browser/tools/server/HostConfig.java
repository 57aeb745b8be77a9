/*
 * Holds http and https base URLs for four server environments, built by the Builder, which
 * prefixes the scheme to bare host names. getHost picks the pair for an environment code and
 * returns https when it is requested and the optional IHttpsChecker reports it alive. When the
 * chosen environment is empty, getHost falls back to release. The checker is told about https
 * hosts at construction and on some getHost calls.
 */
package com.heytap.browser.tools.server;

import android.text.TextUtils;

public class HostConfig {
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";

    /**
     * Each pair holds scheme-prefixed URLs; either one may be null if the Builder's two-argument
     * setter received an empty value for it.
     */
    private final String mRls;
    private final String mRlsHttps;
    private final String mPreRls;
    private final String mPreRlsHttps;
    private final String mTest;
    private final String mTestHttps;
    private final String mDev;
    private final String mDevHttps;
    /**
     * Optional; when null, every https host counts as alive and no registrations are sent.
     */
    private final IHttpsChecker mChecker;

    static {
        checkPkg();
    }

    private HostConfig(Builder builder) {
        this.mRls = builder.mRls;
        this.mRlsHttps = builder.mRlsHttps;
        this.mPreRls = builder.mPreRls;
        this.mPreRlsHttps = builder.mPreRlsHttps;
        this.mTest = builder.mTest;
        this.mTestHttps = builder.mTestHttps;
        this.mDev = builder.mDev;
        this.mDevHttps = builder.mDevHttps;
        this.mChecker = builder.mChecker;
        if (mChecker != null && !TextUtils.isEmpty(mRlsHttps) && !TextUtils.isEmpty(mRls)) {
            mChecker.onRegisterHttpsHostCheck(mRlsHttps);
        }
    }

    /**
     * Prefers https by default.
     */
    public final String getHost(int construct) {
        return getHost(construct, true);
    }

    public final String getHost(int construct, boolean https) {
        String host;
        // 1: pre-release, 2: dev, 3: test, anything else: release
        switch (construct) {
            // Non-release branches also register their https host with the checker on each call.
            // The release branch registers nothing here, only in the constructor.
            case ServerEnvConstant.ENV_DEV:
                host = getHostImpl(mDev, mDevHttps, https);
                if (!TextUtils.isEmpty(mDevHttps) && !TextUtils.isEmpty(mPreRls)) {
                    onRegisterHttpsHostCheck(mDevHttps);
                }
                break;
            case ServerEnvConstant.ENV_TEST:
                host = getHostImpl(mTest, mTestHttps, https);
                if (!TextUtils.isEmpty(mTestHttps) && !TextUtils.isEmpty(mPreRls)) {
                    onRegisterHttpsHostCheck(mTestHttps);
                }
                break;
            case ServerEnvConstant.ENV_PRE_RELEASE:
                host = getHostImpl(mPreRls, mPreRlsHttps, https);
                if (!TextUtils.isEmpty(mPreRlsHttps) && !TextUtils.isEmpty(mPreRls)) {
                    onRegisterHttpsHostCheck(mPreRlsHttps);
                }
                break;
            default:
                host = getHostImpl(mRls, mRlsHttps, https);
                break;
        }
        // Falls back to release when the chosen environment resolved to null or empty. For
        // example, if test was never configured both test fields are null, so the release host is
        // returned. The result can still be null if release was never set.
        if (TextUtils.isEmpty(host)) {
            host = getHostImpl(mRls, mRlsHttps, https);
        }
        return host;
    }

    private String getHostImpl(String host, String httpsHost, boolean https) {
        if (TextUtils.isEmpty(httpsHost)) {
            return host;
        }
        if (TextUtils.isEmpty(host)) {
            return httpsHost;
        }
        if (!https) {
            return host;
        }
        return isHttpsAlive(httpsHost) ? httpsHost : host;
    }

    private boolean isHttpsAlive(String httpsHost) {
        return mChecker == null || mChecker.isHttpsAlive(httpsHost);
    }

    private void onRegisterHttpsHostCheck(String httpsHost) {
        if (mChecker != null) {
            mChecker.onRegisterHttpsHostCheck(httpsHost);
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Setters add the scheme themselves, so they take bare hosts such as "a.com", not full URLs.
     * The Builder is a separate class with its own static check, which runs on first Builder use.
     */
    public static class Builder {
        private String mRls;
        private String mRlsHttps;
        private String mPreRls;
        private String mPreRlsHttps;
        private String mTest;
        private String mTestHttps;
        private String mDev;
        private String mDevHttps;
        private IHttpsChecker mChecker = null;

        static {
            checkPkg();
        }

        public Builder() {
        }

        /**
         * Sets both variants from one host without checking it; a later call overwrites both.
         */
        public Builder rlsHost(String host) {
            mRls = HTTP + host;
            mRlsHttps = HTTPS + host;
            return this;
        }

        public Builder rlsHost(String host, String hostHttps) {
            boolean empty = true;
            if (!TextUtils.isEmpty(host)) {
                mRls = HTTP + host;
                empty = false;
            }
            if (!TextUtils.isEmpty(hostHttps)) {
                mRlsHttps = HTTPS + hostHttps;
                empty = false;
            }
            if (empty) {
                throw new IllegalArgumentException("http and https all null.");
            }
            return this;
        }

        /**
         * Same rules as the one-argument release setter.
         */
        public Builder preRlsHost(String host) {
            mPreRls = HTTP + host;
            mPreRlsHttps = HTTPS + host;
            return this;
        }

        /**
         * Same rules as the two-argument release setter.
         */
        public Builder preRlsHost(String host, String hostHttps) {
            boolean empty = true;
            if (!TextUtils.isEmpty(host)) {
                mPreRls = HTTP + host;
                empty = false;
            }
            if (!TextUtils.isEmpty(hostHttps)) {
                mPreRlsHttps = HTTPS + hostHttps;
                empty = false;
            }
            if (empty) {
                throw new IllegalArgumentException("http and https all null.");
            }
            return this;
        }

        public Builder testHost(String host) {
            mTest = HTTP + host;
            mTestHttps = HTTPS + host;
            return this;
        }

        public Builder testHost(String host, String hostHttps) {
            boolean empty = true;
            if (!TextUtils.isEmpty(host)) {
                mTest = HTTP + host;
                empty = false;
            }
            if (!TextUtils.isEmpty(hostHttps)) {
                mTestHttps = HTTPS + hostHttps;
                empty = false;
            }
            if (empty) {
                throw new IllegalArgumentException("http and https all null.");
            }
            return this;
        }

        public Builder devHost(String host) {
            mDev = HTTP + host;
            mDevHttps = HTTPS + host;
            return this;
        }

        public Builder devHost(String host, String hostHttps) {
            boolean empty = true;
            if (!TextUtils.isEmpty(host)) {
                mDev = HTTP + host;
                empty = false;
            }
            if (!TextUtils.isEmpty(hostHttps)) {
                mDevHttps = HTTPS + hostHttps;
                empty = false;
            }
            if (empty) {
                throw new IllegalArgumentException("http and https all null.");
            }
            return this;
        }

        /**
         * Null is accepted and means no checker.
         */
        public Builder httpsChecker(IHttpsChecker checker) {
            this.mChecker = checker;
            return this;
        }

        /**
         * Copies the current values into a new config, so later setter calls do not change configs
         * already built.
         */
        public HostConfig build() {
            return new HostConfig(this);
        }

        public static void checkPkg() {
            try {
                Class.forName("".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
