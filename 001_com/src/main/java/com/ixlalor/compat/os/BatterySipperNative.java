/*
 * Copies one battery-usage entry into public fields. When wrapper support for "10.13.0" is present
 * and the constructor is given a BatterySipperWrapper, it copies that wrapper's fields directly.
 * Otherwise it treats the object as a com.android.internal.os.BatterySipper and reads each field
 * by reflection. The object is kept in mObject, so getUid can later ask the same source for the
 * uid by the matching path.
 */
package com.ixlalor.compat.os;

import com.ixlalor.inner.os.BatterySipperWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BatterySipperNative {
    /**
     * Constants must stay in the same order as the platform DrainType, because both constructor
     * paths turn an ordinal into a constant by indexing values().
     */
    public enum DrainTypeNative {
        //for com.android.internal.os.BatterySipper.DrainType
        AMBIENT_DISPLAY,
        APP,
        BLUETOOTH,
        CAMERA,
        CELL,
        FLASHLIGHT,
        IDLE,
        MEMORY,
        OVERCOUNTED,
        PHONE,
        SCREEN,
        UNACCOUNTED,
        USER,
        WIFI,
    }

    /**
     * The amount of power used, in mAh.
     */
    public double totalPowerMah;
    public double percent;
    /**
     * Total usage time in milliseconds.
     */
    public long usageTimeMs;
    /**
     * The category this item falls into.
     */
    public DrainTypeNative drainType;
    /**
     * The Uid of the application in question.
     */
    public BatteryStatsNative.UidNative uidObj;
    public String[] mPackages;

    public int getUid() {
        // The wrapper path is taken only when the version check passes and mObject really is a
        // BatterySipperWrapper. Any other object falls through to reflection, which looks methods
        // up on the platform BatterySipper class.
        if (Utils.isWrapperSupport("10.13.0") && mObject instanceof BatterySipperWrapper) {
            return ((BatterySipperWrapper)mObject).getUid();
        }

        Class BatterySipperClass = ClassReflection.findClass("com.android.internal.os.BatterySipper");
        Method getUidMethod = MethodReflection.findMethod(BatterySipperClass, "getUid");
        return (int)MethodReflection.invokeMethod(getUidMethod, mObject);
    }


    /**
     * The source object given to the constructor. getUid reads from it on every call instead of
     * storing the uid.
     */
    private Object mObject;
    public BatterySipperNative(Object object) {
        mObject = object;
        if (Utils.isWrapperSupport("10.13.0") && mObject instanceof BatterySipperWrapper) {
            BatterySipperWrapper batterySipperWrapper = (BatterySipperWrapper)mObject;
            totalPowerMah = batterySipperWrapper.totalPowerMah;
            percent = batterySipperWrapper.percent;
            usageTimeMs = batterySipperWrapper.usageTimeMs;

            DrainTypeNative[] types = DrainTypeNative.values();
            // On the wrapper path drainType is an int index. For example, 1 maps to APP, and a
            // value outside 0 to 13 throws ArrayIndexOutOfBoundsException.
            drainType = types[batterySipperWrapper.drainType];

            uidObj = new BatteryStatsNative.UidNative(batterySipperWrapper.uidObj);
            mPackages = batterySipperWrapper.mPackages;
            // Returning here keeps the reflective reads below for objects that are not wrappers.
            return;
        }

        Class BatterySipperClass = ClassReflection.findClass("com.android.internal.os.BatterySipper");

        Field totalPowerMahField = FieldReflection.findField(BatterySipperClass, "totalPowerMah", double.class);
        totalPowerMah = (double)FieldReflection.getField(totalPowerMahField, mObject);

        Field percentField = FieldReflection.findField(BatterySipperClass, "percent", double.class);
        percent = (double)FieldReflection.getField(percentField, mObject);

        Field usageTimeMsField = FieldReflection.findField(BatterySipperClass, "usageTimeMs", long.class);
        usageTimeMs = (long)FieldReflection.getField(usageTimeMsField, mObject);

        // The field is looked up with the nested DrainType class as its type. Then ordinal() is
        // invoked reflectively on the value read from mObject, and that index picks the
        // DrainTypeNative constant.
        Class DrainTypeClass = ClassReflection.findInnerClass(BatterySipperClass, "DrainType");
        Field drainTypeField = FieldReflection.findField(BatterySipperClass, "drainType", DrainTypeClass);
        Object drainTypeObject = FieldReflection.getField(drainTypeField, mObject);
        Method ordinalMethod = MethodReflection.findMethod(DrainTypeClass, "ordinal");
        int ordinal = (int)MethodReflection.invokeMethod(ordinalMethod, drainTypeObject);
        DrainTypeNative[] types = DrainTypeNative.values();
        drainType = types[ordinal];

        // uidObj is declared as the nested Uid class of android.os.BatteryStats, so that type is
        // resolved first in order to find the field.
        Class UidClass = ClassReflection.findInnerClass(ClassReflection.findClass("android.os.BatteryStats"), "Uid");
        Field uidObjField = FieldReflection.findField(BatterySipperClass, "uidObj", UidClass);
        Object uidObject = FieldReflection.getField(uidObjField, mObject);
        uidObj = new BatteryStatsNative.UidNative(uidObject);

        Field packagesField = FieldReflection.findField(BatterySipperClass, "mPackages", String[].class);
        mPackages = (String[])FieldReflection.getField(packagesField, mObject);
    }
}
