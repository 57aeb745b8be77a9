/*
 * Listens for Bluetooth broadcasts and starts parking-location work when a flagged device goes
 * from connected to disconnected. Most actions are only logged. The three profile connection-state
 * actions set both flags from their previous and new state extras, while ACL_DISCONNECTED sets
 * only the disconnect flag. Locating runs only when both flags hold, the intent carries true under
 * EXTRA_OP_CARKIT, and ParkingCardAction is neither locating nor in its error delay. It then marks
 * the request as coming from Bluetooth, dismisses any search on the parking card, triggers
 * locating and logs an analytics event. If only the error delay blocks it, the delay flag is
 * cleared one second later on the shelf task worker.
 */
package net.ixlalor.launcher.quickpage;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class ParkingCardBTReceiver extends BroadcastReceiver {
    private static final String TAG = ParkingCardBTReceiver.class.getSimpleName();
    private static final String EXTRA_OP_CARKIT ="oneplus.bluetooth.device.iscarkit";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // Both flags must be true to trigger locating, and ACL_DISCONNECTED sets only the second,
        // so that action alone never starts locating.
        boolean isDeviceStateChanged = false;
        boolean isConnTOdisconn = false;

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            if (Utilities.isDebugOneplus()) {
                // Found a Bluetooth client
                Log.d(TAG, "Device found, intent.getExtras=" + intent.getExtras());
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            Log.d(TAG, "Device is now connected, intent.getExtras=" + intent.getExtras());
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // Done searching
            Log.d(TAG, "Done searching, intent.getExtras=" + intent.getExtras());
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            Log.d(TAG, "Device is about to disconnect, intent.getExtras=" + intent.getExtras());
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Log.d(TAG, "Device has disconnected, intent.getExtras=" + intent.getExtras());
            isConnTOdisconn = true;
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            Log.d(TAG, "Device connection state changed, intent.getExtras=" + intent.getExtras());

            // A missing previous-state extra defaults to disconnected, so the change flag stays
            // false; in the same way, a missing current state defaults to connected, so the
            // disconnect flag stays false.
            int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE,
                    BluetoothAdapter.STATE_DISCONNECTED);
            isDeviceStateChanged = preState == BluetoothAdapter.STATE_CONNECTED;

            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    BluetoothAdapter.STATE_CONNECTED);
            isConnTOdisconn = state == BluetoothAdapter.STATE_DISCONNECTED;
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            Log.d(TAG, "Headset device connection state changed, intent.getExtras="
                    + intent.getExtras());

            int preState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE,
                    BluetoothHeadset.STATE_DISCONNECTED);
            isDeviceStateChanged = preState == BluetoothHeadset.STATE_CONNECTED;

            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                    BluetoothHeadset.STATE_CONNECTED);
            isConnTOdisconn = state == BluetoothHeadset.STATE_DISCONNECTED;
        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            Log.d(TAG, "A2DP device connection state changed, intent.getExtras=" + intent.getExtras());

            int preState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE,
                    BluetoothA2dp.STATE_DISCONNECTED);
            isDeviceStateChanged = preState == BluetoothA2dp.STATE_CONNECTED;

            int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
                    BluetoothA2dp.STATE_CONNECTED);
            isConnTOdisconn = state == BluetoothA2dp.STATE_DISCONNECTED;
        } else {
            // The device name is read only when the device extra is present, and null is logged
            // otherwise.
            Log.w(TAG, "[" + (device != null ? device.getName() : null)
                    + "] Unexpected action: " + action
                    + ", intent.getExtras=" + intent.getExtras());
        }

        // For example, a headset intent going from STATE_CONNECTED to STATE_DISCONNECTED with the
        // EXTRA_OP_CARKIT extra set to true passes; the same intent without that extra is ignored.
        if (isDeviceStateChanged && isConnTOdisconn
                && intent.getBooleanExtra(EXTRA_OP_CARKIT, false)) {
            Log.d(TAG, "[Parking] Car kit device has disconnected, ready for locating, "
                    + "ING=" + ParkingCardAction.getIsLocating()
                    + ", sInBTErrorDelay=" + ParkingCardAction.sInBTErrorDelay
                    + ", ParkingCardBTReceiver=" + this);
            if (!ParkingCardAction.getIsLocating() && !ParkingCardAction.sInBTErrorDelay) {
                Launcher launcher = Launcher.getLauncher(context);

                if (launcher == null) {
                    Log.d(TAG, "[Parking] Launcher instance is invalid, skip the event");
                    return ;
                }

                // This is set before the quick page checks below, so it stays true even when those
                // checks end the call early.
                ParkingCardAction.sIsFromBT = true;

                if (launcher.getQuickPage() == null
                        || launcher.getQuickPage().getDataProvider() == null) {
                    Log.w(TAG, "[Parking] invalid Shelf or DP instance, skip the event");
                    return ;
                }

                // Reads the item at index 8 of the data provider and casts it to ParkingCardItem;
                // a different item type there would throw ClassCastException.
                ParkingCardItem parkingItem = (ParkingCardItem) launcher.getQuickPage()
                                                    .getDataProvider()
                                                    .get(8);

                if (parkingItem != null && parkingItem.mViewHolder != null) {
                    ParkingCardAction.dismissSearch(
                            launcher,
                            parkingItem,
                            parkingItem.mViewHolder.getQuickPageAdapter());
                }

                // Locating is triggered even when no parking item or view holder was found above.
                ParkingCardAction.triggerLocate(context);
                // 车蓝牙泊车定位功能打开计数
                AnalyticHelper.get().putAnalytics("launcher.actions", "park_use", "au");
            } else if (ParkingCardAction.sInBTErrorDelay) {
                // Here the error delay blocked locating, and the posted task clears it after 1000
                // ms, so a later qualifying disconnect can trigger locating again.
                TaskWorkerManager.get().getShelfTaskWorker().post(
                        () -> ParkingCardAction.sInBTErrorDelay = false, 1000L);
            }
        }
    }
}
