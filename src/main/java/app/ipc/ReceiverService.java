/*
 * Binder interface with one call, deliver, which sends a Bundle and gets back an int. asInterface
 * returns the in-process implementation when one exists. Otherwise it wraps the binder in a Proxy,
 * which marshals the call into a Parcel transaction.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {

    int deliver(Bundle bundle) throws RemoteException;

    public abstract class Stub extends Binder implements ReceiverService {
        public static class Proxy implements ReceiverService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                super();
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int deliver(Bundle bundle) throws RemoteException {
                // Parcels come from a pool. The finally block recycles them even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token, and asInterface looks up the same
                    // string.
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // The 1 is written ahead of the bundle's contents, so the reader must read
                    // that int before the bundle.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    // Flags of 0 make the call synchronous: transact blocks until the remote side
                    // has written the reply.
                    if (!this.remote.transact(0x1, data, reply, 0x0)) {
                        int ignored = Stub.TRANSACTION_deliver;
                    }
                    // Rethrows any exception the remote side wrote into the reply, before the int
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static final int TRANSACTION_deliver;

        static {
            TRANSACTION_deliver = 0x0;
        }

        public static ReceiverService asInterface(IBinder iBinder) {
            // Returns non-null only when the binder lives in this process and was registered under
            // this descriptor.
            IInterface localInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (localInterface != null && localInterface instanceof ReceiverService) {
                return (ReceiverService) localInterface;
            }
            return new Proxy(iBinder);
        }
    }
}
