/*
 * Binder interface exposing an id string and a boolean flag; both calls may throw RemoteException.
 */
package app.advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean isAdTrackingLimited(final boolean b) throws RemoteException;
}
