package androidx.appcompat.app;

import android.content.Context;

/**
 * The vendor's progress dialog, the platform's one: a spinner or a bar with a message.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    /**
     * Only the context constructor is offered; the platform dialog does all the work.
     */
    public ProgressDialog(Context context) {
        super(context);
    }
}
