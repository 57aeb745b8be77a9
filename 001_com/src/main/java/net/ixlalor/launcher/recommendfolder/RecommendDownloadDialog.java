/*
 * An AlertDialog whose initDialog sets the recommended-download title; without that call this
 * class sets no title.
 */
package net.ixlalor.launcher.recommendfolder;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.R;

public class RecommendDownloadDialog extends AlertDialog {
    public RecommendDownloadDialog(Context context) {
        super(context);
    }

    public RecommendDownloadDialog(Context context, int i) {
        super(context, i);
    }

    public void initDialog() {
        setTitle(R.string.recommend_dialog_title);
    }
}
