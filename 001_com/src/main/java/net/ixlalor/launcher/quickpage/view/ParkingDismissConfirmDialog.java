/*
 * Inflates the parking-dismiss confirmation layout and sets it as this alert dialog's content,
 * after constructing with the given theme.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.view.View;

import com.ixlalor.lib.app.OPAlertDialog;

import net.ixlalor.launcher.R;

public class ParkingDismissConfirmDialog extends OPAlertDialog {

    public ParkingDismissConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initDialog() {
        // No parent is passed, so the layout is inflated standalone and handed to setView, which
        // supplies the dialog's content container.
        setView(
                View.inflate(getContext(), R.layout.parking_dismiss_confirm_dlg, null));
    }

}
