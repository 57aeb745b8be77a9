/*
 * Binder contract for running a numbered task with a router name and an argument map across
 * processes, built in the usual AIDL stub-and-proxy shape. On the calling side, Proxy writes the
 * interface token, name, task type and map into a parcel and sends transaction
 * TRANSACTION_execute. Stub.onTransact reads these values in the same order, calls the local
 * execute and writes back a no-exception marker and the result string. asInterface returns the
 * local object when the binder lives in the same process, and otherwise wraps the binder in a
 * Proxy.
 */
package com.heytap.statistics.upload.stream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IStreamRemoteAidl extends IInterface {

    /**
     * An interface cannot have a static block, so this field's initialiser is how checkPkg runs
     * when the interface is initialised.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * Loads the class named by the literal once its spaces are removed. If the lookup throws, the
     * process exits with status 0.
     */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . I S t r e a m R e m o t e A i d l "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 执行任务
     *
     * @param routerName router name
     * @param taskType task type
     * @param arg 参数
     *
     * @return 返回
     */
    String execute(String routerName, int taskType, Map arg) throws RemoteException;

    /**
     * 本地调用远程的方式
     */
    abstract class Stub extends Binder implements IStreamRemoteAidl {

        /**
         * Both sides must use this exact token. Otherwise enforceInterface rejects the incoming
         * call.
         */
        private static final String DESCRIPTOR = "com.heytap.statistics.upload.stream.IStreamRemoteAidl";

        /**
         * The first code available for user calls, and the only one this stub handles.
         */
        static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION);

        static {
            checkPkg();
        }

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the stub lets queryLocalInterface hand it straight back to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an android.os.IInterface, generating a
         * proxy if needed.
         */
        public static IStreamRemoteAidl asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A same-process caller gets the stub itself, so execute runs directly without
            // parcelling.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof IStreamRemoteAidl))) {
                return (IStreamRemoteAidl) iIn;
            }
            return new IStreamRemoteAidl.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_execute: {
                    // Checks the token written by Proxy.execute. A mismatch throws instead of
                    // reading the wrong data.
                    data.enforceInterface(DESCRIPTOR);
                    String routerName = data.readString();
                    int taskType = data.readInt();
                    // The map is rebuilt with this class's loader. It is read after the string and
                    // the int, the same order Proxy.execute writes them.
                    HashMap args = data.readHashMap(getClass().getClassLoader());
                    String _result = this.execute(routerName, taskType, args);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . I S t r e a m R e m o t e A i d l $ S t u b "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IStreamRemoteAidl {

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
            public String execute(String routerName, int taskType, Map args) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even if
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(routerName);
                    data.writeInt(taskType);
                    data.writeMap(args);
                    // Flag 0 makes this a blocking two-way call: the caller waits until the remote
                    // execute returns.
                    mRemote.transact(Stub.TRANSACTION_execute, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the result string is
                    // read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Same lookup-or-exit check, for the Proxy class.
             */
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . I S t r e a m R e m o t e A i d l $ S t u b $ P r o x y "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

        }

    }

}
