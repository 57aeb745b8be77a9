package com.oplus.compat.dalvik.system;

import com.oplus.compat.annotation.Grey;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.dalvik.system.VMRuntimeWrapper;

import dalvik.system.VMRuntime;

/**
 * {@link VMRuntime}'s native methods that can be compat with android L, Q. Add more compat functions
 * when needed.
 */
public class VMRuntimeNative {
    private static final String TAG = VMRuntimeNative.class.getSimpleName();

    private VMRuntimeWrapper mVMRuntimeWrapper;

    /**
     * Object need call by processor or reflection.
     */
    private Object mVMRuntimeWrapperCompat;
    private VMRuntime mVMRuntime;

    /**
     * Only mVMRuntimeWrapper is set; the other two fields stay null.
     */
    private VMRuntimeNative(VMRuntimeWrapper wrapper) {
        mVMRuntimeWrapper = wrapper;
    }

    /**
     * Only mVMRuntimeWrapperCompat is set; the other two fields stay null.
     */
    private VMRuntimeNative(Object wrapperCompat) {
        mVMRuntimeWrapperCompat = wrapperCompat;
    }

    /**
     * Only mVMRuntime is set; the other two fields stay null.
     */
    private VMRuntimeNative(VMRuntime vmRuntime) {
        mVMRuntime = vmRuntime;
    }

    /**
     * Returns the runtime.
     *
     * @return the runtime
     */
    @Grey
    public static VMRuntimeNative getRuntime() throws UnSupportedApiVersionException {
        // Branches are tried in this order and the first match wins. Each constructor sets only
        // one of the three fields, so the branch chosen here decides which field the instance
        // methods may read.
        if (VersionUtils.isOsVersion11_3()) {
            return new VMRuntimeNative(VMRuntimeWrapper.getRuntime());
        } else if (VersionUtils.isQ()) {
            return new VMRuntimeNative(getRuntimeCompat());
        } else if (VersionUtils.isL()) {
            return new VMRuntimeNative(VMRuntime.getRuntime());
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Returns if the runtime is 64 bit.
     *
     * @return true if the runtime is 64 bit, otherwise false
     */
    @Grey
    public boolean is64Bit() throws UnSupportedApiVersionException {
        // This repeats the version tests of getRuntime in the same order, so each branch reads the
        // field that getRuntime filled for this version.
        if (VersionUtils.isOsVersion11_3()) {
            return mVMRuntimeWrapper.is64Bit();
        } else if (VersionUtils.isQ()) {
            return (boolean) is64BitCompat();
        } else if (VersionUtils.isL()) {
            return mVMRuntime.is64Bit();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Returns the current instruction set name.
     *
     * @return the current instruction set name
     */
    @Grey
    public static String getCurrentInstructionSet() throws UnSupportedApiVersionException {
        // Static, so no instance or field is needed; only the version test picks the source.
        if (VersionUtils.isOsVersion11_3()) {
            return VMRuntimeWrapper.getCurrentInstructionSet();
        } else if (VersionUtils.isQ()) {
            return (String) getCurrentInstructionSetCompat();
        } else if (VersionUtils.isL()) {
            return VMRuntime.getCurrentInstructionSet();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    //<editor-fold desc="Compat Section">
    private static Object getCurrentInstructionSetCompat() {
        return null;
    }

    private static Object getRuntimeCompat() {
        return null;
    }

    /**
     * The caller casts the result to boolean, so it must return a Boolean.
     */
    private static Object is64BitCompat() {
        return null;
    }
    //</editor-fold>
}
