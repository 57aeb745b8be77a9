/*
 * Works with a diagnostics service through three calls: record an issue count, write diagnostic
 * data and save a log for an issue id. The constructor picks a path once. It uses
 * OPDiagnoseManagerWrapper on Q or later with wrapper support, or the "opdiagnose" system service
 * plus the android.os.OPDiagnoseManager class on Q without support, P or O; other levels throw
 * OPRuntimeException. Each call repeats that test and uses the fields the constructor filled for
 * that path.
 */
package com.ixlalor.compat.os;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.OPDiagnoseManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class OPDiagnoseManagerNative {

    /**
     * Chosen at class load by Utils.isWrapperSupport() alone, with no API-level check. It is
     * Integer.MIN_VALUE when support is reported and 7 otherwise.
     */
    public static int ISSUE_OTA_FAIL;
    static {
        if (Utils.isWrapperSupport()) {
            ISSUE_OTA_FAIL = Integer.MIN_VALUE;
        } else {
            ISSUE_OTA_FAIL = 7;
        }
    }
    /**
     * Set only on the wrapper path and left null on the other one.
     */
    private OPDiagnoseManagerWrapper mOPDiagnoseManagerWrapper;
    /**
     * The system-service instance that receives every reflective call. It is set only on the
     * reflective path.
     */
    private Object mDiagnoseManager;
    /**
     * The class that the reflective calls look their methods up on. Each call does a fresh
     * findMethod lookup rather than reusing a Method.
     */
    private Class diagnoseManager;

    public OPDiagnoseManagerNative(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            mOPDiagnoseManagerWrapper = new OPDiagnoseManagerWrapper(ctx);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mDiagnoseManager = ctx.getSystemService("opdiagnose");
            diagnoseManager = ClassReflection.findClass("android.os.OPDiagnoseManager");
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public boolean addIssueCount(int issue, int count) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return mOPDiagnoseManagerWrapper.addIssueCount(issue, count);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(diagnoseManager, "addIssueCount", int.class, int.class);
            // The Boolean result of the reflective call is unboxed for the return, as in the other
            // two calls.
            return (Boolean)MethodReflection.invokeMethod(method, mDiagnoseManager, issue, count);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public boolean writeDiagData(int issue, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return mOPDiagnoseManagerWrapper.writeDiagData(issue, data);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(diagnoseManager, "writeDiagData", int.class, String.class);
            return (Boolean)MethodReflection.invokeMethod(method, mDiagnoseManager, issue, data);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public boolean saveDiagLog(int issue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return mOPDiagnoseManagerWrapper.saveDiagLog(issue);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(diagnoseManager, "saveDiagLog", int.class);
            return (Boolean)MethodReflection.invokeMethod(method, mDiagnoseManager, issue);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
