package io.branch.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * App results returned from Discovery, to be displayed as suggestions.
 */
public class BranchLocalAppResult extends BranchBaseAppResult<BranchLocalLinkResult>
        implements SearchItem {

    // The URL that the library needs to contact to report clicks on this item
    @Nullable
    public String clickTrackingUrl;

    // Launch rules for this app item. When launching the app, we should check all of them
    // and possibly launch a different item (directly).
    @Nullable
    public List<LaunchRule> launchRules;

    public BranchLocalAppResult(String sessionId,
                         String requestId,
                         Integer bundleSourceId,
                         String packageName,
                         UserHandle userHandle,
                         String appName,
                         String appIconUrl,
                         String category,
                         String launchRulesString,
                         String clickTrackingUrl,
                         List<BranchLocalLinkResult> links,
                         RequestType requestType,
                         String description,
                         String newVersionCode,
                         String sourceTag) {
        // The score passed to the base class is always 0 for local app results.
        super(sessionId, requestId, bundleSourceId, packageName, userHandle, appName, appIconUrl, category, 0f,
                links, requestType, description, newVersionCode, sourceTag);
        this.clickTrackingUrl = clickTrackingUrl;
        // Launch rules are parsed once here; open() walks them in list order and stops at the
        // first that handles the launch.
        this.launchRules = LinkingParser.parseStringToLinking(launchRulesString);
    }

    /**
     * Only the base-class state is copied, so clickTrackingUrl and launchRules stay null on the
     * copy.
     */
    public BranchLocalAppResult(BranchLocalAppResult b) {
        super(b);
    }

    /**
     * Parcel restoration goes through the base class only, so clickTrackingUrl and launchRules are
     * null after unparceling.
     */
    public BranchLocalAppResult(Parcel in) {
        super(in, BranchLocalLinkResult.CREATOR);
    }

    public static final Parcelable.Creator<BranchLocalAppResult> CREATOR =
            new Parcelable.Creator<BranchLocalAppResult>() {
                public BranchLocalAppResult createFromParcel(Parcel in) {
                    return new BranchLocalAppResult(in);
                }

                public BranchLocalAppResult[] newArray(int size) {
                    return new BranchLocalAppResult[size];
                }
            };

    // Loads the icon drawable.
    public void loadIconDrawable(BranchDrawableCallback<BranchLocalAppResult> callback) {
        loadIconDrawableWithCallback(callback);
    }

    // =========================== ITEM INTERFACE =======================

    /**
     * A descriptive text about this result.
     */
    @Override
    public String getDescription() {
        // No descriptions.
        return null;
    }

    /**
     * A name for this result.
     */
    @Override
    public String getName() {
        return getAppName();
    }

    /**
     * The most important image for this result, as a URL.
     */
    @Override
    public String getImageUrl() {
        return appIconUrl;
    }

    /**
     * The package name of the result.
     */
    @Override
    public String getDestinationPackageName() {
        return getPackageName();
    }

    // =========================== OPENING =======================

    /**
     * Opens this app using the configured intent handler.
     */
    public BranchSearchError open(@NonNull Context context) {
        BranchSearchInternal instance = BranchSearchInternal.getInstance();
        // A missing search instance yields a null handler here, and the two-argument open then
        // reads the instance again.
        IBranchIntentHandler handler = instance != null ? instance.getConfiguration().getIntentHandler() : null;
        return open(context, handler);
    }

    /**
     * Opens this app with the given intent handler, or the configured one if null.
     */
    public BranchSearchError open(@NonNull Context context, IBranchIntentHandler handler) {
        // The instance is not null-checked and is used for tracking below, so opening requires an
        // initialized search instance.
        BranchSearchInternal instance = BranchSearchInternal.getInstance();
        if (handler == null) {
            handler = instance.getConfiguration().getIntentHandler();
        }

        // Send the click tracking URL to our servers
        if (!TextUtils.isEmpty(clickTrackingUrl)) {
            // Click tracking is sent before any launch attempt, so it is reported even when
            // opening fails.
            SearchClient.getAsync(clickTrackingUrl, null, ApiChannel.BRANCH_CLICK_TRACKING, instance, null);
        }

        // Launch rules
        if (launchRules != null && !launchRules.isEmpty()) {
            for (LaunchRule rule : launchRules) {
                LaunchRule.LaunchOutcome outcome = rule.evaluate(context, this, handler);
                // The first rule that handles the launch ends the method; later rules, the ad link
                // and the plain app launch are skipped.
                if (outcome.matched) {
                    // stop. Use the extra data from this outcome and track the click.
                    instance.trackEntityWithData(this, LaunchRule.ruleKey(rule), outcome.extras);
                    return null;
                }
            }
        }

        // Additional for ads
        if (isAd()) {
            // Ads with links open the first link and return its result, bypassing the
            // launch_intent tracking and local click logging below.
            if (getLinks().size() > 0) {
                // The App ads might have links: choose index 0. Don't search for "default" links.
                return getLinks().get(0).open(context, handler);
            } else {
                // Log that the ad link couldn't be opened, but continue, so
                // that the trackEntity still happens below.
                BranchLogger.log("BranchLocalAppResult.openAd", getPackageName());
            }
        }

        // Launch app from intent
        if (handler.openApp(context, getPackageName(), userHandle)) {
            // Dispatch info to the server.
            instance.trackEntity(this, "launch_intent");
            // Record the click event locally.
            AppClickEvent event = new AppClickEvent(
                    sessionId, requestId, System.currentTimeMillis(), getPackageName()
            );
            // Only a successful plain app launch is logged locally as an AppClickEvent.
            instance.localInterface.addRequestListener(event);
            // everything is fine here
            return null;
        }

        // Nothing looks ok. Just log an error.
        BranchLogger.log("BranchLocalAppResult.open", getPackageName());
        // Reached only when no launch rule, ad link or app intent managed to open the app.
        return new BranchSearchError(BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_APP);
    }

}
