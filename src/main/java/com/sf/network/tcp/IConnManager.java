/*
 * The Stub is the service-side end: onTransact reads the interface token and the arguments from a
 * Parcel, calls the matching method, and writes an exception header plus any result. The Proxy is
 * the client-side end: it writes the token and the arguments in the same order, then transacts
 * synchronously and reads the reply. Both sides must agree on DESCRIPTOR, on the transaction codes
 * and on the argument order. asInterface decides which path a caller gets: the local Stub itself
 * or a Proxy around the binder.
 */
package com.sf.network.tcp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of SfPushService (hand-written AIDL form). The service runs in its own process
 * (":push"), so callers in the main process talk to it through the Proxy.
 */
public interface IConnManager extends IInterface {

    void setServerHost(String alias) throws RemoteException;

    void bindTags(String tags) throws RemoteException;

    void startPush() throws RemoteException;

    void disconnect() throws RemoteException;

    void setTimeout(long mid) throws RemoteException;

    String getToken() throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    void resetServerHost(String serverHost) throws RemoteException;

    void setKeepAlive(boolean isActive) throws RemoteException;

    void setHeartbeatInterval(int param) throws RemoteException;

    abstract class Stub extends Binder implements IConnManager {
        /**
         * The Proxy writes this token before every call, and onTransact checks it through
         * enforceInterface. It is also the answer to INTERFACE_TRANSACTION. Changing it on one
         * side only makes every call fail.
         */
        private static final String DESCRIPTOR = "com.sf.network.tcp.IConnManager";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION in declaration order. The range
         * check in onTransact treats setServerHost as the lowest and setHeartbeatInterval as the
         * highest, and the switch's default branch serves setHeartbeatInterval. A new method
         * therefore needs a code after the last one, plus updates to both the check and the
         * switch.
         */
        static final int TRANSACTION_setServerHost = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_bindTags = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startPush = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setTimeout = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resetServerHost = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setKeepAlive = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setHeartbeatInterval = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Registers this object under DESCRIPTOR, so that queryLocalInterface in the same process
         * finds it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process gives the Stub itself, so
         * calls become plain Java calls with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static IConnManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnManager) {
                return (IConnManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This answers before enforceInterface, since such a transaction carries no interface
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range are left to Binder.onTransact.
            if (code < TRANSACTION_setServerHost || code > TRANSACTION_setHeartbeatInterval) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the token written by the Proxy's begin() is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setServerHost:
                    setServerHost(data.readString());
                    break;
                case TRANSACTION_bindTags:
                    bindTags(data.readString());
                    break;
                case TRANSACTION_startPush:
                    startPush();
                    break;
                case TRANSACTION_disconnect:
                    disconnect();
                    break;
                case TRANSACTION_setTimeout:
                    setTimeout(data.readLong());
                    break;
                // Calls that return a value write the exception header and then the result, and
                // return here. The shared writeNoException below would otherwise land after the
                // result, where the Proxy does not expect it.
                case TRANSACTION_getToken:
                    String token = getToken();
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                case TRANSACTION_isLoggedIn:
                    boolean loggedIn = isLoggedIn();
                    reply.writeNoException();
                    // A boolean crosses as an int, 1 or 0, and the reading side treats any nonzero
                    // value as true. setKeepAlive uses the same encoding.
                    reply.writeInt(loggedIn ? 1 : 0);
                    return true;
                case TRANSACTION_resetServerHost:
                    resetServerHost(data.readString());
                    break;
                case TRANSACTION_setKeepAlive:
                    setKeepAlive(data.readInt() != 0);
                    break;
                // Only TRANSACTION_setHeartbeatInterval can reach this branch, because the range
                // check has already removed every other unmatched code.
                default:
                    setHeartbeatInterval(data.readInt());
                    break;
            }
            // Void calls send back only the exception header, which the Proxy's readException
            // consumes.
            reply.writeNoException();
            return true;
        }

        /**
         * Used when the binder belongs to another process. Each method writes its arguments in the
         * order the matching case in onTransact reads them.
         */
        private static class Proxy implements IConnManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Takes a Parcel from the pool and writes the token first, because onTransact enforces
             * it before reading any argument.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and reads the reply's exception; the caller recycles the reply. */
            private Parcel send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a blocking call that returns once the Stub has filled the
                    // reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply header.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // The caller never receives the reply on failure, so it is recycled here. data
                    // is recycled on every path, so callers must not use it after send.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setServerHost(String alias) throws RemoteException {
                Parcel data = begin();
                data.writeString(alias);
                // The reply holds only the exception header, so it is recycled at once.
                send(TRANSACTION_setServerHost, data).recycle();
            }

            @Override
            public void bindTags(String tags) throws RemoteException {
                Parcel data = begin();
                data.writeString(tags);
                send(TRANSACTION_bindTags, data).recycle();
            }

            @Override
            public void startPush() throws RemoteException {
                send(TRANSACTION_startPush, begin()).recycle();
            }

            @Override
            public void disconnect() throws RemoteException {
                send(TRANSACTION_disconnect, begin()).recycle();
            }

            @Override
            public void setTimeout(long mid) throws RemoteException {
                Parcel data = begin();
                // The long is written with writeLong, matching readLong on the Stub side.
                data.writeLong(mid);
                send(TRANSACTION_setTimeout, data).recycle();
            }

            @Override
            public String getToken() throws RemoteException {
                // The result follows the exception header that send has already read. The reply is
                // recycled even if reading fails.
                Parcel reply = send(TRANSACTION_getToken, begin());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isLoggedIn() throws RemoteException {
                Parcel reply = send(TRANSACTION_isLoggedIn, begin());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void resetServerHost(String serverHost) throws RemoteException {
                Parcel data = begin();
                data.writeString(serverHost);
                send(TRANSACTION_resetServerHost, data).recycle();
            }

            @Override
            public void setKeepAlive(boolean isActive) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isActive ? 1 : 0);
                send(TRANSACTION_setKeepAlive, data).recycle();
            }

            @Override
            public void setHeartbeatInterval(int param) throws RemoteException {
                Parcel data = begin();
                data.writeInt(param);
                send(TRANSACTION_setHeartbeatInterval, data).recycle();
            }
        }
    }
}
