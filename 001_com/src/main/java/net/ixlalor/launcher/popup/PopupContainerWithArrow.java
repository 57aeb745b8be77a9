package net.ixlalor.launcher.popup;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import java.util.List;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.notification.NotificationInfo;
import net.ixlalor.launcher.notification.NotificationItemView;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;

/**
 * The popup a long press on an app icon opens over the launcher: the app's notifications, the
 * shortcuts the app publishes, and the system shortcuts ({@link SystemShortcutFactory}) in a row.
 */
public class PopupContainerWithArrow extends AbstractFloatingView {

    public static final Interpolator INTERPOLATOR_OPEN = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    private Launcher mLauncher;
    private BubbleTextView mOriginalIcon;

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
    }

    /** Opens the popup of the icon's app; null when the icon shows no app. */
    public static PopupContainerWithArrow showForIcon(BubbleTextView icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        // Only icons bound to an item with a target activity get a popup; any other icon returns
        // null without closing open views.
        if (!(icon.getTag() instanceof ItemInfo)
                || ((ItemInfo) icon.getTag()).getTargetComponent() == null) {
            return null;
        }
        // Any open floating view, including another popup, is closed first so only one shows at a
        // time.
        AbstractFloatingView.closeAllOpenViews(launcher);
        PopupContainerWithArrow container = (PopupContainerWithArrow) LayoutInflater.from(launcher)
                .inflate(R.layout.popup_container, launcher.getDragLayer(), false);
        container.populateAndShow(icon, (ItemInfo) icon.getTag());
        return container;
    }

    private void populateAndShow(BubbleTextView icon, ItemInfo info) {
        mOriginalIcon = icon;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        PopupDataProvider provider = mLauncher.getPopupDataProvider();

        List<NotificationInfo> notifications = provider.getNotificationInfosForItem(info);
        // The notification section is added only when the app has notifications, and it goes ahead
        // of the shortcuts.
        if (!notifications.isEmpty()) {
            NotificationItemView notificationView = (NotificationItemView) inflater.inflate(
                    R.layout.notification_item, this, false);
            notificationView.applyNotificationInfos(notifications);
            addView(notificationView);
            notificationView.showDiscoveryBounce();
        }

        // Queried live for the item's activity and user, independently of the shortcut count map
        // in PopupDataProvider.
        List<ShortcutInfo> shortcuts = PopupPopulator.sortAndFilterShortcuts(
                DeepShortcutManager.getInstance(getContext()).queryForShortcutsContainer(
                        info.getTargetComponent(), null, info.user), null);
        for (ShortcutInfo shortcut : shortcuts) {
            TextView view = (TextView) inflater.inflate(R.layout.deep_shortcut, this, false);
            view.setText(shortcut.getShortLabel());
            view.setOnClickListener(v -> {
                // The popup closes before the shortcut starts.
                close(true);
                getContext().getSystemService(LauncherApps.class).startShortcut(
                        shortcut.getPackage(), shortcut.getId(), mLauncher.getViewBounds(v),
                        mLauncher.getActivityLaunchOptionsAsBundle(v), info.user);
            });
            addView(view);
        }

        List<SystemShortcut> systemShortcuts = SystemShortcutFactory.INSTANCE
                .get(mLauncher).getEnabledShortcuts(mLauncher, info);
        // The system shortcut row is left out when no system shortcut applies to the item.
        if (!systemShortcuts.isEmpty()) {
            View row = inflater.inflate(R.layout.system_shortcuts, this, false);
            ViewGroup icons = row.findViewById(R.id.system_shortcuts_container);
            for (SystemShortcut shortcut : systemShortcuts) {
                TextView view = (TextView) inflater.inflate(R.layout.system_shortcut, icons, false);
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, shortcut.iconResId, 0, 0);
                view.setText(shortcut.labelResId);
                view.setOnClickListener(shortcut.getOnClickListener(mLauncher, info));
                icons.addView(view);
            }
            addView(row);
        }

        int[] pos = new int[2];
        // Positioned at the icon's left edge, just below the icon, using window coordinates.
        icon.getLocationInWindow(pos);
        setTranslationX(pos[0]);
        setTranslationY(pos[1] + icon.getHeight());
        mLauncher.getDragLayer().addView(this);
        // Marked open only after it is in the drag layer.
        mIsOpen = true;
    }

    public BubbleTextView getOriginalIcon() {
        return mOriginalIcon;
    }

    @Override
    protected void handleClose(boolean animate) {
        // A second close finds no parent and does nothing.
        if (getParent() != null) {
            mLauncher.getDragLayer().removeView(this);
        }
    }

    /** A touch down outside the popup closes it. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // getX and getY include the translation set in populateAndShow, so this tests the popup's
        // placed bounds.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (ev.getX() < getX()
                || ev.getX() > getX() + getWidth() || ev.getY() < getY()
                || ev.getY() > getY() + getHeight())) {
            close(true);
            // The closing touch is consumed, so it does not also act on what lies under the popup.
            return true;
        }
        return false;
    }

    @Override
    public void logActionCommand(int command) {
    }

    @Override
    protected boolean isOfType(int type) {
        return (type & TYPE_ACTION_POPUP) != 0;
    }
}
