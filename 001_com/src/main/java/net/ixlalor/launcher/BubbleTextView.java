package net.ixlalor.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.ixlalor.launcher.customization.IconSizeCustomizable;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.graphics.PreloadIconDrawable;
import net.ixlalor.launcher.newinstall.NewInstallUtil;

/**
 * The icon of an app with its label below it.
 */
public class BubbleTextView extends TextView implements IconSizeCustomizable {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Whether the dot of a new install or of notifications shows at the icon's top right. */
    private boolean mDotShown;
    /** The count of the app's notifications that the dot shows in the number style, else 0. */
    private int mDotCount;

    /** The profile the icon is laid out with, when not the activity's (the layout preview's). */
    private DeviceProfile mDeviceProfile;
    private float mTextAlpha = 1f;

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDotPaint.setColor(getResources().getColor(R.color.icon_dot_color, null));
        mDotTextPaint.setColor(Color.WHITE);
        mDotTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Clears what the view shows of its last item before it shows another one. */
    public void reset() {
        mDotShown = false;
        invalidate();
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        mDeviceProfile = deviceProfile;
    }

    private DeviceProfile getDeviceProfile() {
        // A profile set with setDeviceProfile wins; otherwise this throws when the context has no
        // BaseActivity.
        return mDeviceProfile != null ? mDeviceProfile
                : BaseActivity.fromContext(getContext()).getDeviceProfile();
    }

    public void applyFromWorkspaceItem(WorkspaceItemInfo info) {
        DeviceProfile grid = getDeviceProfile();
        FastBitmapDrawable icon = new FastBitmapDrawable(info);
        // The settings scale is applied and then truncated, so 144 px at 0.9 gives 129 px.
        int iconSize = (int) (grid.iconSizePx * getCustomIconSizeScale(getContext()));
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.contentDescription);
        setTag(info);
        updateTextVisibility();
        applyDotState(info, false);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        // Drawer icons always take the activity's profile and the unscaled size, and their label
        // visibility is left as it is.
        DeviceProfile grid = BaseActivity.fromContext(getContext()).getDeviceProfile();
        FastBitmapDrawable icon = new FastBitmapDrawable(info);
        icon.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.contentDescription);
        setTag(info);
        applyDotState(info, false);
    }

    /**
     * Shows the dot when the item's app is newly installed (it has a new-install tag), or has
     * notifications while the system shows notification dots; in the number style the dot shows
     * their count.
     */
    public void applyDotState(ItemInfo info, boolean animate) {
        Launcher launcher = Launcher.getLauncher(getContext());
        // The count is 0 when there is no launcher or when the system's notification dots are off.
        int count = launcher != null && Utilities.hasNotificationBadge(getContext())
                ? launcher.getPopupDataProvider().getNotificationCountForItem(info) : 0;
        // Visibility is decided before the count is dropped, so with the number style off a plain
        // dot still shows for notifications.
        boolean shown = NewInstallUtil.getNewInstallTag(info) != null || count > 0;
        count = PreferencesHelper.isIconBadgeEnabled(getContext()) ? count : 0;
        // Redraws only on a change, so calling this repeatedly with the same state costs nothing.
        if (shown != mDotShown || count != mDotCount) {
            mDotShown = shown;
            mDotCount = count;
            invalidate();
        }
    }

    /**
     * Shows the install progress (0 to 100) of the item as a ring round its icon, which becomes a
     * preload icon the first time.
     */
    public void applyProgressLevel(int progressLevel) {
        if (!(getTag() instanceof ItemInfoWithIcon) || getIcon() == null) {
            return;
        }
        PreloadIconDrawable preloadIcon;
        if (getIcon() instanceof PreloadIconDrawable) {
            preloadIcon = (PreloadIconDrawable) getIcon();
        } else {
            preloadIcon = DrawableFactory.INSTANCE.get(getContext())
                    .newPendingIcon(getContext(), (ItemInfoWithIcon) getTag());
            // The preload icon takes the old icon's bounds, so the icon's size does not jump when
            // it is swapped in.
            preloadIcon.setBounds(getIcon().getBounds());
            setCompoundDrawables(null, preloadIcon, null, null);
        }
        preloadIcon.setLevel(progressLevel);
        // Any level of 100 or more asks for the finished animation, on every such call.
        if (progressLevel >= 100) {
            preloadIcon.maybePerformFinishedAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDotShown && getIcon() != null) {
            int size = getIcon().getBounds().width();
            // The dot is bigger when it holds a number: a 120 px icon gives a radius of 20 with a
            // count, 12 without.
            float radius = size / (mDotCount > 0 ? 6f : 10f);
            // The icon is centred, so its right edge is at (width + size) / 2. Moving in by one
            // radius keeps the dot inside the icon: width 200 and size 120 give 160 - 20 = 140.
            // The scroll offset keeps the dot on the view while it scrolls.
            float cx = getScrollX() + (getWidth() + size) / 2f - radius;
            float cy = getScrollY() + getPaddingTop() + radius;
            canvas.drawCircle(cx, cy, radius, mDotPaint);
            if (mDotCount > 0) {
                mDotTextPaint.setTextSize(radius * 1.2f);
                // Moving the baseline down by 0.4 of the radius roughly centres the digits in the
                // circle.
                canvas.drawText(String.valueOf(mDotCount), cx, cy + radius * 0.4f, mDotTextPaint);
            }
        }
    }

    /** Home-screen icons take the icon size chosen in the launcher settings. */
    @Override
    public float getCustomIconSizeScale(Context context) {
        return PreferencesHelper.getIconSizeScale(context);
    }

    @Override
    public void applyIconSize() {
        if (getTag() instanceof WorkspaceItemInfo) {
            // Re-applying the whole item picks up a new size scale; items of other kinds keep
            // their size.
            applyFromWorkspaceItem((WorkspaceItemInfo) getTag());
        }
    }

    /** The label of a page's icon hides when the launcher settings hide the labels. */
    public boolean shouldTextBeVisible() {
        return !(getTag() instanceof ItemInfo
                && ((ItemInfo) getTag()).container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                && PreferencesHelper.hideLabelEnabled(getContext()));
    }

    public void updateTextVisibility() {
        setTextVisibility(shouldTextBeVisible());
    }

    public void setTextVisibility(boolean visible) {
        setTextAlpha(visible ? 1f : 0f);
    }

    /** Draws the label at the alpha (0 hides it, keeping its room); the icon is not changed. */
    public void setTextAlpha(float alpha) {
        mTextAlpha = alpha;
        // Alpha 0 to 1 maps to 0 to 255, so 0.5 rounds to 128.
        setTextColor(getTextColors().withAlpha(Math.round(alpha * 255)));
    }

    public float getTextAlpha() {
        return mTextAlpha;
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    /** The label's shadow colour of the icon style. */
    public int getDefaultShadowColor() {
        return getResources().getColor(R.color.icon_label_shadow_color, null);
    }

    public FastBitmapDrawable getIcon() {
        // The icon is the top compound drawable; null when none is set.
        return (FastBitmapDrawable) getCompoundDrawables()[1];
    }
}
