/*
 * Defines a cross-process contract for ad switch settings, plus a basicTypes call that shows how
 * each primitive type is passed. Stub is the receiving side: a service subclasses it, and
 * onTransact unpacks each incoming Parcel by transaction code and calls the matching method. Proxy
 * is the calling side: each method writes the interface token and its arguments, calls transact,
 * and then reads back the exception status and any result. asInterface picks between the two, and
 * both sides must agree on the codes and on the order of fields.
 */
package com.qualavel.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWriteReadSp extends android.os.IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

    void writeAdSwitchConfig(int type, int adType) throws android.os.RemoteException;

    /**
     * Only the position of the value matters across the binder; the service names this parameter
     * bgSwitchStatus.
     */
    void writeAdFlowSwitchStatus(int adType) throws android.os.RemoteException;

    void callFloatSplash(String msg) throws android.os.RemoteException;

    int readAdLockSwitchStatus() throws android.os.RemoteException;

    int readAdBackGroundSwitchStatus() throws android.os.RemoteException;


    abstract class Stub extends android.os.Binder implements IWriteReadSp {
        /**
         * Every Proxy call writes this token first, and enforceInterface in onTransact checks it.
         * attachInterface also registers it as the key that queryLocalInterface looks up. If only
         * one side changes it, every call fails the check.
         */
        private static final String DESCRIPTOR = "com.qualavel.client.IWriteReadSp";

        /**
         * The codes start at FIRST_CALL_TRANSACTION and give each method a fixed offset from 0 to
         * 5. Client and service must use the same numbers, otherwise a call reaches the wrong case
         * or falls through to the default handling.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_writeAdSwitchConfig = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_writeAdFlowSwitchStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_callFloatSplash = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_readAdLockSwitchStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_readAdBackGroundSwitchStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);


        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. asInterface relies on this to skip Parcel marshalling within the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder gives null. If the binder belongs to this process, queryLocalInterface
         * returns the Stub and it is cast directly, so calls become plain method calls. Otherwise
         * a new Proxy wraps the binder, and each call is marshalled through transact. Every call
         * with a remote binder creates a fresh Proxy.
         */
        public static IWriteReadSp asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWriteReadSp))) {
                return ((IWriteReadSp) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query with the token. Every other case
            // checks the token, reads the arguments in exactly the order the Proxy wrote them, and
            // calls the method. It then writes the no-exception marker before any result.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // A boolean travels as an int: the Proxy writes 1 or 0, and any nonzero value
                    // reads back as true.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeAdSwitchConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.writeAdSwitchConfig(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeAdFlowSwitchStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.writeAdFlowSwitchStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callFloatSplash: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.callFloatSplash(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readAdLockSwitchStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.readAdLockSwitchStatus();
                    // The status must come before the result. The Proxy calls readException first
                    // and only then readInt, so writing them in the other order would misalign the
                    // reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_readAdBackGroundSwitchStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.readAdBackGroundSwitchStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled above, including system codes, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Turns each interface call into a transact on the remote binder. The flags are 0, so the
         * call is synchronous and the caller blocks until the reply arrives.
         */
        private static class Proxy implements com.qualavel.client.IWriteReadSp {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Holds DESCRIPTOR so that every outgoing call carries the token that enforceInterface
             * on the service side expects.
             */
            String str = com.qualavel.client.IWriteReadSp.Stub.DESCRIPTOR;

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException {
                // Both Parcels come from the pool and go back to it in the finally block, even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(str);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // readException rethrows an exception that the service reported in the reply.
                    // It returns normally when the service wrote writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writeAdSwitchConfig(int type, int adType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(str);
                    _data.writeInt(type);
                    _data.writeInt(adType);
                    mRemote.transact(Stub.TRANSACTION_writeAdSwitchConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writeAdFlowSwitchStatus(int adType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(str);
                    _data.writeInt(adType);
                    mRemote.transact(Stub.TRANSACTION_writeAdFlowSwitchStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callFloatSplash(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(str);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_callFloatSplash, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readAdLockSwitchStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(str);
                    mRemote.transact(Stub.TRANSACTION_readAdLockSwitchStatus, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException has passed. If readException
                    // throws, the exception propagates and no value is returned.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public int readAdBackGroundSwitchStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(str);
                    mRemote.transact(Stub.TRANSACTION_readAdBackGroundSwitchStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Returns the same token that every call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }

}
