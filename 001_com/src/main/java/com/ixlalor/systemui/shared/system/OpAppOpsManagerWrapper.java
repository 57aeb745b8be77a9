/*
 * Lists the packages whose OP_GAME_MODE_APP_Q app op is in MODE_ALLOWED, each paired with its uid,
 * using the shared AppOpsManager service.
 */
package com.ixlalor.systemui.shared.system;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

public class OpAppOpsManagerWrapper {
    private AppOpsManager mAppOpsManager;

    /**
     * This op code is passed to getPackagesForOps and checked again on each returned entry.
     */
    public static final int OP_GAME_MODE_APP_Q = 1004;

    public class PackageInfo {
        public int uid ;
        public String packageName;
    }

    /**
     * Both callbacks do nothing, so subclasses must override them to react to op changes.
     */
    public static class OnOpChangedInternalListener extends AppOpsManager.OnOpChangedInternalListener {
        @Override
        public void onOpChanged(int op, String packageName) {

        }

        @Override
        public void onOpChanged(String op, String packageName) {

        }
    }

    public OpAppOpsManagerWrapper(Context context) {
        mAppOpsManager = (AppOpsManager)
                context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Returns an empty list when the service returns null or nothing matches. One entry is added
     * per allowed matching op entry, so a package with several such entries appears more than
     * once.
     */
    public ArrayList<PackageInfo> loadGameSpaceList() {
        List<AppOpsManager.PackageOps> apps = mAppOpsManager.getPackagesForOps(new int[]{OP_GAME_MODE_APP_Q});
        ArrayList<PackageInfo> gameSpaceIconList = new ArrayList<OpAppOpsManagerWrapper.PackageInfo>();
        if (apps != null) {
            for (AppOpsManager.PackageOps pack : apps) {
                int userId = UserHandle.getUserId(pack.getUid());
                int uid = pack.getUid();
                List<AppOpsManager.OpEntry> opEntryList = pack.getOps();
                for (AppOpsManager.OpEntry opEntry : opEntryList) {
                    if (opEntry.getOp() == OP_GAME_MODE_APP_Q) {
                        if (opEntry.getMode() == AppOpsManager.MODE_ALLOWED) {
                            PackageInfo info = new PackageInfo();
                            info.packageName = pack.getPackageName();
                            info.uid = uid;
                            gameSpaceIconList.add(info);
                        }
                    }
                }
            }
        }
        return gameSpaceIconList;
    }
}
