/*
 * Exposes three home-screen layout operations (read, set, restore) to other processes over Android
 * Binder. On the calling side, asInterface hands back either the in-process object or a Proxy that
 * writes the interface token and arguments into a Parcel, transacts, then reads back any remote
 * exception and the result. On the receiving side, Stub.onTransact checks the token, dispatches on
 * the transaction code to the local implementation, and writes a no-exception marker followed by
 * the result. A static default implementation shared by all proxies, settable once, answers calls
 * whenever transact reports the code was not handled.
 */
package net.ixlalor.launcher.layoutservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILauncherLayoutService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ILauncherLayoutService {
        private static final String DESCRIPTOR = "net.ixlalor.launcher.layoutservice.ILauncherLayoutService";
        /**
         * Both sides must agree on these numbers; restore is offset 2 and set is offset 1, so the
         * codes do not follow declaration order.
         */
        static final int TRANSACTION_getHomeScreen = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_restoreHomeScreen = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setHomeScreen = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an ILauncherLayoutService interface,
         * generating a proxy if needed.
         */
        public static ILauncherLayoutService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // The local interface is found only when the binder was attached with this descriptor
            // in the same process, as the Stub constructor does, letting in-process callers skip
            // parceling entirely.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILauncherLayoutService))) {
                return ((ILauncherLayoutService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Returns the native [android.os.Binder] interface object associated with this binder.
         */
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Only the first non-null implementation is kept; any later call returns false and leaves
         * the existing default in place.
         */
        public static boolean setDefaultImpl(ILauncherLayoutService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILauncherLayoutService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without enforcing a token, since callers use
                // this to learn which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getHomeScreen: {
                    // enforceInterface throws if the token written by the Proxy differs from this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getHomeScreen();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setHomeScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.setHomeScreen(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints; the Proxy treats any nonzero value as true.
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_restoreHomeScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.restoreHomeScreen();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's own handling of the standard
                    // transaction codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ILauncherLayoutService {
            /**
             * Static, so one fallback is shared by every Proxy instance.
             */
            public static ILauncherLayoutService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getHomeScreen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // The token goes first so that enforceInterface on the receiving side reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHomeScreen, _data, _reply, 0);
                    // A false status means the remote side did not handle the code; the default
                    // implementation answers if one is set, otherwise the reply is still read
                    // below.
                    if (!_status && ILauncherLayoutService.Stub.getDefaultImpl() != null) {
                        return ILauncherLayoutService.Stub.getDefaultImpl().getHomeScreen();
                    }
                    // Rethrows an exception the remote side wrote in place of writeNoException,
                    // before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // The finally block recycles both parcels on every exit, including the early
                    // default-implementation return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean setHomeScreen(String screen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument must be written after the token, matching the order onTransact
                    // reads it.
                    _data.writeString(screen);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setHomeScreen, _data, _reply, 0);
                    if (!_status && ILauncherLayoutService.Stub.getDefaultImpl() != null) {
                        return ILauncherLayoutService.Stub.getDefaultImpl().setHomeScreen(screen);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean restoreHomeScreen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_restoreHomeScreen, _data, _reply, 0);
                    if (!_status && ILauncherLayoutService.Stub.getDefaultImpl() != null) {
                        return ILauncherLayoutService.Stub.getDefaultImpl().restoreHomeScreen();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public Stub() {
            // Registering this object under the descriptor is what lets asInterface return it
            // directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
    }

    String getHomeScreen() throws RemoteException;

    boolean setHomeScreen(String screen) throws RemoteException;

    boolean restoreHomeScreen() throws RemoteException;

    /**
     * Fallback that does nothing: null layout, false for both updates, and no binder, suitable for
     * passing to setDefaultImpl.
     */
    class Default implements ILauncherLayoutService {
        public String getHomeScreen() throws RemoteException {
            return null;
        }

        public boolean setHomeScreen(String screen) throws RemoteException {
            return false;
        }

        public boolean restoreHomeScreen() throws RemoteException {
            return false;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
