// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.ParamServiceWrapper (not in
// android-all): reads a parameter from the vendor's "ParamService" binder, which the host does not
// run, so the read fails as a remote call to a missing service does.
package com.ixlalor.inner.os;

import android.os.RemoteException;

public class ParamServiceWrapper {
    public static int getParamIntSYNC(int paramId) throws RemoteException {
        throw new RemoteException("ParamService is not running; parameter " + paramId + " cannot be read");
    }
}
