/*
 * Declares the contract the launcher uses to drive the quick page. It covers binding items,
 * pending widget items keyed by id, and lifecycle calls such as inflate, show, hide and destroy.
 * It also covers display and enter progress, edit mode, permission callbacks and a queue of
 * presetting steps. The interface holds no state of its own apart from two string constants for
 * consent presetting tags.
 */
package net.ixlalor.launcher.quickpage;

import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.IconCallback;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.view.RecyclerViewWrapper;
import net.ixlalor.launcher.quickpage.view.WelcomePanel;
import net.ixlalor.launcher.quickpage.view.viewholder.BaseViewHolder;

public interface QuickPageProxy {
    static final String PRE_SETTING_PARKING_CONSENT = "pre_setting_parking_consent";
    static final String PRE_SETTING_WEATHER_CONSENT = "pre_setting_weather_consent";

    void onDeepShortcutUpdated(List<ShortcutInfo> shortcuts);

    void bindQuickPageItem(List<QuickPageItem> items);

    boolean isActivated();

    void setActivateStatelistener( ActivationListener activationListener);

    void setPackageState(PackageInstallerCompat.PackageInstallInfo info);

    /**
     * putPendingItem, commitPendingItem and removePendingItem share the same widget id key.
     * commitPendingItem also receives the app widget id that goes with it.
     */
    void putPendingItem(final int wigetId, QuickPageItem item);

    void commitPendingItem(int widgetId, int appWidgetId);

    void removePendingItem(final int widgetId);

    void removeBoardByPackage(final String pakageName);

    DataProvider.Data getQuickPageItem(final int widgetID);

    boolean hasPackage(final String packageName);

    void activate();

    boolean isTransitioning();

    void setTransitioning(boolean isTransitioning);

    void applyIconSize();

    void show(boolean animate);

    void inflate();

    void destroy();

    BaseViewHolder findViewHolderForType(int type);

    int findViewHolderPositionByWidgetId(int widgetId);

    void setWelcomePanel(WelcomePanel panel);

    WelcomePanel getWelcomePanel();

    void removeQuickPageItem(int widgetId);

    void updateOnResume();

    void setCurrentDisplayProgress(float progress);

    int getHeaderOverlayFlag();

    ViewGroup getQuickPageView();

    void getDragHandleTouchableBounds(Rect outRect);

    void updateEnterProgress(float progress);

    void updateOnNewIntent();

    void updateHeaderBackground(boolean isResume);

    boolean isBound();

    /**
     * Takes the widget id from before a restore and the id it now has, so stored items can be
     * re-keyed.
     */
    void updateRestoredWidgetId(int oldWidgetId, int newWidgetId);

    void hide();

    void requestCardsUpdate();

    ItemTouchManager getItemTouchHelperCallback();

    DataProvider getDataProvider();

    Map<String, IconCallback> getIconCallbacks();

    RecyclerViewWrapper getRecyclerView();

    void resetContactsPermission();

    void onSettingsChanged(int[] keys);

    /**
     * Receives a class name rather than a full component, naming the item to scroll to when the
     * page is next shown.
     */
    void scrollToComponentOnShow(String className);

    void invalidateScheme();

    boolean isInflated();

    boolean isEditingQuickPageItem();

    void leaveQuickPageEditMode();

    void notifyPermissionsChanged();

    /**
     * Each subscribe call is paired with unsubscribePermissionChangeCallback using the same
     * callback object. notifyPermissionsChanged reaches the subscribed callbacks.
     */
    void subscribePermissionChangeCallback(PermissionChangeCallback callback);

    void unsubscribePermissionChangeCallback(PermissionChangeCallback callback);

    void requestContactPermission();

    /**
     * addPreSettingToNext takes a tag such as the two constants above. popShelfPreSetting is
     * declared as its counterpart.
     */
    void addPreSettingToNext(String tag);

    void popShelfPreSetting();

    void addNote(String title, long time, long type);

    void setStatusBarBackgroundView(View backgroundView);

    void showUserConsentImmediately();
}
