package com.heytap.iflow.downloads.oaps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * Tells whether the host's market app can take downloads for the feed, and opens its
 * authorization page. The OAPS SDK that would ask the market itself ends the process when loaded
 * (its self-checks name another package), so the checks are that SDK's market version gate
 * (version code 5300 and up).
 */
public class MarketHelper {
    private static final String MARKET_PKG = "com.heytap.market";
    private static final int MIN_INLINE_VERSION = 5300;
    private static volatile MarketHelper sHelper;
    private final Context mContext;
    private volatile boolean mInlineSupport;

    private MarketHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mInlineSupport = isApkDownInlineLocalSupport();
    }

    public static MarketHelper getHelper(Context context) {
        if (sHelper == null) {
            synchronized (MarketHelper.class) {
                if (sHelper == null) {
                    sHelper = new MarketHelper(context);
                }
            }
        }
        return sHelper;
    }

    /** Checks the installed market again and keeps the answer for isApkDownInlineSupport. */
    public boolean recheckMarketSupport() {
        mInlineSupport = isApkDownInlineLocalSupport();
        return mInlineSupport;
    }

    /** From the local package state: a market app recent enough for inline download is installed. */
    public boolean isApkDownInlineLocalSupport() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(MARKET_PKG, 0);
            return info.versionCode >= MIN_INLINE_VERSION;
        } catch (Exception e) {
            return false;
        }
    }

    /** The answer of the last check. */
    public boolean isApkDownInlineSupport() {
        return mInlineSupport;
    }

    /** Opens the market on the app's page, where the user grants the download. */
    public void openAuthorization(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName))
                .setPackage(MARKET_PKG).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
