/*
 * Remote binder interface returning an advertising identifier and a limit-ad-tracking flag.
 */
package ads4;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    String getId() throws RemoteException;
    boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException;
}
