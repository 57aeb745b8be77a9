/*
 * Represents one linked search result, built from a JSON object or restored from a Parcel, holding
 * display text, an image URL, tracking URLs and an ordered list of launch rules. Those rules drive
 * several paths: findShortcut caches the first shortcut rule found depth-first, which image
 * loading and prepareUnifiedEntity reuse; open evaluates the rules in order and stops at the first
 * match; validate accepts the result if any rule is always valid or matches. The four analytics
 * JSON builders share the same optional fields and skip empty entity, container, content and
 * bundle source values. The Parcel constructor must read values in exactly the order writeToParcel
 * writes them.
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

import io.branch.search.ui.ImageLoadingStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BranchBaseLinkResult extends AnalyticsEntity implements Parcelable, SearchItem {

    private static final String TAG = "BranchBaseLinkResult";

    /**
     * Unlike the other keys this one is private; its value goes into every analytics JSON only
     * when non-empty.
     */
    private static final String BUNDLE_SOURCE_ID_KEY = "bundle_source_id";

    public static final String LINK_HANDLERS = "linking";
    public static final String LINK_NAME_KEY = "name";
    public static final String LINK_DESC_KEY = "description";
    public static final String LINK_IMAGE_URL_KEY = "image_url";
    public static final String LINK_ENTITY_ID_KEY = "entity_id";
    public static final String LINK_TRACKING_KEY = "click_tracking_link";
    public static final String LINK_RANKING_HINT_KEY = "ranking_hint";
    public static final String LINK_CONTAINER_TYPE = "container_type";
    public static final String LINK_CONTENT_TYPE = "entity_type";
    public static final String LINK_RESULT_ID_KEY = "result_id";
    /**
     * Order matters: open takes the first rule that matches, and findShortcut returns the first
     * shortcut it reaches.
     */
    public final List<LaunchRule> handlers = new ArrayList<>();
    public String entity_id;
    public UserHandle userHandle;
    private String name;
    private String description;
    public String image_url;
    private String app_name;
    public String destination_store_id;
    private String click_tracking_url;
    public String ranking_hint;
    private RequestType resultType;
    private String bundle_source_id;
    private String impressionUrl;

    public final String containerType;
    public final String contentType;

    /**
     * Stays null until setParent is called, and is not parcelled, so a restored result has no
     * parent; getImageLoadingStrategy passes it on as is.
     */
    private BranchBaseAppResult<? extends BranchBaseLinkResult> parent;

    /**
     * The separate done flag is needed because null is a valid cached answer meaning no shortcut;
     * without it every call on a shortcut-free result would rescan the rules.
     */
    private LaunchRule.ShortcutRule cachedShortcut = null;
    private boolean cachedShortcutSearchDone = false;

    /**
     * String fields are read through Util.optStringOrEmpty, while containerType and contentType
     * are set only when their key is present and stay null otherwise.
     */
    public BranchBaseLinkResult(JSONObject json, String sessionId, String requestId, Integer resultId,
                                String appName, String destinationStoreId,
                                RequestType resultType, UserHandle userHandle, String impressionUrl) {
        super(sessionId, requestId, resultId);
        this.entity_id = Util.optStringOrEmpty(json, LINK_ENTITY_ID_KEY);
        this.name = Util.optStringOrEmpty(json, LINK_NAME_KEY);
        this.description = Util.optStringOrEmpty(json, LINK_DESC_KEY);
        this.image_url = Util.optStringOrEmpty(json, LINK_IMAGE_URL_KEY);
        this.app_name = appName;
        this.destination_store_id = destinationStoreId;
        this.click_tracking_url = Util.optStringOrEmpty(json, LINK_TRACKING_KEY);
        this.ranking_hint = Util.optStringOrEmpty(json, LINK_RANKING_HINT_KEY);
        this.bundle_source_id = Util.optStringOrEmpty(json, BUNDLE_SOURCE_ID_KEY);
        this.impressionUrl = impressionUrl;
        List<LaunchRule> handlerList = LinkingParser.parseJsonArrayToLinking(json.optJSONArray(LINK_HANDLERS));
        // A null or empty parse leaves handlers empty, so open returns an error and validate fails
        // for this result.
        if (handlerList != null && !handlerList.isEmpty()) {
            this.handlers.addAll(handlerList);
        }
        // One temporary serves both final fields; resetting it to null after the first assignment
        // keeps contentType null when its key is missing, instead of copying the container type.
        String cType = null;
        if (json.has(LINK_CONTAINER_TYPE)) {
            cType = Util.optStringOrEmpty(json, LINK_CONTAINER_TYPE);
        }
        containerType = cType;
        cType = null;

        if (json.has(LINK_CONTENT_TYPE)) {
            cType = Util.optStringOrEmpty(json, LINK_CONTENT_TYPE);
        }
        contentType = cType;
        this.resultType = resultType;
        this.userHandle = userHandle;
    }

    /**
     * The first three reads feed AnalyticsEntity; the rest mirror writeToParcel field by field.
     * Neither the parent nor the shortcut cache is restored, so findShortcut rescans the restored
     * handlers on first use.
     */
    public BranchBaseLinkResult(Parcel in) {
        super(in.readString(), in.readString(), in.readInt());
        this.userHandle = UserHandle.readFromParcel(in);
        this.entity_id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.image_url = in.readString();
        this.app_name = in.readString();
        this.destination_store_id = in.readString();
        this.click_tracking_url = in.readString();
        this.ranking_hint = in.readString();
        in.readTypedList(this.handlers, LaunchRule.CREATOR);
        // valueOf throws if the parcelled name is not a RequestType constant, so renaming an enum
        // constant breaks reading older parcels.
        this.resultType = RequestType.valueOf(in.readString());
        this.bundle_source_id = in.readString();
        this.impressionUrl = in.readString();
        this.containerType = in.readString();
        this.contentType = in.readString();
    }

    /**
     * The first call walks the handlers and stores the answer; later calls return it without
     * rescanning.
     */
    public LaunchRule.ShortcutRule findShortcut() {
        if (!cachedShortcutSearchDone) {
            cachedShortcut = findShortcut(handlers);
            cachedShortcutSearchDone = true;
        }
        return cachedShortcut;
    }

    /**
     * Depth-first: for handlers [Compound(children [X, Shortcut A]), Shortcut B] this returns A,
     * because the compound's children are searched before moving on to B. Returns null when no
     * shortcut exists at any depth.
     */
    private LaunchRule.ShortcutRule findShortcut(List<LaunchRule> rules) {
        for (LaunchRule rule : rules) {
            if (rule instanceof LaunchRule.ShortcutRule) {
                return (LaunchRule.ShortcutRule) rule;
            }
            if (rule instanceof LaunchRule.CompoundRule) {
                LaunchRule.ShortcutRule shortcut = findShortcut(((LaunchRule.CompoundRule) rule).children);
                if (shortcut != null) {
                    return shortcut;
                }
            }
        }
        return null;
    }

    public String getAppName() {
        return app_name;
    }

    /**
     * Unlike the impression JSON, this adds a timestamp taken when the JSON is built, not when the
     * click happened.
     */
    @Override
    public JSONObject getClickJson() {
        final JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entity_id)) {
            AnalyticsUtil.loadClickValue(this, json, LINK_ENTITY_ID_KEY, entity_id);
        }
        AnalyticsUtil.loadClickValue(this, json, "analytics_window_id", getSessionId());
        AnalyticsUtil.loadClickValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.loadClickValue(this, json, "timestamp", System.currentTimeMillis());
        AnalyticsUtil.loadClickValue(this, json, LINK_RESULT_ID_KEY, getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadClickValue(this, json, LINK_CONTAINER_TYPE, containerType);
        }
        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadClickValue(this, json, LINK_CONTENT_TYPE, contentType);
        }
        if (!TextUtils.isEmpty(bundle_source_id)) {
            AnalyticsUtil.loadClickValue(this, json, BUNDLE_SOURCE_ID_KEY, bundle_source_id);
        }
        return json;
    }

    public String getClickTrackingUrl() {
        return click_tracking_url;
    }

    public String getContainerType() {
        return containerType;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDestinationPackageName() {
        return destination_store_id;
    }

    public ImageLoadingStrategy getImageLoadingStrategy() {
        return ImageLoadingStrategy.Companion.fromLink(
                new PackageChecker(BranchSearchInternal.getInstance().getContext()),
                parent,
                this
        );
    }

    @Override
    public String getImageUrl() {
        return image_url;
    }

    @Override
    public JSONObject getImpressionJson() {
        final JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entity_id)) {
            AnalyticsUtil.loadImpressionValue(this, json, LINK_ENTITY_ID_KEY, entity_id);
        }
        AnalyticsUtil.loadImpressionValue(this, json, "analytics_window_id", getSessionId());
        AnalyticsUtil.loadImpressionValue(this, json, "request_id", getRequestId());
        AnalyticsUtil.loadImpressionValue(this, json, LINK_RESULT_ID_KEY, getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadImpressionValue(this, json, LINK_CONTAINER_TYPE, containerType);
        }
        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadImpressionValue(this, json, LINK_CONTENT_TYPE, contentType);
        }
        if (!TextUtils.isEmpty(bundle_source_id)) {
            AnalyticsUtil.loadImpressionValue(this, json, BUNDLE_SOURCE_ID_KEY, bundle_source_id);
        }
        return json;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    @Override
    public String getName() {
        // Trims on every read, so a stored name of " News " is returned as "News"; the stored
        // value itself keeps its spaces.
        return name.trim();
    }

    public BranchBaseAppResult<? extends BranchBaseLinkResult> getParent() {
        return parent;
    }

    @Override
    public JSONObject getParseJson() {
        final JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entity_id)) {
            AnalyticsUtil.loadParseValue(this, json, LINK_ENTITY_ID_KEY, entity_id);
        }
        AnalyticsUtil.loadParseValue(this, json, "package_name", getDestinationPackageName());
        AnalyticsUtil.loadParseValue(this, json, LINK_RESULT_ID_KEY, getResultId());
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadParseValue(this, json, LINK_CONTAINER_TYPE, containerType);
        }
        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadParseValue(this, json, LINK_CONTENT_TYPE, contentType);
        }
        if (!TextUtils.isEmpty(bundle_source_id)) {
            AnalyticsUtil.loadParseValue(this, json, BUNDLE_SOURCE_ID_KEY, bundle_source_id);
        }
        return json;
    }

    @Override
    public JSONObject getRemovalJson(String reason) {
        final JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(entity_id)) {
            AnalyticsUtil.loadRemovalValue(this, json, LINK_ENTITY_ID_KEY, entity_id);
        }
        AnalyticsUtil.loadRemovalValue(this, json, "package_name", getDestinationPackageName());
        AnalyticsUtil.loadRemovalValue(this, json, LINK_RESULT_ID_KEY, getResultId());
        AnalyticsUtil.loadRemovalValue(this, json, "reason", reason);
        if (!TextUtils.isEmpty(containerType)) {
            AnalyticsUtil.loadRemovalValue(this, json, LINK_CONTAINER_TYPE, containerType);
        }
        if (!TextUtils.isEmpty(contentType)) {
            AnalyticsUtil.loadRemovalValue(this, json, LINK_CONTENT_TYPE, contentType);
        }
        if (!TextUtils.isEmpty(bundle_source_id)) {
            AnalyticsUtil.loadRemovalValue(this, json, BUNDLE_SOURCE_ID_KEY, bundle_source_id);
        }
        return json;
    }

    public RequestType getResultType() {
        return resultType;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    /**
     * Case-insensitive prefix test: "Featured_top" gives true, while "sponsored featured" gives
     * false because the word is not at the start.
     */
    public boolean isAd() {
        String rankingHint = ranking_hint.toLowerCase();
        return rankingHint.startsWith("featured");
    }

    /**
     * Tries sources in order: shortcut icon, then the remote image_url with the app icon URL as a
     * secondary source, then the app icon URL alone, then the local app icon, and logs when
     * nothing is available.
     */
    public void loadImageDrawable(final ImageView imageView) {
        LaunchRule.ShortcutRule shortcut = findShortcut();
        Drawable icon = null;
        if (shortcut != null) {
            icon = ShortcutIconCache.loadShortcutIconFromConfig(getDestinationPackageName(), shortcut.userHandle, shortcut.shortcutId, BranchSearchInternal.getInstance());
            if (icon != null) {
                imageView.setImageDrawable(icon);
                // Returning here keeps the remote loads below from overwriting a shortcut icon
                // that was already set.
                return;
            }
        }
        // Loaded before branching because every remaining branch either hands it to the loader or
        // shows it directly.
        Drawable fallback = ShortcutIconCache.loadAppIconFromConfig(destination_store_id, userHandle, BranchSearchInternal.getInstance());
        String appIconUrl = null;
        // Only BranchLinkResult supplies an app icon URL; other subclasses leave it null, which
        // skips the second branch.
        if (this instanceof BranchLinkResult) {
            appIconUrl = ((BranchLinkResult) this).getAppIconUrl();
        }
        if (!TextUtils.isEmpty(image_url)) {
            ImageLoader.getInstance().loadImage(
                    new DrawableRequest(image_url, resultType),
                    imageView,
                    fallback,
                    appIconUrl,
                    null
            );
        } else if (!TextUtils.isEmpty(appIconUrl)) {
            ImageLoader.getInstance().loadImage(
                    new DrawableRequest(appIconUrl, resultType),
                    imageView,
                    fallback,
                    null,
                    null
            );
        } else {
            if (fallback != null) {
                imageView.setImageDrawable(fallback);
            } else {
                BranchLogger.log("Link.loadImageDrawable", entity_id);
            }
        }
    }

    /**
     * Reports through the callback instead of an ImageView. When a shortcut exists its icon is
     * delivered even if null, and image_url is not tried; with neither a shortcut nor an image URL
     * the callback receives null after logging.
     */
    public <Link extends BranchBaseLinkResult> void loadImageDrawableInternal(final BranchDrawableCallback<Link> callback) {
        LaunchRule.ShortcutRule shortcut = findShortcut();
        Drawable icon = null;
        if (shortcut != null) {
            icon = ShortcutIconCache.loadShortcutIconFromConfig(getDestinationPackageName(), shortcut.userHandle, shortcut.shortcutId, BranchSearchInternal.getInstance());
        } else if (!TextUtils.isEmpty(image_url)) {
            ImageLoader.getInstance().loadDrawable(
                    new DrawableRequest(image_url, resultType),
                    new ImageLoader.DrawableCallback() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            ((BranchDrawableCallback) callback).onDrawableLoaded(BranchBaseLinkResult.this, drawable);
                        }
                    }
            );
            // The asynchronous callback delivers the drawable, so returning here stops a second,
            // immediate callback with null.
            return;
        } else {
            BranchLogger.log("Link.loadImageDrawableInternal", entity_id);
        }
        ((BranchDrawableCallback) callback).onDrawableLoaded(this, icon);
    }

    public BranchSearchError open(final Context context) {
        return open(context, BranchSearchInternal.getInstance().getConfiguration().getIntentHandler());
    }

    /**
     * The click is tracked and the click event registered before any rule runs, so a failed open
     * is still recorded. A null handler falls back to the configured one. Returns null on the
     * first matching rule, and a routing error when none match, including when handlers is empty.
     */
    public BranchSearchError open(final Context context, IBranchIntentHandler br) {
        registerClickEventInternal();
        SearchClickEvent event = new SearchClickEvent(getSessionId(), getRequestId(), System.currentTimeMillis(), getDestinationPackageName(), getResultId(), entity_id);
        BranchSearchInternal.getInstance().localInterface.addResultListener(event);
        IBranchIntentHandler handler = br;
        if (handler == null) {
            handler = BranchSearchInternal.getInstance().getConfiguration().getIntentHandler();
        }
        for (LaunchRule rule : handlers) {
            LaunchRule.LaunchOutcome outcome = rule.evaluate(context, this, handler);
            if (outcome.matched) {
                // Records which rule succeeded, by its key, together with any extras the rule
                // produced.
                BranchSearchInternal.getInstance().trackEntityWithData(this, LaunchRule.ruleKey(rule), outcome.extras);
                // We are done.
                return null;
            }
        }
        BranchLogger.log("LINK_FAILED_TO_OPEN", entity_id);
        return new BranchSearchError(BranchSearchError.ERR_CODE.ROUTING_ERR_UNABLE_TO_OPEN_APP);
    }

    /**
     * Shortcut id and user serial number are both null when no shortcut rule exists; otherwise the
     * shortcut's user handle is turned into a serial number through UserManager.
     */
    @Override
    public UnifiedEntityRecord prepareUnifiedEntity() {
        LaunchRule.ShortcutRule shortcut = findShortcut();
        String shortcutId = shortcut == null ? null : shortcut.shortcutId;
        Long userId = shortcut == null ? null : BranchSearchInternal.getInstance()
                .getContext()
                .getSystemService(UserManager.class)
                .getSerialNumberForUser(shortcut.userHandle);
        return new UnifiedEntityRecord(requestId, resultId, entity_id, destination_store_id,
                shortcutId, userId, System.currentTimeMillis());
    }

    public void registerClickEvent() {

    }

    /**
     * Sends the tracking request through SearchClient.getAsync without waiting for or handling a
     * reply, and does nothing when the URL is empty or the search instance is missing.
     */
    public void registerClickEventInternal() {
        if (!TextUtils.isEmpty(click_tracking_url) && BranchSearchInternal.getInstance() != null) {
            SearchClient.getAsync(
                    click_tracking_url,
                    null,
                    ApiChannel.BRANCH_CLICK_TRACKING,
                    BranchSearchInternal.getInstance(),
                    null
            );
        }
    }

    public void setParent(BranchBaseAppResult<? extends BranchBaseLinkResult> parent) {
        this.parent = parent;
    }

    public boolean validate(VirtualRequest request) {
        return validate(request, BranchSearchInternal.getInstance().getConfiguration().getIntentHandler());
    }

    /**
     * Two passes: any always-valid rule accepts at once without evaluating matches on the others;
     * only then is each rule matched against the context. Unlike open, a null handler is passed to
     * matches unchanged. A failing result is logged as a removal on the request when one is given.
     */
    public boolean validate(VirtualRequest request, IBranchIntentHandler br) {
        Context context = BranchSearchInternal.getInstance().getContext();
        for (LaunchRule rule : handlers) {
            if (rule.isAlwaysValid()) {
                return true;
            }
        }
        for (LaunchRule rule : handlers) {
            if (rule.matches(context, this, br)) {
                return true;
            }
        }
        if (request != null) {
            request.addRemoval(this, "Entity failed the linking validation test.");
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must stay identical to the Parcel constructor. resultType is written as its name,
     * which that constructor reads back with valueOf.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getApiName());
        dest.writeString(getRequestId());
        dest.writeInt(getResultId());
        UserHandle.writeToParcel(this.userHandle, dest);
        dest.writeString(this.entity_id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.image_url);
        dest.writeString(this.app_name);
        dest.writeString(this.destination_store_id);
        dest.writeString(this.click_tracking_url);
        dest.writeString(this.ranking_hint);
        dest.writeTypedList(this.handlers);
        dest.writeString(this.resultType.toString());
        dest.writeString(this.bundle_source_id);
        dest.writeString(this.impressionUrl);
        dest.writeString(this.containerType);
        dest.writeString(this.contentType);
    }
}
