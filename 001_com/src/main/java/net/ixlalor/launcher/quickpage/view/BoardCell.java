/*
 * A picker cell shows a preview image above a label for one quick-page entry. The entry can be a
 * broadcast-receiver board, an app widget, or one of the launcher's own cards. Each apply method
 * records the component, the cell type and, for some entries, an active and an inactive drawable;
 * updateLayout then switches between the available and unavailable looks using those drawables or
 * a greyscale filter. onFinishInflate must run before any apply method, clear or measure pass,
 * since all of them use the child views it looks up. onMeasure makes the preview a square as wide
 * as the cell and stacks the label below it, and onLayout places the label to match.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.model.WidgetItem;
import net.ixlalor.launcher.util.ComponentNameHelper;

public class BoardCell extends LinearLayout implements View.OnLayoutChangeListener {
    private static final String TAG = BoardCell.class.getSimpleName();

    /**
     * Null after applyFromBoardInfo when the helper resolves no receiver component; updateLayout
     * compares it against the weather provider.
     */
    private ComponentName mComponent;
    private CellType mCellType;
    private TextView mCellName;
    private ImageView mCellPreview;

    /**
     * When non-null, updateLayout puts this into the preview for the available state; when null,
     * the preview keeps whatever the apply method set.
     */
    private Drawable mActiveImage;
    /**
     * When null, the unavailable state greys the current preview with a zero-saturation filter
     * instead of swapping images.
     */
    private Drawable mInactiveImage;
    /**
     * The value last applied by updateLayout, after the weather override.
     */
    private boolean mAvailable;


    public BoardCell(Context context) {
        super(context);
    }

    public BoardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If the receiver component cannot be resolved, only the cell type changes and the views keep
     * their old content. The note provider gets bundled tab drawables and no preview here, so
     * updateLayout supplies its image. Any other provider gets a preview from previewResourceId,
     * and the label falls back to the provider's own label when info.name is empty.
     */
    public void applyFromBoardInfo(PackageManager pm, BoardInfo info) {
        mComponent = ComponentNameHelper.getBroadcastReceiverComponent(info.provider);
        mCellType = CellType.BOARD;
        if (mComponent != null) {
            if (ComponentNameHelper.isSameComponent(mComponent, "com.ixlalor.note", "com.ixlalor.note.shelfcard.QuickNoteProvider")) {
                mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_note, getContext().getTheme());
                mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_note_disabled, getContext().getTheme());
            } else {
                // Drops drawables left from an earlier bind, so that updateLayout does not replace
                // the preview set below.
                mInactiveImage = null;
                mActiveImage = null;
                // A negative id, for example -1, means the board has no preview and the provider
                // icon is shown instead.
                if (info.previewResourceId < 0) {
                    mCellPreview.setImageDrawable(info.provider.loadIcon(pm));
                } else {
                    try {
                        String packageName = mComponent.getPackageName();
                        // The id belongs to the provider's package, so it must be resolved against
                        // that application's Resources rather than the launcher's.
                        Resources res = pm.getResourcesForApplication(packageName);
                        Drawable drawable = res.getDrawable(info.previewResourceId, getContext().getTheme());
                        mCellPreview.setImageDrawable(drawable);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.w(TAG, "cannot get the preview, use application icon instead: " + e);
                        mCellPreview.setImageDrawable(info.provider.loadIcon(pm));
                    }
                }
            }
            // A null or empty name both fall back to the provider label.
            if (TextUtils.isEmpty(info.name)) {
                mCellName.setText(info.provider.loadLabel(pm));
            } else {
                mCellName.setText(info.name);
            }
        }
    }

    /**
     * Nothing beyond the component and cell type changes unless both the component and the widget
     * info are present. Either of the two security-widget component names gets the bundled
     * dashboard drawables; any other widget shows its preview image, or its icon when it declares
     * no preview.
     */
    public void applyFromWidgetItem(WidgetItem item) {
        mComponent = item.componentName;
        mCellType = CellType.WIDGET;
        if (mComponent != null) {
            if (item.widgetInfo != null) {
                if (ComponentNameHelper.isSameComponent(mComponent, "com.ixlalor.security", "com.ixlalor.security.view.SecurityWidgetProvider")
                        || ComponentNameHelper.isSameComponent(mComponent, "com.android.settings", "com.ixlalor.security.widget.SecurityWidgetProvider")) {
                    mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_dashboard, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_dashboard_disabled, getContext().getTheme());
                } else {
                    mInactiveImage = null;
                    mActiveImage = null;
                    // A density of 0 asks for the default density.
                    Drawable drawable = item.widgetInfo.loadPreviewImage(getContext(), 0);
                    if (drawable == null) {
                        drawable = item.widgetInfo.loadIcon(getContext(), 0);
                    }
                    mCellPreview.setImageDrawable(drawable);
                }
                mCellName.setText(item.label);
            }
        }
    }

    /**
     * Set the cell as a quick page item, the item type will be returned
     * @param component component name of quick page item
     * @return the item type, 2 for an unknown item
     */
    public int applyFromQuickPageItem(ComponentName component) {
        mComponent = component;
        mCellType = CellType.LAUNCHER_CARD;
        // Stays 2 for a component outside the launcher package or a class name that no case
        // matches.
        int type = 2;
        if (ComponentNameHelper.isSamePackage(component, "net.ixlalor.launcher")) {
            // Class names must match exactly; the express case compares against the bare string
            // "ExpressCardItem".
            switch (component.getClassName()) {
                case "net.ixlalor.launcher.quickpage.data.FrequentAppsGrid":
                    // These cases store drawables but set no preview, so the image appears only
                    // once updateLayout runs.
                    mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_recent_apps, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_recent_apps_disabled, getContext().getTheme());
                    mCellName.setText(R.string.frequently_used_apps);
                    type = 0;
                    break;

                case "net.ixlalor.launcher.quickpage.data.FavoriteContactsGrid":
                    mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_recent_contacts, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_recent_contacts_disabled, getContext().getTheme());
                    mCellName.setText(R.string.favorite_contacts);
                    type = 1;
                    break;

                case "net.ixlalor.launcher.quickpage.data.NotePanel":
                    mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_note, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_note_disabled, getContext().getTheme());
                    mCellName.setText(R.string.note_panel);
                    type = 4;
                    break;
                case "net.ixlalor.launcher.quickpage.data.ToolBoxGrid":
                    mActiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_toolbox, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.quick_page_item_picker_recommend_tab_toolbox_disabled, getContext().getTheme());
                    mCellName.setText(R.string.toolbox);
                    type = 7;
                    break;
                case "net.ixlalor.launcher.quickpage.data.ParkingCardItem":
                    mActiveImage = getResources().getDrawable(R.drawable.ic_parking, getContext().getTheme());
                    mInactiveImage = getResources().getDrawable(R.drawable.ic_parking, getContext().getTheme());
                    mCellName.setText(R.string.parking_card_title);
                    type = 8;
                    break;
                // This case sets only the active image, shown at once. The inactive image is
                // cleared, so the unavailable state greys the active image.
                case "net.ixlalor.launcher.quickpage.pedometer.pedometerCardItem":
                    mActiveImage = getResources().getDrawable(R.drawable.ic_parking, getContext().getTheme());
                    mInactiveImage = null;
                    mCellPreview.setImageDrawable(mActiveImage);
                    mCellName.setText(R.string.pedometer_card_title);
                    type = 9;
                    break;
                // Only the inactive image and the label are set here, so the bundled image appears
                // when updateLayout takes the unavailable path.
                case "ExpressCardItem":
                    mInactiveImage = getResources().getDrawable(R.drawable.ic_parking, getContext().getTheme());
                    mCellName.setText(R.string.quick_page_express_title);
                    type = 10;
                    break;
                // An unknown launcher class gets the generic widget icon and its flattened short
                // name as the label, and keeps type 2.
                default:
                    Log.w(TAG, "get unexpected item: " + component.toShortString());
                    mCellPreview.setImageResource(R.drawable.ic_widget);
                    mCellName.setText(component.flattenToShortString());
                    break;
            }
        }
        return type;
    }

    public ComponentName getComponent() { return mComponent; }

    public CellType getCellType() { return mCellType; }

    public void clear() {
        // Cancelling first stops a running preview animation from acting on the emptied view; the
        // component, cell type and stored drawables are kept.
        mCellPreview.animate().cancel();
        mCellPreview.setImageBitmap(null);
        mCellName.setText(null);
    }

    public boolean isAvailable() { return mAvailable; }

    /**
     * Call this after an apply method, because it reads the component and the stored drawables.
     * The available path uses normal text and background colours, shows the active image if there
     * is one and removes any filter. The unavailable path uses the disabled colours and either
     * shows the inactive image or greys the current preview.
     */
    public void updateLayout(boolean available) {
        if (ComponentNameHelper.isSameComponent(getComponent(), "net.ixlalor.weather", "net.ixlalor.weather.widget.widget.WeatherWidgetProvider")) {
            // The weather widget is shown as available whatever the caller passes, and mAvailable
            // records true for it.
            available = true;
        }
        mAvailable = available;
        if (available) {
            int bg = getContext().getColor(R.color.quick_page_item_picker_board_background_color);
            mCellName.setTextColor(getContext().getColor(R.color.oneplus_contorl_text_color_primary_default));
            if (mActiveImage != null) {
                mCellPreview.setImageDrawable(mActiveImage);
            }
            // Removes a greyscale filter left by an earlier unavailable pass; without this the
            // image would stay grey.
            mCellPreview.setColorFilter(null);
            mCellPreview.setBackgroundColor(bg);
        } else {
            mCellName.setTextColor(getContext().getColor(R.color.oneplus_contorl_text_color_disable_default));
            if (mInactiveImage != null) {
                mCellPreview.setImageDrawable(mInactiveImage);
                mCellPreview.setColorFilter(null);
            } else {
                // Saturation 0 maps each pixel to its luminance, so a coloured preview is drawn in
                // shades of grey.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                mCellPreview.setColorFilter(filter);
            }
            int bg = getContext().getColor(R.color.quick_page_item_picker_board_background_color_disabled);
            mCellPreview.setBackgroundColor(bg);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The apply methods, clear and onMeasure all dereference these two views, so they rely on
        // inflation having finished.
        mCellName = (TextView) findViewById(R.id.cell_name);
        mCellPreview = (ImageView) findViewById(R.id.cell_preview);
    }

    // Only the first layout change is of interest.
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        removeOnLayoutChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the normal layout, the label is moved to the left edge just below the preview. For
        // example, a 120-pixel preview and a 40-pixel label put the label at y 120 to 160.
        super.onLayout(changed, l, t, r, b);
        // Skips repositioning when the label view was never found.
        if (mCellName != null) {
            int previewHeight = mCellPreview.getMeasuredHeight();
            mCellName.layout(0, previewHeight, mCellName.getMeasuredWidth(),
                    previewHeight + mCellName.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The preview is measured as a square as wide as the cell. For example, a 200-pixel-wide
        // cell gives a 200 by 200 preview.
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        mCellPreview.measure(size, size);
        // The label height is the one measured by the super call; the total height is preview plus
        // label, e.g. 200 + 40 = 240.
        int height = mCellPreview.getMeasuredHeight() + mCellName.getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * Records which apply method last bound the cell.
     */
    public enum CellType {
        BOARD,
        WIDGET,
        LAUNCHER_CARD,
    }

}
