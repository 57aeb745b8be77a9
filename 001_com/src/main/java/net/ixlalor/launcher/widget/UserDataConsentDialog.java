package net.ixlalor.launcher.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to consent to the data a Shelf card uses. The message carries links to the privacy
 * policy and the user agreement; mKeep is set while one of them is open, so the dialog stays.
 */
public class UserDataConsentDialog extends AlertDialog {
    public boolean mKeep;

    public UserDataConsentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it builds the views that the lookup below finds.
        super.onCreate(savedInstanceState);
        // The links in the message react to taps only with a link movement method.
        TextView message = findViewById(android.R.id.message);
        // Without the message view the links stay inert, but nothing fails.
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
