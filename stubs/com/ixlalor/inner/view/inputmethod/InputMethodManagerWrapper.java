// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.inputmethod.InputMethodManagerWrapper
// (not in android-all): calls the host's hidden InputMethodManager member.
package com.ixlalor.inner.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerWrapper {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm.getInputMethodWindowVisibleHeight();
    }
}
