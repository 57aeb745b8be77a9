// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.IInputMethodManagerWrapper (not
// in android-all). The vendor's input method service hides the keyboard while a long screenshot is
// taken; the host's input method service has no such request, so the keyboard stays as it is and
// the receiver gets no result.
package com.ixlalor.inner.view;

import android.os.RemoteException;
import android.os.ResultReceiver;

public class IInputMethodManagerWrapper {
    public static void hideSoftInputForLongshot(int type, ResultReceiver resultReceiver) throws RemoteException {
    }
}
