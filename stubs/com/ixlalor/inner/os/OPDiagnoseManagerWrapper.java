// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.OPDiagnoseManagerWrapper (not in
// android-all): hands issue reports to the vendor's "opdiagnose" system service. A host without that
// service takes no report (false).
package com.ixlalor.inner.os;

import android.content.Context;

public class OPDiagnoseManagerWrapper {
    private final Object mService;

    public OPDiagnoseManagerWrapper(Context context) {
        mService = context.getSystemService("opdiagnose");
    }

    private boolean call(String name, Class<?>[] types, Object... args) {
        if (mService == null) {
            return false;
        }
        try {
            return (Boolean) mService.getClass().getMethod(name, types).invoke(mService, args);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public boolean addIssueCount(int issue, int count) {
        return call("addIssueCount", new Class<?>[] {int.class, int.class}, issue, count);
    }

    public boolean writeDiagData(int issue, String data) {
        return call("writeDiagData", new Class<?>[] {int.class, String.class}, issue, data);
    }

    public boolean saveDiagLog(int issue) {
        return call("saveDiagLog", new Class<?>[] {int.class}, issue);
    }
}
