/*
 * Gets OpPhoneStateListener values in one of two ways. When Utils.isWrapperSupport("11.12.0") is
 * true, each method delegates to PhoneStateListenerWrapper; otherwise it looks up
 * android.telephony.OpPhoneStateListener by reflection. Reflection failures are printed and turned
 * into a fallback return value instead of being thrown.
 */
package com.ixlalor.compat.telephony;

import com.ixlalor.inner.telephony.PhoneStateListenerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class PhoneStateListenerNative {

    /**
     * Set once when the class loads: 1 when the wrapper check passes, Integer.MIN_VALUE otherwise.
     */
    public static int LISTEN_IMS_CAPABILITY_STATUS_CHANGE;

    static {
        if (Utils.isWrapperSupport("11.12.0")){
            LISTEN_IMS_CAPABILITY_STATUS_CHANGE = 1;
        } else {
            LISTEN_IMS_CAPABILITY_STATUS_CHANGE = Integer.MIN_VALUE;
        }
    }

    public static Object getOpPhoneStateListener(int sub) {
        if (Utils.isWrapperSupport("11.12.0")) {
            return PhoneStateListenerWrapper.getOpPhoneStateListener(sub);
        }

        try {
            Class PhoneStateListener = ClassReflection.findClass("android.telephony.OpPhoneStateListener");
            // Reflectively creates an array of the found class with length sub, not a single
            // listener; a negative sub throws, and the catch turns that into null.
            return Array.newInstance(PhoneStateListener, sub);
        } catch (Exception e)  {
            e.printStackTrace();
            return null;
        }
    }

    public static int getOpListenImsStatusAction(){
        if (Utils.isWrapperSupport("11.12.0")){
            return PhoneStateListenerWrapper.getOpListenImsStatusAction();
        }
        try {
            Class PhoneStateListener = ClassReflection.findClass("android.telephony.OpPhoneStateListener");
            Field field = FieldReflection.findField(PhoneStateListener, "LISTEN_IMS_CAPABILITY_STATUS_CHANGE");
            // Reads the static field by passing null as the instance; any exception along the way,
            // including a failed lookup, yields -1.
            return (Integer) FieldReflection.getField(field, null);
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static int getOpListenNoneStatusAction(){
        if (Utils.isWrapperSupport("11.12.0")){
            return PhoneStateListenerWrapper.getOpListenNoneStatusAction();
        }
        try {
            Class PhoneStateListener = ClassReflection.findClass("android.telephony.OpPhoneStateListener");
            Field field = FieldReflection.findField(PhoneStateListener, "LISTEN_NONE");
            return (Integer) FieldReflection.getField(field, null);
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

}
