// Stand-in for the settings-intelligence app's external search AIDL interface (not in android-all):
// the client side of the binder the "com.android.settings.intelligence.externalsearch" service returns.
package com.android.settings.intelligence.search.external;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISearchController extends IInterface {

    List<Result> getSearchResults(String query) throws RemoteException;

    void updateSearchIndexAsync() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one neither attaches itself under DESCRIPTOR nor
     * overrides onTransact, so it serves no calls and asInterface wraps even a local one.
     */
    abstract class Stub extends Binder implements ISearchController {
        private static final String DESCRIPTOR = "com.android.settings.intelligence.search.external.ISearchController";
        static final int TRANSACTION_getSearchResults = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateSearchIndexAsync = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static ISearchController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISearchController) {
                return (ISearchController) local;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ISearchController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<Result> getSearchResults(String query) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(query);
                    mRemote.transact(TRANSACTION_getSearchResults, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(Result.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSearchIndexAsync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_updateSearchIndexAsync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
