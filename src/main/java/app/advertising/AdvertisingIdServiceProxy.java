/*
 * Client proxy that runs each method as one binder transaction through BaseServiceProxy: build a
 * request starting with the interface token, send it, read the reply, then recycle the reply.
 * getId sends code 1 and reads a string. isAdTrackingLimited writes int 1, sends code 2 and treats
 * any nonzero reply int as true.
 */
package app.advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BaseServiceProxy implements AdvertisingIdService {
    AdvertisingIdServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isAdTrackingLimited(final boolean b) throws RemoteException {
        final var reply = createRequestParcel();
        reply.writeInt(1);
        final var parcel = transactAndRead(2, reply);
        final var value = parcel.readInt() != 0;
        parcel.recycle();
        return value;
    }

    @Override
    public final String getId() throws RemoteException {
        final var parcel = transactAndRead(1, createRequestParcel());
        final var string = parcel.readString();
        parcel.recycle();
        return string;
    }
}
