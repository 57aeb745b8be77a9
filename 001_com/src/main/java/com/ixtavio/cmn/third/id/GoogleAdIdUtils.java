/*
 * Reads the device's advertising identifier by binding straight to the Google Play services
 * identifier service and making one raw Binder call, without a client library. getGoogleAdId turns
 * away the main thread, checks that the Play Store package is installed, and binds with a
 * ServiceBinderConnection. It then blocks until the service hands back its binder, wraps that
 * binder in AdvertisingIdProxy for the single transaction, and unbinds afterwards. A bind that
 * fails, or a call on the main thread, yields an empty string.
 */
package com.ixtavio.cmn.third.id;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixtavio.cmn.an.log.LogTool;

import java.util.concurrent.LinkedBlockingQueue;

public class GoogleAdIdUtils {

    /**
     * The google service binder connection result
     */
    private static final class ServiceBinderConnection implements ServiceConnection {
        /**
         * Capacity is one, so the connected binder waits here for awaitBinder, and a later put
         * blocks until the first binder is taken.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        /**
         * Marks that awaitBinder has already run once, so a second call throws instead of waiting
         * on the queue again.
         */
        boolean taken = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Android delivers this callback on the main thread, and this put wakes the worker
                // thread blocked in awaitBinder.
                binderQueue.put(service);
            } catch (InterruptedException localInterruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder awaitBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            }
            this.taken = true;
            // Blocks with no timeout until onServiceConnected supplies the binder.
            return binderQueue.take();
        }

    }

    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder binder;

        public AdvertisingIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token and sends transaction 0x01. readException turns an exception
         * raised by the service into a local one before the string is read, and the finally block
         * recycles both parcels on every path.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(0x01, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Get the google Ad id
     * @param context context
     * @return the google Ad id
     * @throws PackageManager.NameNotFoundException name not found exception
     * @throws RemoteException remote exception
     * @throws InterruptedException interrupted exception
     */
    public static String getGoogleAdId(Context context) throws PackageManager.NameNotFoundException, RemoteException,
            InterruptedException {

        // waiting for the service binder blocks, so this must not run on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The connection callback comes on the main thread, so waiting for the binder here
            // would never return.
            LogTool.w("GoogleAdIdUtils", "Cannot call in the main thread, You must call in the other thread");
            return "";
        }

        PackageManager pm = context.getPackageManager();
        // Used only as a presence check: NameNotFoundException propagates when the Play Store
        // package is absent, so no bind is attempted.
        pm.getPackageInfo("com.android.vending", 0);

        ServiceBinderConnection connection = new ServiceBinderConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // Restricts the intent to the Play services package, so only that package's service can
        // answer the bind.
        intent.setPackage("com.google.android.gms");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                AdvertisingIdProxy advertisingIdProxy = new AdvertisingIdProxy(connection.awaitBinder());
                return advertisingIdProxy.getAdvertisingId();
            } finally {
                // Unbinds even when awaiting or the transaction throws, so the connection is not
                // left bound.
                context.unbindService(connection);
            }
        }
        return "";
    }
}
