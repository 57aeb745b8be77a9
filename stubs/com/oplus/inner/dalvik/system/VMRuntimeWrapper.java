// Stand-in for the OS vendor's framework wrapper com.oplus.inner.dalvik.system.VMRuntimeWrapper (not
// in android-all): hands each call to dalvik.system.VMRuntime.
package com.oplus.inner.dalvik.system;

import dalvik.system.VMRuntime;

public class VMRuntimeWrapper {
    private final VMRuntime mRuntime;

    private VMRuntimeWrapper(VMRuntime runtime) {
        mRuntime = runtime;
    }

    public static VMRuntimeWrapper getRuntime() {
        return new VMRuntimeWrapper(VMRuntime.getRuntime());
    }

    public boolean is64Bit() {
        return mRuntime.is64Bit();
    }

    public static String getCurrentInstructionSet() {
        return VMRuntime.getCurrentInstructionSet();
    }
}
