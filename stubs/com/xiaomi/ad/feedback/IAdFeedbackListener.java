// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the feedback listener interface, called with nothing.
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdFeedbackListener extends IInterface {
    void onFinished(int errno) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
