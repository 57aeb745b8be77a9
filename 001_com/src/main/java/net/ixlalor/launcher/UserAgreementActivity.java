package net.ixlalor.launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the user agreement that the consent dialogs link to.
 */
public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_agreement_title);
        // The same layout UserAgreementFragment shows, so both show the same text.
        setContentView(R.layout.user_agreement_activity);
    }
}
