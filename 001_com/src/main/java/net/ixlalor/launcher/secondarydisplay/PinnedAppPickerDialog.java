/*
 * Dialog that shows a grid of apps and reports the user's choice. newInstance stores the adapter
 * and callback directly on the fragment. onViewCreated binds that adapter to the grid. A tap looks
 * up the entry at the tapped position, hands it to the callback, then closes the dialog.
 */
package net.ixlalor.launcher.secondarydisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import net.ixlalor.launcher.R;

public class PinnedAppPickerDialog extends DialogFragment {

    private AppListAdapter mAppListAdapter;
    private AppPickedCallback mAppPickerCallback;

    /**
     * Both arguments must be non-null before the view is created, because onViewCreated and the
     * click listener use them without checks.
     */
    public static PinnedAppPickerDialog newInstance(AppListAdapter adapter,
                                                    AppPickedCallback callback) {
        final PinnedAppPickerDialog f = new PinnedAppPickerDialog();
        f.mAppListAdapter = adapter;
        f.mAppPickerCallback = callback;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_sdl_picker_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GridView gridView = view.findViewById(R.id.picker_app_grid);
        gridView.setAdapter(mAppListAdapter);
        // The callback runs before dismiss, so it receives the app while the dialog is still
        // showing.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            final AppEntry app = mAppListAdapter.getItem(position);
            mAppPickerCallback.onAppPicked(app);
            dismiss();
        });
    }
}
