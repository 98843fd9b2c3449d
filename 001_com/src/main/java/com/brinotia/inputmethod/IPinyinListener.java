/*
 * Defines a one-method Binder callback interface that delivers a `long` id across processes. It
 * uses the same pattern as `IPinyin`: the side that receives events subclasses `Stub` and passes
 * it to `registerCallback`, and the service side gets a `Proxy` through `asInterface`, which
 * writes the token and id into a parcel. `onTransact` validates the token, reads the id, and
 * invokes `onTypeingEvent`.
 */
package com.brinotia.inputmethod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPinyinListener extends IInterface {
    public abstract void onTypeingEvent(final long id) throws RemoteException;

    public static abstract class Stub extends Binder implements IPinyinListener {
        private static final String DESCRIPTOR = "com.brinotia.inputmethod.IPinyinListener";

        /**
         * This is the only call code; it must match between `Stub` and `Proxy`.
         */
        static final int TRANSACTION_onTypeingEvent = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPinyinListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPinyinListener) {
                return (IPinyinListener) iin;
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
                case TRANSACTION_onTypeingEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final long id;
                    // Reads the single `long` in the order `Proxy` wrote it after the token.
                    id = data.readLong();
                    this.onTypeingEvent(id);
                    reply.writeNoException();
                    return true;
                }

                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

            }
            // Other codes go to `Binder`'s default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPinyinListener {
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
            public void onTypeingEvent(final long id) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    // Synchronous call: the sender blocks until the listener's `onTypeingEvent`
                    // returns, and any exception the listener side wrote is rethrown by
                    // `readException`.
                    mRemote.transact(Stub.TRANSACTION_onTypeingEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
