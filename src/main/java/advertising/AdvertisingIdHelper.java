package advertising;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ads4.AdvertisingIdService;
import ads4.AdvertisingPrefs;
import ads4.BinderConnection;
import app.process.Logger;
import app.util.GlobalHolder;
import com.xiaomi.utils.ThreadUtils;

/**
 * Reads the device's advertising id and limit-ad-tracking flag from the Google Play services
 * advertising id service and keeps them in AdvertisingPrefs.
 */
public final class AdvertisingIdHelper {

    private static final String TAG = "AdvertisingIdHelper";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();

    private AdvertisingIdHelper() {
    }

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }

    public String getAdvertisingId() {
        return AdvertisingPrefs.getAdvertisingId();
    }

    /**
     * True until a read says otherwise.
     */
    public boolean isLimitAdTrackingEnabled() {
        return AdvertisingPrefs.isLimitAdTrackingEnabled();
    }

    /**
     * Reads both values again in the background; when the service can't be bound the stored
     * values stay.
     */
    public void refresh() {
        ThreadUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = GlobalHolder.getContext();
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(ACTION);
                intent.setPackage(PACKAGE);
                BinderConnection connection = new BinderConnection();
                try {
                    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        return;
                    }
                    try {
                        AdvertisingIdService service = new Proxy(connection.takeBinder());
                        AdvertisingPrefs.setAdvertisingId(service.getId());
                        AdvertisingPrefs.setLimitAdTrackingEnabled(service.isLimitAdTrackingEnabled(true));
                    } finally {
                        context.unbindService(connection);
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "advertising id refresh failed", e);
                }
            }
        });
    }

    private static final class Proxy implements AdvertisingIdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(defaultValue ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
