package com.heytap.iflow.downloads.oaps;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.fenrenia.oaps.api.download.DownloadApi;
import com.fenrenia.oaps.api.download.DownloadConfig;

/**
 * Tells whether the host's market app can take downloads for the feed, and opens its
 * authorization page. The OAPS SDK that would ask the market itself ends the process when loaded
 * (its self-checks name another package), so the checks are that SDK's market version gate
 * (version code 5300 and up).
 */
public class MarketHelper {
    private static final String MARKET_PKG = "com.heytap.market";
    private static final int MIN_INLINE_VERSION = 5300;
    /**
     * Volatile, so the double-checked lock in getHelper never hands out a half-built helper.
     */
    private static volatile MarketHelper sHelper;
    private final Context mContext;
    /**
     * Volatile because the package receiver rewrites it while other threads read it through
     * isApkDownInlineSupport.
     */
    private volatile boolean mInlineSupport;
    private BroadcastReceiver mReceiver;

    private MarketHelper(Context context) {
        // Keeps the application context where there is one, so the singleton does not hold an
        // activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mInlineSupport = isApkDownInlineLocalSupport();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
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

    /** Checks the market again whenever it is installed, updated or removed. */
    public synchronized void registerReceiver() {
        // A second registration would deliver every package change twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // Package broadcasts carry package:<name>, so the scheme-specific part is the
                // package name. Changes to other apps are ignored.
                if (data != null && MARKET_PKG.equals(data.getSchemeSpecificPart())) {
                    recheckMarketSupport();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered. Afterwards registerReceiver can register again.
     */
    public synchronized void unRegisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * The OAPS SDK's download entry, set up for this app. Loading it runs its self-check, which
     * ends the process.
     */
    public DownloadApi getDownloadApi() {
        return DownloadApi.getInstance().init(mContext,
                new DownloadConfig().setBasePkg(mContext.getPackageName()));
    }

    /** From the local package state: a market app recent enough for inline download is installed. */
    public boolean isApkDownInlineLocalSupport() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(MARKET_PKG, 0);
            // Example: version code 5299 gives false, 5300 gives true.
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
        // NEW_TASK is needed because mContext may be the application context, which cannot start
        // an activity without it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName))
                .setPackage(MARKET_PKG).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When the market takes no such link, nothing happens.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
