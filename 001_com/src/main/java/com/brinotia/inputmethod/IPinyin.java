/*
 * Defines a Binder IPC interface with three calls. On the calling side, `Proxy` writes each call
 * into a `Parcel` with an interface token, a transaction code and the arguments, then waits for
 * the reply. On the receiving side, `Stub.onTransact` checks the token, reads the arguments back
 * in the same order, dispatches to the abstract methods a service subclass implements, and writes
 * an empty no-exception reply. `asInterface` returns the local object when the binder lives in the
 * same process and otherwise wraps the binder in a `Proxy`. Callbacks cross the boundary as
 * binders and are rebuilt through `IPinyinListener.Stub.asInterface`.
 */
package com.brinotia.inputmethod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 输入法功能服务接口
 */

public interface IPinyin extends IInterface {
    /**
     * The boolean travels as an int, 1 for true and 0 for false; the receiver treats any nonzero
     * value as true.
     */
    public abstract void setOptions(final boolean typeing, final int times) throws RemoteException;

    public abstract void registerCallback(final IPinyinListener callback) throws RemoteException;

    public abstract void unregisterCallback(final IPinyinListener callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IPinyin {
        /**
         * Both sides must use this exact token: `enforceInterface` on the receiver rejects a
         * parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.brinotia.inputmethod.IPinyin";

        /**
         * Codes are offsets from `FIRST_CALL_TRANSACTION`, shared by `Stub` and `Proxy`;
         * renumbering them breaks callers built against the old numbering.
         */
        static final int TRANSACTION_setOptions = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under the descriptor lets `queryLocalInterface` find it, so
            // same-process callers bypass parcels entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPinyin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means caller and service share a process, so methods are
            // invoked directly; otherwise calls go through the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPinyin) {
                return (IPinyin) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean typeing;
                    // Read order must mirror `Proxy.setOptions`: first the flag int, then `times`.
                    typeing = 0 != data.readInt();
                    final int times;
                    times = data.readInt();
                    this.setOptions(typeing, times);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    final IPinyinListener callback;
                    // A null binder from the parcel yields a null listener, so `registerCallback`
                    // implementations can receive null.
                    callback = IPinyinListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    final IPinyinListener callback;
                    callback = IPinyinListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                // Standard descriptor query used by the framework to identify the interface behind
                // a binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

            }
            // Unknown codes fall through to `Binder`'s default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPinyin {
            private IBinder mRemote;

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
            public void setOptions(final boolean typeing, final int times) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt((typeing ? 1 : 0));
                    _data.writeInt(times);
                    // Flags 0 makes a synchronous call that blocks until the service's
                    // `onTransact` returns.
                    mRemote.transact(Stub.TRANSACTION_setOptions, _data, _reply, 0);
                    // Rethrows on this side any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycling in `finally` returns both parcels to the pool even when `transact`
                    // or `readException` throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(final IPinyinListener callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than being skipped.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(final IPinyinListener callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
