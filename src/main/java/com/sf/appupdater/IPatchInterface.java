/*
 * Defines a binder interface for asking another component, possibly in another process, to apply a
 * patch given its path, version name and MD5. Stub is the receiving side: it unpacks incoming
 * transactions and calls the implementer's applyPatch. asInterface returns the local object when
 * the binder is in the same process, or otherwise wraps it in Proxy, which packs the three strings
 * into a parcel and sends them synchronously.
 */
package com.sf.appupdater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPatchInterface extends IInterface {
    void applyPatch(String patchPath, String versionName, String md5) throws RemoteException;

    abstract class Stub extends Binder implements IPatchInterface {
        private static final String DESCRIPTOR = "com.sf.appupdater.IPatchInterface";
        private static final int TRANSACTION_applyPatch = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // find it without a binder round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPatchInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iinterface != null && iinterface instanceof IPatchInterface) ? ((IPatchInterface) iinterface) : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_applyPatch:
                    // Rejects parcels whose interface token is not DESCRIPTOR; the strings are
                    // then read in the same order Proxy writes them.
                    data.enforceInterface(DESCRIPTOR);
                    String patchPath = data.readString();
                    String versionName = data.readString();
                    String md5 = data.readString();
                    applyPatch(patchPath, versionName, md5);
                    // Writes the no-exception header that Proxy's readException expects.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPatchInterface {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void applyPatch(String patchPath, String versionName, String md5) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(patchPath);
                    data.writeString(versionName);
                    data.writeString(md5);
                    // Flag 0 makes the call synchronous, so it waits for the reply; readException
                    // then rethrows any exception the remote side reported.
                    remote.transact(TRANSACTION_applyPatch, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
