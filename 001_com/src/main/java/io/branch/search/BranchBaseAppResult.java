/*
 * Holds one app-level search result: the app's package, user profile, display data, relevance and
 * its child links, along with analytics metadata. It builds the click, impression, parse and
 * removal analytics JSON, and the unified entity record, from shared ids plus optional container,
 * content and bundle-source fields. Icons come first from ShortcutIconCache and then from the icon
 * URL through ImageLoader. Parcel support writes and reads the fields in one fixed order and then
 * makes this result the parent of each link, which the copy constructor leaves to attachLinks.
 */
package io.branch.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * Abstract class for app bundle-like results.
 *
 * @param <Link> The type of {@link BranchBaseLinkResult BranchLinkResults}
 *              contained in this bundle.
 */
@SuppressWarnings("unchecked")
public abstract class BranchBaseAppResult<Link extends BranchBaseLinkResult>
        extends AnalyticsEntity
        implements Parcelable {

    @NonNull
    public final String packageName;

    /**
     * Identifies the user profile that owns the app; it is used for the local icon lookup and for
     * the user serial number in the unified entity record.
     */
    @NonNull
    public final UserHandle userHandle;
    public final String appName;
    public String appIconUrl;
    public final String category;
    public float relevance;
    /**
     * Each link's parent is set to this result by the Parcel constructor and by attachLinks.
     */
    @NonNull public final List<Link> links;

    @NonNull public final RequestType resultType;

    // optional params
    public String bundleSourceId;
    public final String containerType;
    public final String contentType;

    /**
     * Stores the given values as they are, and sets the session id from BranchAnalytics at
     * construction time rather than from an argument.
     */
    public BranchBaseAppResult(String apiName,
                               String requestId,
                               @NonNull Integer resultId,
                               @NonNull String packageName,
                               @NonNull UserHandle userHandle,
                               String appName,
                               String appIconUrl,
                               String category,
                               float relevance,
                               @NonNull List<Link> links,
                               @NonNull RequestType resultType,
                               String bundleSourceId,
                               String containerType,
                               String contentType) {
        super(apiName, requestId, resultId);

        this.sessionId = BranchAnalytics.getSessionId();
        this.requestId = requestId;
        this.packageName = packageName;
        this.userHandle = userHandle;
        this.appName = appName;
        this.appIconUrl = appIconUrl;
        this.category = category;
        this.relevance = relevance;
        this.links = links;
        this.resultType = resultType;
        this.bundleSourceId = bundleSourceId;
        this.containerType = containerType;
        this.contentType = contentType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: api name, request id, result
     * id, session id, then package, user, name, icon URL, category, relevance, links, result type
     * and the three optional strings. Any change to one side must be mirrored on the other.
     */
    public BranchBaseAppResult(Parcel in, Creator<Link> creator) {
        super(in.readString(), in.readString(), in.readInt());
        this.sessionId = in.readString();
        this.packageName = in.readString();
        this.userHandle = UserHandle.readFromParcel(in);
        this.appName = in.readString();
        this.appIconUrl = in.readString();
        this.category = in.readString();
        this.relevance = in.readFloat();
        this.links = in.createTypedArrayList(creator);
        // The links are unparcelled on their own, so each one gets this new instance as its parent
        // here.
        for (Link link : links) {
            link.setParent(this);
        }
        // The type was written with toString, so this valueOf call needs toString to return the
        // constant's name.
        this.resultType = RequestType.valueOf(in.readString());
        this.bundleSourceId = in.readString();
        this.containerType = in.readString();
        this.contentType = in.readString();
    }

    /**
     * The copy shares the same links list object and does not call setParent, so call attachLinks
     * to make the copy the parent of those links.
     */
    public BranchBaseAppResult(BranchBaseAppResult result) {
        super(result.apiName, result.requestId, result.resultId);
        this.sessionId = result.sessionId;
        this.packageName = result.packageName;
        this.userHandle = result.userHandle;
        this.appName = result.appName;
        this.appIconUrl = result.appIconUrl;
        this.category = result.category;
        this.relevance = result.relevance;
        this.links = result.links;
        this.resultType = result.resultType;
        this.bundleSourceId = result.bundleSourceId;
        this.containerType = result.containerType;
        this.contentType = result.contentType;
    }

    /* set this result as the parent of every link */
    public void attachLinks() {
        for (Link link : links) {
            link.setParent(this);
        }
    }

    public <App extends BranchBaseAppResult<?>>
    void loadIconDrawableWithCallback(final BranchDrawableCallback<App> callback) {
        // The icon from ShortcutIconCache is preferred; the URL is used only when that lookup
        // returns null.
        Drawable drawable = ShortcutIconCache.loadAppIconFromConfig(getPackageName(), userHandle, BranchSearchInternal.getInstance());
        // With no local icon and no URL, the code logs and falls through, so the callback still
        // runs synchronously with a null drawable.
        if (drawable == null) {
            if (!TextUtils.isEmpty(appIconUrl)) {
                // The callback runs when ImageLoader delivers the drawable; the raw cast lets this
                // base instance be passed where the callback's App type is expected.
                ImageLoader.getInstance().loadDrawable(new DrawableRequest(appIconUrl, resultType), new ImageLoader.DrawableCallback() {
                    @Override
                    public void onDrawableLoaded(Drawable drawable) {
                        ((BranchDrawableCallback) callback).onDrawableLoaded(BranchBaseAppResult.this, drawable);
                    }
                });
                // Returns early so the callback is not also invoked synchronously with the null
                // drawable.
                return;
            }
            BranchLogger.log("App.loadIconDrawableInternal", packageName + " " + userHandle);
        }

        ((BranchDrawableCallback) callback).onDrawableLoaded(this, drawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the {@link String} app icon url.
     * @return The {@link String} app icon url.
     */
    @Nullable
    public String getAppIconUrl() {
        return appIconUrl;
    }

    /**
     * Get the {@link String} app name.
     * @return The {@link String} app name.
     */
    @Nullable
    public String getAppName() {
        return appName;
    }

    /**
     * Compose JSONObject related to click event.
     */
    @Nullable
    @Override
    public JSONObject getClickJson() {
        // Click events are the only ones to carry a timestamp; like impressions, they include the
        // session and request ids.
        JSONObject json = new JSONObject();

        AnalyticsUtil.loadClickValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.loadClickValue(this, json, "analytics_window_id", getSessionId());
        AnalyticsUtil.loadClickValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.loadClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.loadClickValue(this, json, "result_id", getResultId());

        // The optional fields are added only when they are non-empty, so null and "" both leave
        // the key out; the same rule applies in the impression, parse and removal JSON.
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadClickValue(this, json, "container_type", containerType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadClickValue(this, json, "entity_type", contentType);
        }

        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.loadClickValue(this, json, "bundle_source_id", bundleSourceId);
        }

        return json;
    }

    /**
     * Gets the container type repesented by this class.
     * @return The container type.
     */
    @Nullable
    public String getContainerType() {
        return containerType;
    }

    /**
     * Gets the content type represented by this class.
     * @return The content type.
     */
    @Nullable
    public String getContentType() {
        return contentType;
    }

    /**
     * Compose JSONObject related to impression event.
     */
    @Nullable
    @Override
    public JSONObject getImpressionJson() {
        // Holds the same ids as the click JSON, minus the timestamp.
        JSONObject json = new JSONObject();

        AnalyticsUtil.loadImpressionValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.loadImpressionValue(this, json, "analytics_window_id", getSessionId());
        AnalyticsUtil.loadImpressionValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.loadImpressionValue(this, json, "result_id", getResultId());

        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadImpressionValue(this, json, "container_type", containerType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadImpressionValue(this, json, "entity_type", contentType);
        }

        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.loadImpressionValue(this, json, "bundle_source_id", bundleSourceId);
        }

        return json;
    }

    /**
     * Get the {@link List} of {@link Link} contained in this result.
     *
     * @return {@link List} of {@link Link} of this result.
     */
    @NonNull
    public List<Link> getLinks() {
        return links;
    }

    /**
     * Get the {@link String} package name
     * for the application used as icon source.
     *
     * @return The {@link String} package name for application.
     */
    @Nullable
    public String getPackageName() {
        return packageName;
    }

    /**
     * Compose JSONObject related to view event.
     */
    @Nullable
    @Override
    public JSONObject getParseJson() {
        // Parse events carry only the package and result id, plus the optional fields; they have
        // no session or request id.
        JSONObject json = new JSONObject();

        AnalyticsUtil.loadParseValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.loadParseValue(this, json, "result_id", getResultId());

        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadParseValue(this, json, "container_type", containerType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadParseValue(this, json, "entity_type", contentType);
        }

        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.loadParseValue(this, json, "bundle_source_id", bundleSourceId);
        }

        return json;
    }

    /**
     * Compose JSONObject related to removal event.
     */
    @Nullable
    @Override
    public JSONObject getRemovalJson(String reason) {
        // Same as the parse JSON plus the caller's reason string.
        JSONObject json = new JSONObject();

        AnalyticsUtil.loadRemovalValue(this, json, "package_name", getPackageName());
        AnalyticsUtil.loadRemovalValue(this, json, "result_id", getResultId());
        AnalyticsUtil.loadRemovalValue(this, json, "reason", reason);

        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadRemovalValue(this, json, "container_type", containerType);
        }

        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadRemovalValue(this, json, "entity_type", contentType);
        }

        if (!TextUtils.isEmpty(bundleSourceId)) {
            AnalyticsUtil.loadRemovalValue(this, json, "bundle_source_id", bundleSourceId);
        }

        return json;
    }

    /**
     * Get the result type associated wtih this bundle.
     * @return The result type.
     */
    public RequestType getResultType() {
        return resultType;
    }

    /**
     * Get the {@link UserHandle} for the application used as icon source.
     *
     * @return {@link UserHandle} for application.
     */
    @Nullable
    public UserHandle getUserHandle() {
        return userHandle;
    }

    /**
     * Check whether this result is a featured ad or not.
     *
     * @return {@link Boolean}
     */
    public boolean isAd() {
        // A null or empty category means the result is not an ad.
        if (TextUtils.isEmpty(category)) {
            return false;
        } else {
            // Lower-cases the category before the prefix check, so "Featured Apps" becomes
            // "featured apps" and counts as an ad, while "Games" does not.
            return category.toLowerCase().startsWith("featured");
        }
    }

    /**
     * Load app icon into {@link ImageView} specified.
     *
     * @param imageView The {@link ImageView} to load into.
     */
    public void loadIconDrawable(ImageView imageView) {
        // Same order of sources as loadIconDrawableWithCallback, but this method loads straight
        // into the view instead of calling back.
        Drawable drawable = ShortcutIconCache.loadAppIconFromConfig(getPackageName(), userHandle, BranchSearchInternal.getInstance());
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            // When the icon is set locally, the view's branch_url_id tag is set to null.
            imageView.setTag(R.id.branch_url_id, null);
        } else if (!TextUtils.isEmpty(appIconUrl)) {
            ImageLoader.getInstance().loadImage(new DrawableRequest(appIconUrl, resultType), imageView, null, null, null);
        } else {
            // With no local icon and no URL, the view is left unchanged and only a log line is
            // written.
            BranchLogger.log("App.loadIconDrawable", packageName + " " + userHandle);
        }
    }

    @Override
    public UnifiedEntityRecord prepareUnifiedEntity() {
        BranchSearchInternal branch = BranchSearchInternal.getInstance();
        Context context = branch.getContext();
        // getSerialNumberForUser gives the profile's serial number, and the record stores that
        // instead of the UserHandle object.
        UserManager userManager = context.getSystemService(UserManager.class);

        // The record holds the request id, result id, package name, user serial and current time,
        // with null in the two other slots.
        return new UnifiedEntityRecord(
                requestId,
                resultId,
                null,
                packageName,
                null,
                userManager.getSerialNumberForUser(userHandle),
                System.currentTimeMillis()
        );
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(apiName);
        out.writeString(requestId);
        out.writeInt(resultId);
        out.writeString(sessionId);

        out.writeString(packageName);
        UserHandle.writeToParcel(userHandle, out);
        out.writeString(appName);
        out.writeString(appIconUrl);
        out.writeString(category);
        out.writeFloat(relevance);

        // The links are written as a typed list and read back with the subclass's Creator, which
        // is why the Parcel constructor takes that Creator.
        out.writeTypedList(links);
        // Stored by its string form because the reading side rebuilds it with RequestType.valueOf.
        out.writeString(resultType.toString());
        out.writeString(bundleSourceId);
        out.writeString(containerType);
        out.writeString(contentType);
    }
}
