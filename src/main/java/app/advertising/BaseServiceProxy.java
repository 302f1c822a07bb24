/*
 * Shared binder plumbing for proxies. createRequestParcel starts each request with the interface
 * token, and transactAndRead sends it and hands back the reply. Callers write their arguments
 * between these two calls and must recycle the returned reply themselves.
 */
package app.advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseServiceProxy implements IInterface {
    private final IBinder remote;

    private final String descriptor;

    protected final Parcel createRequestParcel() {
        final var parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);

        return parcel;
    }

    /**
     * The request parcel is always recycled in finally, so the caller must not use it afterwards.
     * readException rethrows an exception that the remote side wrote into the reply. On a
     * RuntimeException the reply is recycled before the exception is rethrown.
     */
    protected final Parcel transactAndRead(final int code, final Parcel parcel) throws RemoteException {
        final var reply = Parcel.obtain();

        try {
            remote.transact(code, parcel, reply, 0);
            reply.readException();
        } catch (final RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }

        return reply;
    }

    protected BaseServiceProxy(final IBinder iBinder, final String descriptor) {
        remote = iBinder;
        // The interface token is fixed; the passed descriptor is not used.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
