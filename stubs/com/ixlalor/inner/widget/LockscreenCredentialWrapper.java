// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.widget.LockscreenCredentialWrapper (not
// in android-all): holds a host com.android.internal.widget.LockscreenCredential.
package com.ixlalor.inner.widget;

import com.android.internal.widget.LockscreenCredential;

public class LockscreenCredentialWrapper {
    final LockscreenCredential mCredential;

    LockscreenCredentialWrapper(LockscreenCredential credential) {
        mCredential = credential;
    }
}
