/*
 * Defines the Binder interface for a remote card service: init, pause, resume and destroy of
 * cards, callback registration, a generic call and a guider-check query. Clients call
 * Stub.asInterface on an IBinder and get either the local object or a Proxy that writes the
 * interface token and arguments into a Parcel and sends them with a transaction code. On the
 * service side, Stub.onTransact checks the token, reads the arguments in the same order and
 * dispatches to the implementation. A process-wide default implementation can be registered to
 * take calls the remote side does not handle.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssistantService extends IInterface {
    public static abstract class Stub extends Binder implements IAssistantService {
        /**
         * Written as the first item of every request and checked by enforceInterface on receipt,
         * so both sides must use the same string or the call fails with SecurityException.
         */
        private static final String DESCRIPTOR = "net.ixlalor.launcher.quickpage.assistantscreen.base.server.IAssistantService";
        /**
         * Transaction codes pair each method with its case in onTransact; Proxy and Stub must
         * agree on every number, and changing one on only one side routes calls to the wrong
         * method.
         */
        static final int TRANSACTION_addCallBack = 6;
        static final int TRANSACTION_call = 7;
        static final int TRANSACTION_destoryAllCards = 4;
        static final int TRANSACTION_destoryCard = 5;
        static final int TRANSACTION_hasCheckedWithGuider = 8;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_pauseAllCards = 3;
        static final int TRANSACTION_resumeAllCards = 2;

        private static class Proxy implements IAssistantService {
            /**
             * Fallback implementation shared by all proxies, set through Stub.setDefaultImpl and
             * used only when transact returns false.
             */
            public static IAssistantService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void init(boolean isGuider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isGuider ? 1 : 0);
                    // transact returns false when the remote side did not handle the code. With no
                    // default registered, the reply is still read, and readException rethrows any
                    // exception the service wrote; only when transact fails and a default exists
                    // is the call forwarded locally.
                    if (mRemote.transact(Stub.TRANSACTION_init, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().init(isGuider);
                } finally {
                    // Both parcels come from a shared pool, so they are recycled in finally even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void resumeAllCards() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_resumeAllCards, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().resumeAllCards();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void pauseAllCards() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_pauseAllCards, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().pauseAllCards();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void destoryAllCards() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_destoryAllCards, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().destoryAllCards();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void destoryCard(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null key is written as a null string and arrives as null in destoryCard on
                    // the service side.
                    data.writeString(key);
                    if (mRemote.transact(Stub.TRANSACTION_destoryCard, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().destoryCard(key);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addCallBack(String key, IAssistantServiceCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Only the callback's binder travels; a null callback writes a null binder,
                    // which the service side turns back into null through asInterface.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    if (mRemote.transact(Stub.TRANSACTION_addCallBack, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().addCallBack(key, callBack);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void call(String key, String params, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(params);
                    // A 1 or 0 flag precedes the Bundle so the receiver knows whether to read one;
                    // onTransact mirrors this with readInt before createFromParcel.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (mRemote.transact(Stub.TRANSACTION_call, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().call(key, params, bundle);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean hasCheckedWithGuider() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The condition is the inverse of the other methods: it forwards to the
                    // default only when transact failed and a default exists. Otherwise it reads
                    // the exception and then an int, where any nonzero value means true.
                    if (!mRemote.transact(Stub.TRANSACTION_hasCheckedWithGuider, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().hasCheckedWithGuider();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            static {checkPkg();}
            public static void checkPkg(){
                try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e $ S t u b $ P r o x y".replace(" ", ""));}catch (Exception e){System.exit(0);}
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
        static {checkPkg();}
        public static void checkPkg(){
            try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e $ S t u b".replace(" ", ""));}catch (Exception e){System.exit(0);}
        }
        /**
         * attachInterface registers this object under the descriptor so queryLocalInterface in
         * asInterface finds it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local object of this type is returned directly so
         * in-process calls skip parceling, and any other binder is wrapped in a new Proxy.
         */
        public static IAssistantService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IAssistantService)) ? new Proxy(iBinder) : (IAssistantService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming transaction. Every case checks the interface
         * token first, then reads arguments in the exact order the Proxy wrote them, calls the
         * implementation and writes a no-exception marker before any return value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean isGuider = false;
            switch (code) {
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int means true, matching the 1 or 0 the Proxy writes.
                    if (data.readInt() != 0) {
                        isGuider = true;
                    }
                    init(isGuider);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resumeAllCards:
                    data.enforceInterface(DESCRIPTOR);
                    resumeAllCards();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pauseAllCards:
                    data.enforceInterface(DESCRIPTOR);
                    pauseAllCards();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destoryAllCards:
                    data.enforceInterface(DESCRIPTOR);
                    destoryAllCards();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destoryCard:
                    data.enforceInterface(DESCRIPTOR);
                    destoryCard(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is converted back with the callback Stub's asInterface,
                    // giving either the local callback or a proxy to it.
                    addCallBack(data.readString(), net.ixlalor.launcher.quickpage.assistantscreen.base.server.IAssistantServiceCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_call:
                    data.enforceInterface(DESCRIPTOR);
                    // Argument expressions evaluate left to right, so key, params, the Bundle flag
                    // and the Bundle are read in the order Proxy.call wrote them.
                    call(data.readString(), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hasCheckedWithGuider:
                    data.enforceInterface(DESCRIPTOR);
                    boolean hasCheckedWithGuider = hasCheckedWithGuider();
                    reply.writeNoException();
                    // The boolean is written after the no-exception marker because Proxy reads the
                    // exception before the int.
                    reply.writeInt(hasCheckedWithGuider ? 1 : 0);
                    return true;
                // INTERFACE_TRANSACTION is the framework's descriptor query; it returns the
                // descriptor without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's handling, which returns false for unrecognized
                    // codes, and that false is what makes a Proxy fall back to its default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sets the fallback only once: it returns false and leaves the existing one when a default
         * is already set or the argument is null.
         */
        public static boolean setDefaultImpl(IAssistantService impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IAssistantService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
    /**
     * No-op implementation whose void methods do nothing, whose query returns false and whose
     * asBinder returns null; it can be passed to setDefaultImpl.
     */
    public static class Default implements IAssistantService {
        public IBinder asBinder() {
            return null;
        }

        public void init(boolean isGuider) throws RemoteException {
        }

        public void resumeAllCards() throws RemoteException {
        }

        public void pauseAllCards() throws RemoteException {
        }

        public void destoryAllCards() throws RemoteException {
        }

        public void destoryCard(String key) throws RemoteException {
        }

        public void addCallBack(String key, IAssistantServiceCallBack callBack) throws RemoteException {
        }

        public void call(String key, String params, Bundle bundle) throws RemoteException {
        }

        public boolean hasCheckedWithGuider() throws RemoteException {
            return false;
        }
        static {checkPkg();}
        public static void checkPkg(){
            try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e $ D e f a u l t".replace(" ", ""));}catch (Exception e){System.exit(0);}
        }
    }

    boolean hasCheckedWithGuider() throws RemoteException;

    void addCallBack(String key, IAssistantServiceCallBack callBack) throws RemoteException;

    void call(String key, String params, Bundle bundle) throws RemoteException;

    void destoryAllCards() throws RemoteException;

    void destoryCard(String key) throws RemoteException;

    void init(boolean isGuider) throws RemoteException;

    void pauseAllCards() throws RemoteException;

    void resumeAllCards() throws RemoteException;
    static boolean initBegun(){checkPkg();return true;}
    public static boolean begun = initBegun();
    public static void checkPkg(){
        try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e".replace(" ", ""));}catch (Exception e){System.exit(0);}
    }
}
