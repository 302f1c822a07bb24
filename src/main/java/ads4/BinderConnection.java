/*
 * ServiceConnection that passes the binder delivered to onServiceConnected to a single caller of
 * takeBinder through a blocking queue, letting that thread wait for the connection.
 */
package ads4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BinderConnection implements ServiceConnection {
    
    boolean bound = false;
    private final BlockingQueue<IBinder> binders =  new LinkedBlockingQueue<>();

    public IBinder takeBinder() throws InterruptedException {
        // A second call throws IllegalStateException even if no binder has arrived yet, because
        // the flag is set before blocking.
        if (bound) {
            throw new IllegalStateException();
        } else {
            bound = true;
            return binders.take();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            binders.put(binder);
        } catch (InterruptedException ignored) {

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
