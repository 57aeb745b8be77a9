/*
 * Renames a folder: the field starts with the folder's current name, OK writes the typed text back
 * to the folder and closes, cancel closes with no change. initDialog must run before show.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.folder.FolderIcon;

public class FolderRenameDialog extends AlertDialog {
    public FolderRenameDialog(Context context) {
        this(context, 0);
    }

    public FolderRenameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initDialog(final FolderIcon originDragFolderIcon) {
        setTitle(R.string.rename_drop_target_label);
        final View view = View.inflate(getContext(), R.layout.folder_rename_dialog, null);
        final EditText text = view.findViewById(R.id.folder_rename_label);
        // The name shown on the folder pre-fills the field.
        final CharSequence originalText = originDragFolderIcon.getFolder().mFolderName.getText();
        text.setText(originalText);
        text.setOnFocusChangeListener((v, hasFocus) -> {
            // Show the keyboard when the label gets focus.
            if (hasFocus && getWindow() != null) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        text.requestFocus();
        setView(view);
        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(android.R.string.ok),
                (dialog, which) -> {
                    // The text is applied as typed, with no trimming or empty check, so an empty
                    // field gives the folder an empty name.
                    originDragFolderIcon.getFolder()
                            .setFolderName(text.getText().toString());
                    dismiss();
                });

        setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(android.R.string.cancel),
                (dialog, which) -> dismiss());
    }
}
