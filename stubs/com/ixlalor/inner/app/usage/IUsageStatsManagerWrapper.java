// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.usage.IUsageStatsManagerWrapper
// (not in android-all): asks the host's usage-stats service.
package com.ixlalor.inner.app.usage;

import android.app.usage.IUsageStatsManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

public class IUsageStatsManagerWrapper {
    public static UsageEvents queryEventsForUser(long beginTime, long endTime, int userId, String callingPackage)
            throws RemoteException {
        IUsageStatsManager service = IUsageStatsManager.Stub.asInterface(
                ServiceManager.getService(Context.USAGE_STATS_SERVICE));
        return service.queryEventsForUser(beginTime, endTime, userId, callingPackage);
    }
}
