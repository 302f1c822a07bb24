/*
 * Shows short toasts on the main thread and reuses one static Toast, so a new message replaces the
 * previous text rather than queueing a second toast. getInstance lazily creates the singleton. Its
 * constructor fetches the WindowManager used to pull an already-visible toast view before it is
 * shown again.
 */
package app.util3;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import executors.AppExecutors;

import com.lorlemex.keyboard.BobbleApp;

import java.lang.ref.WeakReference;

public class ToastHelper {

    private static ToastHelper instance;
    private final WindowManager windowManager;
    private static Toast toast;

    private ToastHelper() {
        windowManager = (WindowManager) BobbleApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(final String message) {

        final WeakReference<Context> contextRef = new WeakReference<>(BobbleApp.getInstance());
        // Posting to the main-thread executor lets showToast be called from any thread, since a
        // Toast must be built and shown on a looper thread.
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context is held weakly; if it is gone by the time the task
                    // runs, nothing is shown.
                    if (contextRef.get() != null) {
                        Context context = contextRef.get();
                        if (toast == null) {
                            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(message);
                        }

                        // getView can be null, which skips this block. When the reused view is
                        // still attached and shown, it is removed first so show displays the new
                        // text. An IllegalStateException from removeView is logged and show still
                        // runs.
                        if (toast.getView() != null && toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                            try {
                                windowManager.removeView(toast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        toast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
