/*
 * Invokes the device-level methods oplusIsCarkit, oplusAddCarkit and oplusRemoveCarkit by
 * reflection on the adapter instance returned by OplusBluetoothAdapter.getOplusBluetoothAdapter().
 * Every method first requires VersionUtils.isOsVersion11_3() to be true and throws
 * UnSupportedApiVersionException otherwise. There is no SDK-level check and no wrapper branch.
 */
package com.ixlalor.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.OplusBluetoothAdapter;

import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class OplusBluetoothAdapterNative {

    public static boolean oplusIsCarkit(BluetoothDevice device) throws UnSupportedApiVersionException {

        if (!VersionUtils.isOsVersion11_3()){
            throw new UnSupportedApiVersionException();
        }

        // The reflective result comes back as Object, and the cast to boolean unboxes the Boolean
        // returned by the invoked method.
        return (boolean) MethodReflection.invokeMethod(
                MethodReflection.findMethod(OplusBluetoothAdapter.class, "oplusIsCarkit", BluetoothDevice.class),
                OplusBluetoothAdapter.getOplusBluetoothAdapter(),
                device
        );
    }

    public static void oplusAddCarkit(BluetoothDevice device) throws UnSupportedApiVersionException {

        if (!VersionUtils.isOsVersion11_3()){
            throw new UnSupportedApiVersionException();
        }

        // The method is looked up again on every call, and any return value is discarded.
        MethodReflection.invokeMethod(
                MethodReflection.findMethod(OplusBluetoothAdapter.class, "oplusAddCarkit", BluetoothDevice.class),
                OplusBluetoothAdapter.getOplusBluetoothAdapter(),
                device
        );
    }

    public static void oplusRemoveCarkit(BluetoothDevice device) throws UnSupportedApiVersionException {

        if (!VersionUtils.isOsVersion11_3()){
            throw new UnSupportedApiVersionException();
        }

        MethodReflection.invokeMethod(
                MethodReflection.findMethod(OplusBluetoothAdapter.class, "oplusRemoveCarkit", BluetoothDevice.class),
                OplusBluetoothAdapter.getOplusBluetoothAdapter(),
                device
        );
    }
}
