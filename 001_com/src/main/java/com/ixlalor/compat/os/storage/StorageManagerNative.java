/*
 * Adapts StorageManager's volume and listener calls to the library's own types, choosing per call
 * between StorageManagerWrapper and reflection. StorageManagerWrapper is used on API Q and later
 * with wrapper support. Reflection on StorageManager is used on Q and later without that support,
 * or on exactly O or P. Other levels throw OPRuntimeException. Listener registration keeps state
 * across calls: two static maps link each caller's StorageEventListenerNative to the object
 * actually registered with the system, a wrapper subclass or a dynamic proxy, so
 * unregisterListener can pass that same object back. Registering the same listener twice without
 * unregistering it throws.
 */
package com.ixlalor.compat.os.storage;

import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.storage.DiskInfoWrapper;
import com.ixlalor.inner.os.storage.StorageEventListenerWrapper;
import com.ixlalor.inner.os.storage.StorageManagerWrapper;
import com.ixlalor.inner.os.storage.VolumeInfoWrapper;
import com.ixlalor.inner.os.storage.VolumeRecordWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class StorageManagerNative {
    /**
     * Assigned once in the static block; both branches give it the same value.
     */
    public static int FLAG_FOR_WRITE;
    /**
     * Holds listeners registered through the wrapper path, keyed by the caller's listener;
     * registerListener adds entries and unregisterListener removes them.
     */
    private static HashMap<StorageEventListenerNative, StorageEventListenerWrapper> sRegisteredWrapperMap;
    /**
     * Holds listeners registered through the reflection path, mapped to their proxy objects; it is
     * kept apart from sRegisteredWrapperMap because the two paths register different object types.
     */
    private static HashMap<StorageEventListenerNative, Object> sRegisteredObjectMap;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            FLAG_FOR_WRITE = 0x100;
        } else {
            FLAG_FOR_WRITE = 0x100;
        }
        sRegisteredWrapperMap = new HashMap<StorageEventListenerNative, StorageEventListenerWrapper>();
        sRegisteredObjectMap = new HashMap<StorageEventListenerNative, Object>();
    }

    public static StorageVolume[] getVolumeList(final StorageManager storageManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return StorageManagerWrapper.getVolumeList(storageManager);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The no-argument getVolumeList is invoked on storageManager and the returned array is
            // cast and passed back.
            return (StorageVolume[]) MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "getVolumeList"), storageManager);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static String getVolumeState(final StorageManager storageManager, final String mountPoint) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return StorageManagerWrapper.getVolumeState(storageManager, mountPoint);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (String) MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "getVolumeState", String.class), storageManager, mountPoint);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static StorageVolume[] getVolumeList(final StorageManager storageManager, int userId, int flags) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return StorageManagerWrapper.getVolumeList(storageManager, userId, flags);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Resolving by two int parameter types selects the (userId, flags) overload rather
            // than the no-argument one used above.
            return (StorageVolume[]) MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "getVolumeList", int.class, int.class), storageManager, userId, flags);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void registerListener(final StorageManager storageManager, final StorageEventListenerNative listener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // A second registration of the same listener is refused before any wrapper is built,
            // so the first registration stays in place.
            if (StorageManagerNative.sRegisteredWrapperMap.get(listener) != null) {
                throw new OPRuntimeException("listener has already been registered");
            }
            // Each callback forwards to listener and wraps VolumeInfoWrapper, VolumeRecordWrapper
            // and DiskInfoWrapper arguments in new Native objects for every event, so callers only
            // receive the library's Native types.
            final StorageEventListenerWrapper wrapper = new StorageEventListenerWrapper() {
                @Override
                public void onUsbMassStorageConnectionChanged(final boolean connected) {
                    listener.onUsbMassStorageConnectionChanged(connected);
                }

                @Override
                public void onStorageStateChanged(final String path, final String oldState, final String newState) {
                    listener.onStorageStateChanged(path, oldState, newState);
                }

                @Override
                public void onVolumeStateChanged(final VolumeInfoWrapper volumeInfoWrapper, final int oldState, final int newState) {
                    listener.onVolumeStateChanged(new VolumeInfoNative(volumeInfoWrapper), oldState, newState);
                }

                @Override
                public void onVolumeRecordChanged(final VolumeRecordWrapper volumeRecordWrapper) {
                    listener.onVolumeRecordChanged(new VolumeRecordNative(volumeRecordWrapper));
                }

                @Override
                public void onVolumeForgotten(final String fsUuid) {
                    listener.onVolumeForgotten(fsUuid);
                }

                @Override
                public void onDiskScanned(final DiskInfoWrapper diskInfoWrapper, final int volumeCount) {
                    listener.onDiskScanned(new DiskInfoNative(diskInfoWrapper), volumeCount);
                }

                @Override
                public void onDiskDestroyed(final DiskInfoWrapper diskInfoWrapper) {
                    listener.onDiskDestroyed(new DiskInfoNative(diskInfoWrapper));
                }
            };
            // The map entry is stored before the system call, so unregisterListener can later find
            // this wrapper from the caller's listener alone.
            StorageManagerNative.sRegisteredWrapperMap.put(listener, wrapper);
            StorageManagerWrapper.registerListener(storageManager, wrapper);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (StorageManagerNative.sRegisteredObjectMap.get(listener) != null) {
                throw new OPRuntimeException("listener has already been registered");
            }
            // The interface is found by name at run time; the proxy implements it, and the
            // registerListener and unregisterListener overloads are resolved with it as the
            // parameter type.
            final Class<?> storageEventListenerClass = ClassReflection.findClass("android.os.storage.StorageEventListener");
            // Dispatch goes by method name only: each of the seven known callbacks is forwarded
            // with its Object arguments cast or unboxed to the listener's types, volume, record
            // and disk objects are wrapped raw in the Native classes, and every call returns null.
            final InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                    final String name = method.getName();
                    if ("onUsbMassStorageConnectionChanged".equals(name)) {
                        listener.onUsbMassStorageConnectionChanged((boolean) args[0]);
                    } else if ("onStorageStateChanged".equals(name)) {
                        listener.onStorageStateChanged((String) args[0], (String) args[1], (String) args[2]);
                    } else if ("onVolumeStateChanged".equals(name)) {
                        listener.onVolumeStateChanged(new VolumeInfoNative(args[0]), (int) args[1], (int) args[2]);
                    } else if ("onVolumeRecordChanged".equals(name)) {
                        listener.onVolumeRecordChanged(new VolumeRecordNative(args[0]));
                    } else if ("onVolumeForgotten".equals(name)) {
                        listener.onVolumeForgotten((String) args[0]);
                    } else if ("onDiskScanned".equals(name)) {
                        listener.onDiskScanned(new DiskInfoNative(args[0]), (int) args[1]);
                    } else if ("onDiskDestroyed".equals(name)) {
                        listener.onDiskDestroyed(new DiskInfoNative(args[0]));
                    }
                    return null;
                }
            };
            // The proxy is created in the interface's own class loader and stored before the
            // reflective registerListener call, so the same instance can be handed back on
            // unregister.
            final Object proxyInstance = Proxy.newProxyInstance(storageEventListenerClass.getClassLoader(), new Class[] { storageEventListenerClass }, invocationHandler);
            StorageManagerNative.sRegisteredObjectMap.put(listener, proxyInstance);
            MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "registerListener", storageEventListenerClass), storageManager, proxyInstance);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void unregisterListener(final StorageManager storageManager, final StorageEventListenerNative storageEventListenerNative) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // On this path an unknown listener throws OPRuntimeException, while the reflection
            // path below simply returns, so a missing listener is handled differently depending on
            // the backend.
            final StorageEventListenerWrapper storageEventListenerWrapper = StorageManagerNative.sRegisteredWrapperMap.get(storageEventListenerNative);
            if (storageEventListenerWrapper != null) {
                StorageManagerNative.sRegisteredWrapperMap.remove(storageEventListenerNative);
                StorageManagerWrapper.unregisterListener(storageManager, storageEventListenerWrapper);
            } else {
                throw new OPRuntimeException("listener doesn't exist");
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            final Object listenerProxy = StorageManagerNative.sRegisteredObjectMap.get(storageEventListenerNative);
            if (listenerProxy == null) {
                return;
            }
            final Class<?> storageEventListenerClass = ClassReflection.findClass("android.os.storage.StorageEventListener");
            // The entry is removed before the system call, so even if the reflective unregister
            // fails, the listener can be registered again.
            StorageManagerNative.sRegisteredObjectMap.remove(storageEventListenerNative);
            MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "unregisterListener", storageEventListenerClass), storageManager, listenerProxy);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static long getPhoneSize(final StorageManager storageManager, final String id, final boolean total) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return StorageManagerWrapper.getPhoneSize(storageManager, id, total);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Looks up the VolumeInfo for id, takes its path as a File and reads the size from the
            // file system; a null path would make the size call throw NullPointerException.
            final Object volumeInfo = MethodReflection.invokeMethod(MethodReflection.findMethod(StorageManager.class,
                    "findVolumeById", String.class), storageManager, id);
            final File path = (File) MethodReflection.invokeMethod(MethodReflection.findMethod(ClassReflection.findClass("android.os.storage.VolumeInfo"),
                    "getPath"), volumeInfo);
            // Both values are in bytes: total=true reports the whole partition size, while
            // total=false reports only the space usable by this virtual machine, which can be
            // smaller.
            return total ? path.getTotalSpace() : path.getUsableSpace();
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
