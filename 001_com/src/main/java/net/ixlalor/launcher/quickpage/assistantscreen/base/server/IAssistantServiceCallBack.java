/*
 * Defines a Binder callback contract with three one-way calls and the marshalling code for both
 * ends of it. A caller gets an implementation from Stub.asInterface. A binder in the same process
 * is returned as is. Otherwise a Proxy writes the interface token and the arguments into a Parcel
 * and sends them with transact. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the abstract methods. A static fallback, stored through
 * setDefaultImpl, receives a call whenever transact returns false, and each nested type runs
 * checkPkg when its class is initialized.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAssistantServiceCallBack extends IInterface {
    /**
     * Interface fields are implicitly static final, so computing this field runs checkPkg when the
     * interface is initialized; the stored value is always true.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this class cannot be found under its expected name.
    static void checkPkg() {
        // The spaces are stripped from the literal before the lookup, and any exception from
        // Class.forName ends the whole process with exit status 0.
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e C a l l B a c k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAssistantServiceCallBack {
        /**
         * Every Proxy call writes this token first and onTransact verifies it with
         * enforceInterface, which throws SecurityException when the two sides disagree.
         */
        private static final String DESCRIPTOR = "net.ixlalor.launcher.quickpage.assistantscreen.base.server.IAssistantServiceCallBack";

        static {
            checkPkg();
        }

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // hand back this same object in-process, so no Parcel marshalling happens.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAssistantServiceCallBack interface,
         * generating a proxy if needed.
         */
        public static IAssistantServiceCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from another process yields null here, and that binder is then wrapped in a
            // new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAssistantServiceCallBack))) {
                return ((IAssistantServiceCallBack) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query without any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_dataChange: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // Proxy.dataChange writes 1 before a non-null Bundle and 0 for null, so this
                    // flag must be read first to restore a null argument.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.dataChange(_arg0);
                    return true;
                }
                case TRANSACTION_cardInitList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<android.os.Bundle> _arg0;
                    // Mirrors writeTypedList on the Proxy side: a null list sent as size -1 comes
                    // back as null, and otherwise each Bundle is rebuilt in order.
                    _arg0 = data.createTypedArrayList(Bundle.CREATOR);
                    this.cardInitList(_arg0);
                    return true;
                }
                case TRANSACTION_guiderStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints, and any non-zero value reads as true.
                    _arg0 = (0 != data.readInt());
                    this.guiderStatusChanged(_arg0);
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e C a l l B a c k $ S t u b "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Client-side wrapper that holds only the remote binder, so each call obtains, fills and
         * recycles its own Parcel.
         */
        private static class Proxy implements IAssistantServiceCallBack {
            private IBinder mRemote;

            static {
                checkPkg();
            }

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void dataChange(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come before the arguments because onTransact calls
                    // enforceInterface before it reads anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY, so no reply Parcel is passed and the call does not
                    // wait for the remote method. A false status falls back to the default
                    // implementation when one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_dataChange, _data, null, 1);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dataChange(bundle);
                        return;
                    }
                } finally {
                    // The finally block returns the Parcel to the pool even when transact throws
                    // RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void cardInitList(List<Bundle> bundles) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list size, or -1 for a null list, followed by each Bundle; this
                    // matches createTypedArrayList in onTransact.
                    _data.writeTypedList(bundles);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cardInitList, _data, null,
                            1);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().cardInitList(bundles);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void guiderStatusChanged(boolean isEnabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((isEnabled ? 1 : 0));
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_guiderStatusChanged, _data, null, 1);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().guiderStatusChanged(isEnabled);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e C a l l B a c k $ S t u b $ P r o x y "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
            /**
             * A process-wide fallback shared by every Proxy instance, read through getDefaultImpl
             * after each failed transact.
             */
            public static IAssistantServiceCallBack sDefaultImpl;
        }

        /**
         * Codes follow the method order starting at FIRST_CALL_TRANSACTION. Proxy and onTransact
         * must use the same values, so renumbering changes the wire format.
         */
        static final int TRANSACTION_dataChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cardInitList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_guiderStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Stores only the first non-null implementation. Any later call, or a null argument,
         * returns false and keeps the current value.
         */
        public static boolean setDefaultImpl(IAssistantServiceCallBack impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAssistantServiceCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: each callback ignores its arguments, and asBinder returns null
     * because no binder backs it.
     */
    public static class Default implements IAssistantServiceCallBack {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . I A s s i s t a n t S e r v i c e C a l l B a c k $ D e f a u l t "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void dataChange(Bundle bundle) throws RemoteException {
        }

        @Override
        public void cardInitList(List<Bundle> bundles) throws RemoteException {
        }

        @Override
        public void guiderStatusChanged(boolean isEnabled) throws RemoteException {
        }
    }

    public void dataChange(Bundle bundle) throws RemoteException;

    public void cardInitList(List<Bundle> bundles) throws RemoteException;

    public void guiderStatusChanged(boolean isEnabled) throws RemoteException;
}
