/*
 * Reads whether blocked-number suppression is active, by one of two paths chosen from the SDK
 * level and a wrapper check against "10.14.0". On Q and later with wrapper support the value comes
 * from the wrapper class. On Q and later without that support, or on exactly O or P, it comes from
 * a reflective call into the platform's hidden SystemContract. The result is copied into
 * BlockSuppressionStatusNative, whose constructor repeats the same check so that it casts or
 * reflects on the kind of object the getter actually produced.
 */
package com.ixlalor.compat.provider;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.BlockedNumberContractWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.util.Objects;

public class BlockedNumberContractNative {
    public static class SystemContractNative {
        public static BlockSuppressionStatusNative getBlockSuppressionStatus(Context context) {
            // Any level other than 26, 28 or 29 and above (for example 27, or 25 and below)
            // reaches the throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {
                return new BlockSuppressionStatusNative(BlockedNumberContractWrapper.SystemContractWrapper.getBlockSuppressionStatus(context));
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("10.14.0"))
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // The constructor also runs inside this try. A method the lookup cannot find,
                // which requireNonNull turns into a NullPointerException, and a failed reflective
                // field read are therefore both printed and returned as null instead of thrown.
                try {
                    return new BlockSuppressionStatusNative(MethodReflection.invokeMethod(
                            Objects.requireNonNull(MethodReflection.findMethod(
                                    ClassReflection.findClass("android.provider.BlockedNumberContract$SystemContract"),
                                    "getBlockSuppressionStatus", Context.class)), null, context));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        public static class BlockSuppressionStatusNative {
            public final boolean isSuppressed;

            public BlockSuppressionStatusNative(Object blockSuppressionStatus) {
                // This condition must stay identical to the one in getBlockSuppressionStatus,
                // because that condition decides which object type arrives here. If the two
                // differed, the cast or the reflective field read would meet the wrong type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {
                    BlockedNumberContractWrapper.SystemContractWrapper.BlockSuppressionStatusWrapper blockSuppressionStatusWrapper = (BlockedNumberContractWrapper.SystemContractWrapper.BlockSuppressionStatusWrapper) blockSuppressionStatus;
                    isSuppressed = blockSuppressionStatusWrapper.isSuppressed;
                } else {
                    isSuppressed = (Boolean) FieldReflection.getField(FieldReflection.findField(
                            ClassReflection.findClass("android.provider.BlockedNumberContract$SystemContract$BlockSuppressionStatus"), "isSuppressed"), blockSuppressionStatus);
                }
            }
        }
    }
}
