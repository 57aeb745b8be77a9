// Stand-in for the OS vendor's framework class android.bluetooth.OplusBluetoothAdapter (not in
// android-all): the vendor adapter keeps which paired Bluetooth devices are car kits. The host's
// Bluetooth stack has no such mark, so the set lives in this adapter for the life of the process.
package android.bluetooth;

import java.util.HashSet;
import java.util.Set;

public class OplusBluetoothAdapter {
    private static OplusBluetoothAdapter sAdapter;

    private final Set<String> mCarkits = new HashSet<>();

    public static synchronized OplusBluetoothAdapter getOplusBluetoothAdapter() {
        if (sAdapter == null) {
            sAdapter = new OplusBluetoothAdapter();
        }
        return sAdapter;
    }

    public synchronized boolean oplusIsCarkit(BluetoothDevice device) {
        return mCarkits.contains(device.getAddress());
    }

    public synchronized void oplusAddCarkit(BluetoothDevice device) {
        mCarkits.add(device.getAddress());
    }

    public synchronized void oplusRemoveCarkit(BluetoothDevice device) {
        mCarkits.remove(device.getAddress());
    }
}
