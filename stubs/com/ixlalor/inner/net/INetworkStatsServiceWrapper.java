// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.net.INetworkStatsServiceWrapper (not
// in android-all): the host's hidden "netstats" service interface.
package com.ixlalor.inner.net;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.os.RemoteException;
import android.os.ServiceManager;

public class INetworkStatsServiceWrapper {
    private final INetworkStatsService mService;

    private INetworkStatsServiceWrapper(INetworkStatsService service) {
        mService = service;
    }

    public static INetworkStatsServiceWrapper getService() {
        return new INetworkStatsServiceWrapper(
                INetworkStatsService.Stub.asInterface(ServiceManager.getService("netstats")));
    }

    public INetworkStatsSession openSession() throws RemoteException {
        return mService.openSession();
    }

    public void forceUpdate() throws RemoteException {
        mService.forceUpdate();
    }
}
