package net.ixlalor.launcher.launcherproviderhelper;

import android.content.ComponentName;
import android.content.Context;

import java.util.HashMap;

import net.ixlalor.launcher.LauncherProvider;

/**
 * Old app components and the components that replace them on this device.
 */
public class MappingTableHelper {

    /**
     * Each activity that moved, as the component name change tasks that hold on this device
     * list them, mapped to its new component.
     */
    public static HashMap<ComponentName, ComponentName> createAppMappingTable(Context context) {
        // A later task with the same old component replaces an earlier task's entry. Chains are
        // not followed: with A→B and B→C, A still maps to B.
        HashMap<ComponentName, ComponentName> mappingTable = new HashMap<>();
        for (LauncherProvider.ComponentNameChangeTask task
                : UpgradeHelper.getComponentNameChangeTaskForVersionAll(context)) {
            mappingTable.put(new ComponentName(task.beforePackageName, task.beforeClassName),
                    new ComponentName(task.afterPackageName, task.afterClassName));
        }
        return mappingTable;
    }
}
