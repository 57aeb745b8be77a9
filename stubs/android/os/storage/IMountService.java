// Stand-in for the framework's hidden android.os.storage.IMountService (API 25 and below; gone from
// android-all, where IStorageManager replaced it): its binder interface, handed on to the host's
// IStorageManager.
package android.os.storage;

import android.os.IBinder;
import android.os.RemoteException;

public interface IMountService {
    VolumeInfo[] getVolumes(int flags) throws RemoteException;

    abstract class Stub {
        public static IMountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IStorageManager storageManager = IStorageManager.Stub.asInterface(binder);
            return storageManager::getVolumes;
        }
    }
}
