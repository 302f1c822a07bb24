/*
 * IntentService that takes a crash text and a module name as intent extras and passes them to
 * CrashRecorder. startMonitoring checks its arguments and starts the service. onHandleIntent runs
 * on the service's worker thread: in debug mode it shows the text as a long toast, then logs the
 * text. It then sets CrashRecorder's file saving on for debug reports and off for the rest, and
 * asks it to report the crash.
 */
package com.miui.zeus.monitor.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.GlobalHolder;
import app.process.Logger;

public class CrashMonitorService extends IntentService {
    private Handler handler;

    public static void startMonitoring(Context context, boolean isDebug, String exception, String moduleName) {
        // A null context or an empty exception or module name starts nothing and only logs a
        // warning.
        if (context == null || TextUtils.isEmpty(exception) || TextUtils.isEmpty(moduleName)) {
            Logger.warn("CrashMonitorService", "start error, param is null");
            return;
        }
        Intent intent = new Intent(context, CrashMonitorService.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        intent.putExtra("exception", exception);
        intent.putExtra("debug", isDebug);
        intent.putExtra("moduleName", moduleName);
        context.startService(intent);
    }

    public CrashMonitorService() {
        super("CrashMonitorService");
        // The handler is taken at construction, and the toast is posted through it instead of
        // being shown directly from the intent-handling thread.
        this.handler = GlobalHolder.getMainHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // GlobalHolder is given this service as its context before any crash is handled, because
        // CrashRecorder's constructor reads GlobalHolder.getContext().
        GlobalHolder.init(this);
        Logger.info("CrashMonitorService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String exception = intent.getStringExtra("exception");
        boolean isDebug = intent.getBooleanExtra("debug", false);
        if (isDebug) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Toast length 1 is Toast.LENGTH_LONG.
                    Toast.makeText(CrashMonitorService.this, exception, 1).show();
                }
            });
        }
        Logger.warn("CrashMonitorService", exception);
        // The flag is set again on every report, so a non-debug report also turns file saving off
        // for later calls.
        CrashRecorder.getInstance().setEnabled(isDebug);
        CrashRecorder.getInstance().reportCrash(exception, intent.getStringExtra("moduleName"));
    }
}
