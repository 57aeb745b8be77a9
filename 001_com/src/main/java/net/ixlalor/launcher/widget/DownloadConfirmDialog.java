/*
 * Confirmation dialog whose body is the download_confirm_dialog layout with a caller-supplied
 * description; title and buttons are left to the caller, and initDialog must run before show.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.R;

public class DownloadConfirmDialog extends AlertDialog {
    public DownloadConfirmDialog(Context context) {
        this(context, 0);
    }

    public DownloadConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initDialog(String description) {
        final Context context = getContext();
        final View view = View.inflate(context, R.layout.download_confirm_dialog, null);
        setView(view);
        TextView textView = view.findViewById(R.id.tv_description);
        // If the layout has no tv_description view, the description is skipped.
        if (textView != null) {
            textView.setText(description);
        }
    }
}
