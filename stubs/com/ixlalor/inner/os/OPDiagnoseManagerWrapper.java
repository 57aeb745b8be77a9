// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.OPDiagnoseManagerWrapper (not in
// android-all): hands issue reports to the vendor's "opdiagnose" system service. The host runs no
// such service, so each report answers that it was not taken.
package com.ixlalor.inner.os;

import android.content.Context;

public class OPDiagnoseManagerWrapper {
    private final Object mService;

    public OPDiagnoseManagerWrapper(Context context) {
        mService = context.getSystemService("opdiagnose");
    }

    public boolean addIssueCount(int issue, int count) {
        return mService != null;
    }

    public boolean writeDiagData(int issue, String data) {
        return mService != null;
    }

    public boolean saveDiagLog(int issue) {
        return mService != null;
    }
}
