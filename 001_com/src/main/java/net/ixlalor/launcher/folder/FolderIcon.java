package net.ixlalor.launcher.folder;

import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ixlalor.launcher.BadgeProvider.Badge;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.customization.IconSizeCustomizable;
import net.ixlalor.launcher.graphics.DotRenderer;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * The icon of a folder on the workspace: a preview of its first apps above its name. A click opens
 * the {@link Folder}.
 */
public class FolderIcon extends FrameLayout implements IconSizeCustomizable, View.OnClickListener,
        FolderInfo.FolderListener {

    /** Apps shown in the preview, two by two. */
    private static final int MAX_NUM_ITEMS_IN_PREVIEW = 4;

    protected Launcher mLauncher;
    protected Folder mFolder;
    protected FolderInfo mInfo;
    public BubbleTextView mFolderName;

    /** Set by {@link #init()} for icons that draw their preview themselves, above their label. */
    protected PreviewBackground mBackground;
    protected PreviewItemManager mPreviewItemManager;
    protected boolean mBackgroundIsVisible = true;
    protected DotRenderer mDotRenderer;
    private DeviceProfile mDeviceProfile;
    /** The apps of the folder that have a badge. */
    private int mBadgedItemCount;

    public FolderIcon(Context context) {
        this(context, null);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo folderInfo) {
        // Inflated with the parent's context when there is a parent, but not attached. The caller
        // adds the icon.
        FolderIcon icon = (FolderIcon) LayoutInflater.from(group != null ? group.getContext() : launcher)
                .inflate(resId, group, false);
        icon.mLauncher = launcher;
        icon.mInfo = folderInfo;
        icon.mFolderName = icon.findViewById(R.id.folder_icon_name);
        icon.mFolderName.setText(folderInfo.title);
        // The tag holds the folder's info for code that reads the item off the view.
        icon.setTag(folderInfo);
        icon.setContentDescription(launcher.getString(R.string.folder_name_format, folderInfo.title));
        icon.setOnClickListener(icon);
        // Each icon gets its own Folder, bound to this icon, so renames made in the folder reach
        // this label.
        Folder folder = Folder.fromXml(launcher);
        icon.mFolder = folder;
        folder.bind(folderInfo, icon);
        // Needs mLauncher and mInfo, set above, to build the preview.
        icon.applyIconSize();
        return icon;
    }

    /** Makes this icon draw its preview itself (see {@link #dispatchDraw}) instead of on its label. */
    protected void init() {
        mBackground = new PreviewBackground();
        mPreviewItemManager = new PreviewItemManager(this);
    }

    public Folder getFolder() {
        return mFolder;
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }

    /** Puts the label below the preview drawn above it. */
    protected void updateFolderNameTopMargin(DeviceProfile grid) {
        MarginLayoutParams lp = (MarginLayoutParams) mFolderName.getLayoutParams();
        // Preview height plus padding. For example, a 48 px icon at scale 1 with 8 px padding
        // gives a 56 px margin.
        lp.topMargin = (int) (grid.iconSizePx * getCustomIconSizeScale(getContext()))
                + grid.iconDrawablePaddingPx;
        mFolderName.setLayoutParams(lp);
    }

    @Override
    public void onItemsChanged() {
        // Icons without a preview manager carry the preview on their label, so the layered
        // drawable is rebuilt when the contents change.
        if (mPreviewItemManager == null) {
            applyIconSize();
        }
        updateBadges();
    }

    /** Counts the apps of the folder that have a badge count in the badge provider. */
    public void updateBadges() {
        int count = 0;
        ContentResolver resolver = getContext().getContentResolver();
        for (WorkspaceItemInfo item : mInfo.contents) {
            ComponentName cn = item.getTargetComponent();
            // An item with no target component cannot be looked up and counts as having no badge.
            if (cn == null) {
                continue;
            }
            // One query per app. Each app counts once, however high its badge count.
            try (Cursor c = resolver.query(Badge.CONTENT_URI, new String[] {Badge.COUNT},
                    Badge.PACKAGE_USER_KEY + "=? AND " + Badge.COUNT + ">0",
                    new String[] {new ComponentKey(cn, item.user).toString()}, null)) {
                // A null cursor counts as no badge.
                if (c != null && c.moveToFirst()) {
                    count++;
                }
            }
        }
        mBadgedItemCount = count;
        // Redraws so the dot appears or goes with the new count.
        invalidate();
    }

    /** The dot on the preview's top right corner while an app of the folder has a badge. */
    public void drawDot(Canvas canvas) {
        // Reads mBackground's bounds, so only icons set up through init() can draw the dot.
        if (mBadgedItemCount > 0 && mDotRenderer != null) {
            Rect bounds = mBackground.getBounds();
            mDotRenderer.draw(canvas, bounds.right, bounds.top);
        }
    }

    @Override
    public void onClick(View v) {
        mFolder.animateOpen();
    }

    /** The preview and the folder are not to react any more (a preview of the layout). */
    public void removeListeners() {
        setOnClickListener(null);
        setOnLongClickListener(null);
    }

    void setFolderName(CharSequence name) {
        mFolderName.setText(name);
        setContentDescription(getContext().getString(R.string.folder_name_format, name));
    }

    public void setTextVisible(boolean visible) {
        // Only the alpha changes, so the label keeps its space and its colour states.
        mFolderName.setTextColor(visible ? mFolderName.getTextColors().withAlpha(255)
                : mFolderName.getTextColors().withAlpha(0));
    }

    public BubbleTextView getFolderName() {
        return mFolderName;
    }

    public void updateTextVisibility() {
        updateTextVisibility(false);
    }

    /** The profile the icon is laid out with, when not the launcher's (the layout preview's). */
    public void setDeviceProfile(DeviceProfile deviceProfile) {
        mDeviceProfile = deviceProfile;
    }

    /** The label shows unless the icon is told otherwise (previews). */
    public void updateTextVisibility(boolean pressed) {
        setTextVisible(true);
    }

    /** Whether the icon keeps the top offset of an icon with a label. */
    public boolean shouldTopOffset(ItemInfo itemInfo) {
        return true;
    }

    /** Workspace icons are drawn at the grid's icon size (as BubbleTextView draws them). */
    @Override
    public float getCustomIconSizeScale(Context context) {
        return 1f;
    }

    /** Draws the first apps of the folder two by two, at the icon size. */
    @Override
    public void applyIconSize() {
        // A profile given through setDeviceProfile takes precedence over the launcher's.
        DeviceProfile grid = mDeviceProfile != null ? mDeviceProfile : mLauncher.getDeviceProfile();
        int size = (int) (grid.iconSizePx * getCustomIconSizeScale(getContext()));
        // At most four apps. An empty folder gives an empty layer list.
        int count = Math.min(MAX_NUM_ITEMS_IN_PREVIEW, mInfo.contents.size());
        Drawable[] layers = new Drawable[count];
        for (int i = 0; i < count; i++) {
            layers[i] = new FastBitmapDrawable(mInfo.contents.get(i));
        }
        LayerDrawable preview = new LayerDrawable(layers);
        int half = size / 2;
        for (int i = 0; i < count; i++) {
            // Layer i goes to column i % 2 and row i / 2. With size 96 and half 48, layer 0 is
            // inset 0, 0, 48, 48 and layer 3 is inset 48, 48, 0, 0. An odd size leaves a 1 px gap
            // on the right and bottom.
            int left = (i % 2) * half;
            int top = (i / 2) * half;
            preview.setLayerInset(i, left, top, size - left - half, size - top - half);
        }
        // setCompoundDrawables draws the drawable with the bounds it already has, so they must be
        // set first.
        preview.setBounds(0, 0, size, size);
        mFolderName.setCompoundDrawables(null, preview, null, null);
        mFolderName.setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        mFolderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
    }
}
