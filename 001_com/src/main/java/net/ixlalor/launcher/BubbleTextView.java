package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The icon of an app with its label below it.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromWorkspaceItem(WorkspaceItemInfo info) {
        DeviceProfile grid = BaseActivity.fromContext(getContext()).getDeviceProfile();
        FastBitmapDrawable icon = new FastBitmapDrawable(info);
        icon.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.contentDescription);
        setTag(info);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        DeviceProfile grid = BaseActivity.fromContext(getContext()).getDeviceProfile();
        FastBitmapDrawable icon = new FastBitmapDrawable(info);
        icon.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.contentDescription);
        setTag(info);
    }

    public FastBitmapDrawable getIcon() {
        return (FastBitmapDrawable) getCompoundDrawables()[1];
    }
}
