package app.swipe;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lorlemex.keyboard.api.ApiEndPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.util3.Logger;

/**
 * Records the words typed by swiping in an editor session, with their traces and whether the user
 * rejected or replaced them. A finished session is written as a JSON file; syncSwipesToServer
 * uploads the files and deletes them once the server took them. All work runs on the logger's own
 * thread, between start() and stop().
 */
public class SwipeLogger {
    private static final String LOG_TAG = "SwipeLogger";
    private static final String SESSIONS_DIR = "swipe_sessions";
    private static final String UPLOAD_URL = ApiEndPoint.backend("https://log-api.typing-app.example/v1/logs/swipeData");

    private static SwipeLogger sInstance;

    private final Context mContext;
    private HandlerThread mThread;
    private Handler mHandler;
    private SwipeSessionInfo mCurrentSession;
    private boolean mUploading;

    private SwipeLogger(final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SwipeLogger getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new SwipeLogger(context);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mThread == null) {
            mThread = new HandlerThread(LOG_TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public synchronized void stop() {
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    /** Runs the task on the logger's thread; nothing runs while the logger is stopped. */
    private synchronized void post(final Runnable task) {
        if (mHandler != null) {
            mHandler.post(task);
        }
    }

    /** Starts a session for the editor, ending any session still open. */
    public void startSession(final String packageName, final String inputType, final String languageCodes) {
        post(() -> {
            finishCurrentSession();
            final SwipeSessionInfo session = new SwipeSessionInfo();
            session.setPackageName(packageName);
            session.setField(inputType);
            session.setLanguageCode(languageCodes == null ? "" : languageCodes);
            session.setTimestamp(System.currentTimeMillis());
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            session.setScreenWidth(metrics.widthPixels);
            session.setScreenHeight(metrics.heightPixels);
            session.setOrientation(mContext.getResources().getConfiguration().orientation);
            session.setSwipes(new ArrayList<>());
            mCurrentSession = session;
        });
    }

    /** A word entered by a swipe, with its trace as JSON. */
    public void logSwipe(final String word, final String trail) {
        post(() -> {
            if (mCurrentSession == null) return;
            final CorrectionRecord record = new CorrectionRecord();
            record.setText(word);
            record.setTrail(trail);
            mCurrentSession.getSwipes().add(record);
        });
    }

    /** Whether the user took back the last swiped word. */
    public void logTextRejection(final boolean isRejected) {
        post(() -> {
            final CorrectionRecord last = lastRecord();
            if (last != null) last.setRejected(isRejected);
        });
    }

    /** The text that replaced the last swiped word. */
    public void logSwipeTextUpdate(final String text) {
        post(() -> {
            final CorrectionRecord last = lastRecord();
            if (last != null) last.setReplacedText(text);
        });
    }

    private CorrectionRecord lastRecord() {
        if (mCurrentSession == null || mCurrentSession.getSwipes().isEmpty()) return null;
        return mCurrentSession.getSwipes().get(mCurrentSession.getSwipes().size() - 1);
    }

    public void finishSession() {
        post(this::finishCurrentSession);
    }

    /** Writes the session, when it has swipes, to its own file. */
    private void finishCurrentSession() {
        final SwipeSessionInfo session = mCurrentSession;
        mCurrentSession = null;
        if (session == null || session.getSwipes().isEmpty()) return;
        final File dir = new File(mContext.getFilesDir(), SESSIONS_DIR);
        if (!dir.exists() && !dir.mkdirs()) return;
        final File file = new File(dir, session.getTimestamp() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(session.toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "could not write swipe session", e);
        }
    }

    /** Uploads the written sessions; each file is deleted once the server took it. */
    public void syncSwipesToServer() {
        post(() -> {
            if (mUploading) return;
            final File[] files = new File(mContext.getFilesDir(), SESSIONS_DIR).listFiles();
            if (files == null || files.length == 0) return;
            mUploading = true;
            final ANRequest.MultiPartBuilder builder = AndroidNetworking.upload(UPLOAD_URL)
                    .setTag("uploadSwipeSessions");
            for (final File file : files) {
                builder.addMultipartFile("file_" + file.getName(), file);
            }
            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(final String response) {
                    post(() -> {
                        for (final File file : files) {
                            file.delete();
                        }
                        mUploading = false;
                    });
                }

                @Override
                public void onError(final ANError anError) {
                    post(() -> mUploading = false);
                }
            });
        });
    }
}
