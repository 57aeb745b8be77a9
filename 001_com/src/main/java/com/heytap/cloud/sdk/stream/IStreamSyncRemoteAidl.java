/*
 * Binder IPC contract with three boolean calls, each keyed by a biz string and a command int and
 * carrying Map payloads. On the receiving side, Stub.onTransact checks the interface token, reads
 * the arguments in a fixed order and calls the abstract execute methods. On the calling side,
 * Proxy writes the arguments in the same order, sends a blocking transaction, rethrows any remote
 * exception and reads the result as an int. execute3 also sends a second map that comes back
 * filled: Stub writes it after the result, and Proxy reads it into the caller's map.
 */
package com.heytap.cloud.sdk.stream;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IStreamSyncRemoteAidl extends IInterface {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S t r e a m S y n c R e m o t e A i d l "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    /**
     * Interface fields are implicitly static final, so this initializer runs checkPkg when the
     * interface is initialized.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
    boolean execute(String biz, int command, Map params) throws RemoteException;

    boolean execute2(String biz, int command, Map params,boolean finishAll) throws RemoteException;
    /**
     * params is also an output: after the call returns, the entries the remote side wrote back are
     * put into this same Map object.
     */
    boolean execute3(String biz, int command, Map inParams,Map params) throws RemoteException;
/**
 * Receiving side. Subclasses implement the execute methods, and onTransact turns each incoming
 * parcel into one of those calls.
 */
public abstract static class Stub extends android.os.Binder implements com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl
{
    /**
     * Both sides must use the same descriptor. Proxy writes it as the interface token, and Stub's
     * enforceInterface checks it before reading any argument.
     */
    private static final java.lang.String DESCRIPTOR = "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl";
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S t r e a m S y n c R e m o t e A i d l $ S t u b "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    static {
        checkPkg();
    }
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
        // Registers this object as the local implementation, so asInterface in the same process
        // returns it directly instead of wrapping it in a Proxy.
        this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl interface,
     * generating a proxy if needed.
     */
    public static com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl asInterface(android.os.IBinder obj)
    {
        if ((obj==null)) {
            return null;
        }
        // queryLocalInterface finds an object only when the binder lives in this process. For a
        // remote binder it returns null, and a Proxy wraps the binder instead.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl))) {
            return (com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl)iin;
        }
        return new com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
        return this;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION: execute is +0, execute2 is +1 and execute3 is
     * +2. Proxy and Stub both use these constants, so changing one value reroutes calls to the
     * wrong method.
     */
    static final int TRANSACTION_execute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_execute2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_execute3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_execute:
            {
                // Throws before reading any argument if the parcel's token does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                java.util.HashMap _arg2;
                // Map values are rebuilt with this class's loader, so Parcelable values defined in
                // the app can be resolved.
                java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
                _arg2 = data.readHashMap(cl);
                boolean _result = this.execute(_arg0, _arg1, _arg2);
                // The reply layout is a no-exception marker followed by the result as 1 or 0,
                // which Proxy reads back with readException and then readInt.
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                return true;
            }
            case TRANSACTION_execute2:
            {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                java.util.HashMap _arg2;
                java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
                _arg2 = data.readHashMap(cl);
                boolean _arg3;
                // Booleans cross the binder as ints, and any nonzero value reads as true.
                _arg3 = (0!=data.readInt());
                boolean _result = this.execute2(_arg0, _arg1, _arg2,_arg3);
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                return true;
            }
            case TRANSACTION_execute3:
            {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                java.util.HashMap _arg2,_arg3;
                java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
                _arg2 = data.readHashMap(cl);
                _arg3 = data.readHashMap(cl);
                boolean _result = this.execute3(_arg0, _arg1, _arg2,_arg3);
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                // The map is written after the result, and execute3 may have filled it, because
                // _arg3 was passed in as its params argument.
                reply.writeMap(_arg3);
                return true;
            }
            default:
            {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
    private static class Proxy implements com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl
    {
        private android.os.IBinder mRemote;
        public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S t r e a m S y n c R e m o t e A i d l $ S t u b $ P r o x y "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
        static {
            checkPkg();
        }
        Proxy(android.os.IBinder remote)
        {
            mRemote = remote;
        }
        @Override public android.os.IBinder asBinder()
        {
            // Returns the remote binder rather than this proxy.
            return mRemote;
        }
        public java.lang.String getInterfaceDescriptor()
        {
            return DESCRIPTOR;
        }
        @Override public boolean execute(java.lang.String biz, int command, java.util.Map params) throws android.os.RemoteException
        {
            // Parcels come from the pool and are recycled in finally, so they go back even when
            // transact or readException throws.
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            boolean _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(biz);
                _data.writeInt(command);
                _data.writeMap(params);
                // Flags of 0 make this a blocking two-way call that waits for the remote result.
                mRemote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
                _reply.readException();
                _result = (0!=_reply.readInt());
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
        @Override public boolean execute2(java.lang.String biz, int command, java.util.Map params,boolean finishAll) throws android.os.RemoteException
        {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            boolean _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(biz);
                _data.writeInt(command);
                _data.writeMap(params);
                _data.writeInt(((finishAll)?(1):(0)));
                mRemote.transact(Stub.TRANSACTION_execute2, _data, _reply, 0);
                _reply.readException();
                _result = (0!=_reply.readInt());
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
        @Override public boolean execute3(java.lang.String biz, int command ,java.util.Map inParams, java.util.Map params) throws android.os.RemoteException
        {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            boolean _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(biz);
                _data.writeInt(command);
                _data.writeMap(inParams);
                _data.writeMap(params);
                // The reply is read in the order it was written: exception marker, result int,
                // then the map written back into params.
                mRemote.transact(Stub.TRANSACTION_execute3, _data, _reply, 0);
                _reply.readException();
                _result = (0!=_reply.readInt());
                // the remote side writes the output map back after the result
                _reply.readMap(params,this.getClass().getClassLoader());
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }
}
}
