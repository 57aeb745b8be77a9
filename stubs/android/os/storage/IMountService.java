// Stand-in for the framework's old hidden mount-service binder (android.os.storage.IMountService,
// gone from current Android): hands the volume query to its successor, IStorageManager.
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
