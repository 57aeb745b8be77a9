// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.nfc.NfcAdapterWrapper (not in
// android-all): calls the host's hidden NfcAdapter.disable().
package com.ixlalor.inner.nfc;

import android.nfc.NfcAdapter;

public class NfcAdapterWrapper {
    public static boolean disable(NfcAdapter nfcAdapter) {
        return nfcAdapter.disable();
    }
}
