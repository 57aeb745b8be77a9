/*
 * An AlertDialog whose initDialog takes a SpannableString as title, so the welcome title can carry
 * styled spans.
 */
package net.ixlalor.launcher.recommendfolder;

import android.content.Context;
import android.text.SpannableString;

import androidx.appcompat.app.AlertDialog;

public class RecommendWelcomeDialog extends AlertDialog {
    public RecommendWelcomeDialog(Context context) {
        super(context);
    }

    public RecommendWelcomeDialog(Context context, int i) {
        super(context, i);
    }

    public void initDialog(SpannableString spannableString) {
        setTitle(spannableString);
    }
}
