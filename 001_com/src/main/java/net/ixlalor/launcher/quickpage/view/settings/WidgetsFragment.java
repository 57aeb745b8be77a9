/*
 * Shows a widget picker inside the base settings list and hands the chosen widget to the quick
 * page. onCreateView places a WidgetItemPicker into the list container and registers this fragment
 * as its cell click listener. onViewCreated then builds the quick page picker callback from the
 * running Launcher. A cell click passes the widget's component name to that callback and closes
 * the host activity only when the callback accepts it.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PendingAddItemInfo;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.QuickPageItemPicker;
import net.ixlalor.launcher.quickpage.WidgetItemPicker;
import net.ixlalor.launcher.widget.WidgetCell;

public class WidgetsFragment extends BaseSettingsFragment implements WidgetItemPicker.OnWidgetCellClickListener {
    public static final String TAG = "WidgetsFragment";

    private QuickPageItemPicker.QuickPageItemPickerCallback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The picker is added only when the base class created a view; it is inflated against the
        // list container for layout parameters and then added by hand, since attachToRoot is
        // false.
        if (view != null) {
            FrameLayout listContainer = view.findViewById(android.R.id.list_container);
            WidgetItemPicker widgetPicker =
                    (WidgetItemPicker) inflater.inflate(R.layout.widget_item_picker, listContainer, false);
            widgetPicker.setCallback(this);
            listContainer.addView(widgetPicker);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null) {
            // The callback wraps the launcher's quick page; without a launcher it is left unset
            // and only an error is logged.
            mCallback = new QuickPage.PickerCallback(launcher.getQuickPage());
        } else {
            Log.e(TAG, "launcher instance is invalid on WidgetFragment view created");
        }
    }

    @Override
    public void onWidgetCellClick(WidgetCell cell) {
        // Each cell's tag is cast to PendingAddItemInfo to read the widget's component name.
        PendingAddItemInfo itemInfo = (PendingAddItemInfo) cell.getTag();
        ComponentName componentName = itemInfo.componentName;
        // A false result leaves the host activity open, so the picker stays on screen.
        if (mCallback.onWidgetPicked(componentName)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
