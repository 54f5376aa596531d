package org.dranetix.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenId extends IInterface {
    String queryOpenId(String packageName, String signature, String reserved);

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IOpenId {
        static final int TRANSACTION_queryOpenId = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Cast an IBinder object into an org.dranetix.openid.IOpenId interface,
         * generating a proxy if needed.
         */
        public static IOpenId asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // The descriptor must equal the token written in queryOpenId; an in-process service
            // registered under this string is returned directly, without a Parcel round trip.
            IInterface iInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface != null && iInterface instanceof IOpenId) {
                return (IOpenId) iInterface;
            }
            // A remote binder, or a local one not implementing IOpenId, is wrapped so that calls
            // go through transact.
            return new Proxy(binder);
        }

        /**
         * Proxy
         */
        public static class Proxy implements IOpenId {
            public IBinder remote;

            public Proxy(IBinder binder) {
               this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryOpenId(String packageName, String signature, String reserved) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String openId = "";
                    // Writes the RPC interface token first, then the parameters for the remote call, finally the destination method number
                    try {
                        data.writeInterfaceToken("com.heytap.openid.IOpenID");
                        data.writeString(packageName);
                        data.writeString(signature);
                        data.writeString(reserved);
                        // Flag 0 makes the call synchronous, so reply is filled when transact
                        // returns.
                        remote.transact(TRANSACTION_queryOpenId, data, reply, 0);
                        // Wait for the return packet, and get the return data from the reply object
                        reply.readException();
                        // The openId stays "" only if a throw skips this read; a null string in
                        // the reply is returned as null.
                        openId = reply.readString();
                    } finally {
                        // Recycling in finally returns both Parcels to the pool even when transact
                        // or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                    return openId;
                } catch (Throwable thrown) {
                    // The interface method declares no checked exceptions, so a RemoteException
                    // escapes through this unchecked rethrow, unwrapped.
                    throw rethrow(thrown);
                }
            }

            // Rethrows any throwable, checked or not, without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
