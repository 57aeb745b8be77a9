/*
 * Alert dialog whose body is a custom view, by default inflated from a confirm layout, and whose
 * subtitle text can be set once that view exists. One of the setView overloads must run before
 * setSubtitle, because setSubtitle finds its text view inside the stored root.
 */
package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.R;

public class GenericConfirmDialog extends AlertDialog {
    private static final String TAG = GenericConfirmDialog.class.getSimpleName();

    private View mRoot;

    public GenericConfirmDialog(Context context) {
        this(context, 0);
    }

    public GenericConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setView(View root) {
        super.setView(root);

        // Kept so setSubtitle can look up children of the body view; a later call replaces it.
        mRoot = root;
    }

    public void setView() {
        setView(View.inflate(getContext(), R.layout.generic_confirm_dlg, null));
    }

    public void setSubtitle(CharSequence msg) {
        // If no view has been set yet, the call is logged and ignored rather than throwing.
        if (mRoot == null) {
            Log.e(TAG, "the dialog is not yet initialized");
            return;
        }
        TextView subtitleView = mRoot.findViewById(R.id.confirm_dialog_title);
        subtitleView.setText(msg);
    }
}
