/*
 * Records keyboard layout and proximity data per input session on a handler thread, batches
 * unsynced configurations into files and uploads them. The command methods only wrap a command in
 * a Message for LoggerThread, whose handler passes it to SessionUploader, which keeps session
 * state, or to ProximityFileStore, which moves files between a cipher and an uploading directory.
 * A closed session with an unsynced configuration is queued; enough queued sessions become one
 * cipher file, and enough files trigger a sync that sends a batch, deleting it on success or
 * moving it back on failure. startLogger must come first, as every command method throws until the
 * thread runs.
 */
package app.swipe;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.identity.AnonymousIdManager;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.SwipePrefs;
import app.prefs.UserPrefs;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.NetworkUtils;
import app.util3.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class ProximityInfoLogger {

    public static final String LOG_TAG = "c";
    /**
     * Created lazily by getInstance. The static SessionUploader and its network callbacks reach
     * the logger through it to post follow-up commands.
     */
    private static ProximityInfoLogger instance = null;
    /**
     * Bundle keys shared by switchSession, which packs the session arguments, and the handler's
     * switch-session case, which unpacks them.
     */
    private final String keyPackageName = "KEY_PROXIMITY_INFO_PACKAGE_NAME";
    private final String keyInputType = "KEY_PROXIMITY_INFO_INPUT_TYPE";
    private final String keyLangCode = "KEY_PROXIMITY_INFO_LANG_CODE";
    private final String keyIsTransliteration = "KEY_PROXIMITY_INFO_IS_TRANSLITERATION";
    private final String keyLayoutId = "KEY_PROXIMITY_INFO_LAYOUT_ID";
    /**
     * Command codes carried in Message.what. As final fields with constant initializers they are
     * constant expressions, so the handler can use them as case labels. Codes 4 and 5 are locals
     * in their senders and literals in the handler, so both sides must change together.
     */
    private final int msgSwitchSession = 1;
    private final int msgCloseSession = 2;
    private final int msgSyncInfo = 3;
    /**
     * Single worker thread: every command, and with it every file and session operation, runs on
     * it in the order posted.
     */
    private LoggerThread handlerThread;

    private ProximityInfoLogger(Context context) {
        handlerThread = new LoggerThread("ProximityInfoHandlerThread", context);
    }

    /**
     * Posts code 4, which empties the uploading directory. It is called after a successful upload
     * so the sent batch is not sent again.
     */
    private void deleteUploadingFiles() throws Exception {
        if (handlerThread.isAlive()) {
            final int msgDeleteFilesInUploadingDir = 4;
            Message msg = new Message();
            msg.what = msgDeleteFilesInUploadingDir;
            handlerThread.postMessage(msg);
            Logger.logTagged(LOG_TAG, "deleteProximityInfoFilesFromUploadingDir called from ProximityInfoLogger");
        } else {
            throw new Exception("ProximityInfoLogger is not alive");
        }
    }

    /**
     * Synchronized lazy singleton. The first call's application context is kept, and later context
     * arguments are ignored.
     */
    public static synchronized ProximityInfoLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityInfoLogger(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts code 5, which moves every file in the uploading directory back into the cipher
     * directory so that a later sync picks it up again. It is used when an upload fails.
     */
    private void moveFilesBackToCipherDir() throws Exception {
        if (handlerThread.isAlive()) {
            final int msgMoveFilesCipherToUploadingDir = 5;
            Message msg = new Message();
            msg.what = msgMoveFilesCipherToUploadingDir;
            handlerThread.postMessage(msg);
            Logger.logTagged(LOG_TAG, "moveProximityInfoFilesToCipherDir called from ProximityInfoLogger");
        } else {
            throw new Exception("ProximityInfoLogger is not alive");
        }
    }

    public void closeSession() throws Exception {
        if (handlerThread.isAlive()) {
            Message msg = new Message();
            msg.what = msgCloseSession;
            handlerThread.postMessage(msg);
            Logger.logTagged(LOG_TAG, "closeCurrentSession called from ProximityInfoLogger");
        } else {
            throw new Exception("ProximityInfoLogger is not alive");
        }
    }

    /**
     * Starts the thread only if it is not running. A Thread can be started only once, so a call
     * after stopLogger reaches start on a finished thread, and the catch absorbs the
     * IllegalThreadStateException.
     */
    public void startLogger() {
        try {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
                Logger.logTagged(LOG_TAG, "started");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLogger() {
        try {
            if (handlerThread.isAlive()) {
                // quitSafely lets messages that are already due be handled and then ends the
                // looper. Once isAlive turns false, every command method throws.
                handlerThread.quitSafely();
                Logger.logTagged(LOG_TAG, "stopped");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startSession replaces the current session unconditionally, so callers close the previous
     * session first if it should be queued.
     */
    public void switchSession(String packageName, String inputType, String languageCode, boolean isTransliteration, long layoutId) throws Exception {
        if (handlerThread.isAlive()) {
            Bundle bundle = new Bundle();
            bundle.putString(keyPackageName, packageName);
            bundle.putString(keyInputType, inputType);
            bundle.putString(keyLangCode, languageCode);
            bundle.putBoolean(keyIsTransliteration, isTransliteration);
            bundle.putLong(keyLayoutId, layoutId);

            Message msg = new Message();
            msg.what = msgSwitchSession;
            msg.setData(bundle);

            handlerThread.postMessage(msg);
            Logger.logTagged(LOG_TAG, "switchToNewSession called from ProximityInfoLogger");
        } else {
            throw new Exception("ProximityInfoLogger is not alive");
        }
    }

    /**
     * Posts a sync. The handler uploads only while KillSwitchPrefs reports proximity logging
     * enabled, and addToSession posts this itself once enough cipher files exist.
     */
    public void syncProximityInfo() throws Exception {
        if (handlerThread.isAlive()) {
            Message msg = new Message();
            msg.what = msgSyncInfo;
            handlerThread.postMessage(msg);
            Logger.logTagged(LOG_TAG, "syncProximityInfo called from ProximityInfoLogger");
        } else {
            throw new Exception("ProximityInfoLogger is not alive");
        }
    }

    /**
     * Each file is written into the cipher directory and moved into the uploading directory while
     * a request is in flight. It is then deleted on success or moved back on failure. All calls
     * into this class come from code run by the logger thread's handler.
     */
    private static class ProximityFileStore {

        /**
         * Layout: filesDir/proximityInfo/cipher/ and filesDir/proximityInfo/uploading/, with each
         * file named name.bin when written and keeping that name when moved.
         */
        private static String baseDirName = "proximityInfo";
        private static String cipherDirName = "cipher";
        private static String uploadingDirName = "uploading";
        private static String fileExtension = ".bin";

        /**
         * fileName is resolved in the cipher directory exactly as given, with no extension added;
         * a missing file is a no-op.
         */
        static void deleteFile(Context context, String fileName) {
            String cipherDirPath = getCipherDirPath(context);
            File file = new File(cipherDirPath + "/" + fileName);
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        }

        /**
         * listFiles returns null when the uploading directory does not exist, in which case
         * nothing is deleted.
         */
        static void clearUploadingDir(Context context) {
            String uploadingDirPath = getUploadingDirPath(context);
            File uploadDir = new File(uploadingDirPath);
            File[] uploadFiles = uploadDir.listFiles();
            if (uploadFiles != null) {
                for (File uploadFile : uploadFiles) {
                    FileUtils.deleteRecursively(uploadFile);
                    Logger.logTagged(LOG_TAG, "deleted file from upload dir " + uploadFile.getName());
                }
            }
        }

        /**
         * Returns true only when a new file was created and fully written. If a file with that
         * name already exists, createNewFile returns false, nothing is written and false comes
         * back; an exception also yields false.
         */
        static boolean writeCipherFile(Context context, String fileName, String data) {
            boolean status = false;

            try {
                String cipherDirPath = getCipherDirPath(context);
                File cipherDir = new File(cipherDirPath);

                if (!cipherDir.exists()) {
                    // mkdirs also creates the proximityInfo parent, which the single-level mkdir
                    // in collectFilesForUpload needs for the uploading directory.
                    cipherDir.mkdirs();
                }

                File cipherFilePath = new File(cipherDir, fileName + fileExtension);
                boolean created = cipherFilePath.createNewFile();

                if (created) {
                    FileOutputStream stream = new FileOutputStream(cipherFilePath.getAbsolutePath());
                    try {
                        stream.write(data.getBytes());
                    } finally {
                        stream.close();
                    }
                    status = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(context, fileName);
            }

            return status;
        }

        /**
         * Counts every entry in the cipher directory, zero-length files included, and returns 0
         * when the directory does not exist yet.
         */
        private static int countCipherFiles(Context context) {
            String cipherDirPath = getCipherDirPath(context);

            File cipherDir = new File(cipherDirPath);

            if (!cipherDir.exists()) {
                return 0;
            }

            File[] cipherFiles = cipherDir.listFiles();
            return cipherFiles.length;
        }

        /**
         * Moves a batch of non-empty cipher files into the uploading directory and returns their
         * new locations, ordered by path because the set is a TreeSet. An empty set means there is
         * nothing to send.
         */
        static Set<File> collectFilesForUpload(Context context) {
            // The limit is checked after a file is added, so a batch can pass it by one file. With
            // files of 30000, 25000 and 10000 bytes in listing order, the total is 30000 after the
            // first and 55000 after the second, and the loop then stops, leaving the third for the
            // next sync. A single file over 50000 bytes is sent alone.
            final long cipherFileSizeThreshold = 50000L;
            long cipherFileSizeCount = 0L;

            Set<File> cipherFilePaths = new TreeSet<>();

            String cipherDirPath = getCipherDirPath(context);
            String uploadingDirPath = getUploadingDirPath(context);

            File cipherDir = new File(cipherDirPath);
            File uploadDir = new File(uploadingDirPath);

            if (!uploadDir.exists()) {
                uploadDir.mkdir();
            }

            File[] directoryListing = cipherDir.listFiles();
            if (directoryListing != null) {
                for (File cipherFile : directoryListing) {

                    // Zero-length files are deleted instead of moved, add nothing to the total and
                    // are reported through Utils.logSilently.
                    if (cipherFile.length() != 0) {
                        cipherFileSizeCount += cipherFile.length();
                        File uploadFile = moveFileToUploadDir(context, cipherFile);
                        cipherFilePaths.add(uploadFile);

                        Logger.logTagged(LOG_TAG, "cipherFileSizeCount = " + cipherFileSizeCount + ", last file = " + cipherFilePaths);
                    } else {
                        Logger.logTagged(LOG_TAG, "file found with size 0 bytes, name =  " + cipherFile.getName()
                                + " status : deleted");
                        ProximityFileStore.deleteFile(context, cipherFile.getName());
                        String message = "file found with size 0 bytes, name =  " + cipherFile.getName()
                                + " status : deleted";
                        Exception e = new Exception(message);
                        Utils.logSilently(LOG_TAG, e);
                    }

                    // stop collecting once the batch reaches the size limit
                    if (cipherFileSizeCount >= cipherFileSizeThreshold) {
                        break;
                    }
                }
            }
            return cipherFilePaths;
        }

        private static File moveFileToUploadDir(Context context, File file) {
            // The uploading path already ends in a slash, so the name is appended directly and the
            // file keeps its name across the move.
            String newFilePath = getUploadingDirPath(context) + file.getName();
            FileUtils.renameFile(file.getPath(), newFilePath, true);
            Logger.logTagged(LOG_TAG, "moved file to upload dir " + file.getName());
            return new File(newFilePath);
        }

        /**
         * Moves every uploading entry back into the cipher directory under the same name, so
         * collectFilesForUpload can include it in a later batch.
         */
        static void moveUploadingFilesToCipher(Context context) {
            String cipherDirPath = getCipherDirPath(context);
            String uploadingDirPath = getUploadingDirPath(context);

            File uploadDir = new File(uploadingDirPath);
            File[] directoryListing = uploadDir.listFiles();
            if (directoryListing != null) {
                for (File uploadFile : directoryListing) {
                    FileUtils.renameFile(uploadFile.getPath(), cipherDirPath + uploadFile.getName(), true);
                    Logger.logTagged(LOG_TAG, "moved file back to cipher dir " + uploadFile.getName());
                }
            }
        }

        private static String getCipherDirPath(Context context) {
            return context.getFilesDir() + "/" + baseDirName + "/" + cipherDirName + "/";
        }

        private static String getUploadingDirPath(Context context) {
            return context.getFilesDir() + "/" + baseDirName + "/" + uploadingDirName + "/";
        }
    }

    /**
     * Static session and upload state. currentSession is the open session, and pendingSessions
     * holds closed sessions whose configuration (width, height, orientation, language,
     * transliteration, layout id) is not yet marked synced, at most one per configuration.
     */
    static class SessionUploader {
        private static CopyOnWriteArrayList<SwipeKeyboardInfo> pendingSessions = new CopyOnWriteArrayList<>();
        private static SwipeKeyboardInfo currentSession;
        /**
         * Allows one request at a time: it is set false before a request is sent and set back to
         * true in both callbacks.
         */
        private static boolean canUpload = true;
        /**
         * Defaults only; addToSession reloads both from SwipePrefs before using them.
         */
        private static int sessionThreshold = 2;
        private static int fileThreshold = 2;

        /**
         * Writes all pending sessions as a "data" array to a cipher file named
         * appVersion-millis.bin and reports whether the write succeeded. On false the caller keeps
         * the sessions for a later try.
         */
        private static boolean writeSessionToCipherDir(Context context, String appVersion) {
            boolean writeStatus = false;

            try {
                JSONObject object = new JSONObject();
                object.put("data", buildJsonArray());
                String fileName = appVersion + "-" + String.valueOf(System.currentTimeMillis());
                boolean fileWriteStatus = ProximityFileStore.writeCipherFile(context, fileName, object.toString());

                if (fileWriteStatus) {
                    Logger.logTagged(LOG_TAG, "encryptFileToCipherDir true file : " + fileName);
                    writeStatus = true;
                } else {
                    Logger.logTagged(LOG_TAG, "encryptFileToCipherDir false, file : " + fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return writeStatus;
        }

        /**
         * Closes the open session. It is dropped when it has no proximity info, which happens when
         * logging was off at start or no keyboard was available. Otherwise it is queued only while
         * logging is enabled, its configuration is not marked synced in SwipePrefs and no pending
         * session has the same configuration. currentSession ends up null in every case, so a
         * second close does nothing.
         */
        static void finishCurrentSession() {
            if (currentSession != null) {
                if (currentSession.getProximityInfo() == null) {
                    currentSession = null;
                    return;
                }
                if (KillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()
                        && !SwipePrefs.getInstance().isProximityInfoSynced
                                (currentSession.getKeyboardWidth(), currentSession.getKeyboardHeight(),
                                        currentSession.getOrientation(), currentSession.getLanguageCode(),
                                        currentSession.isTransliteration(), currentSession.getLayoutId())) {
                    // Language codes compare ignoring case, so "en" and "EN" count as one
                    // configuration. Package and input type play no part, so the first session
                    // seen for a configuration is the one kept.
                    boolean isPresent = false;
                    for (SwipeKeyboardInfo swipeKeyboardInfo : pendingSessions) {
                        if (swipeKeyboardInfo.getKeyboardHeight() == currentSession.getKeyboardHeight()
                                && swipeKeyboardInfo.getKeyboardWidth() == currentSession.getKeyboardWidth()
                                && swipeKeyboardInfo.getOrientation() == currentSession.getOrientation()
                                && swipeKeyboardInfo.getLanguageCode().equalsIgnoreCase(currentSession.getLanguageCode())
                                && swipeKeyboardInfo.isTransliteration() == currentSession.isTransliteration()
                                && swipeKeyboardInfo.getLayoutId() == currentSession.getLayoutId()) {
                            isPresent = true;
                            break;
                        }
                    }
                    if (!isPresent) {
                        pendingSessions.add(currentSession);
                    }
                }
                currentSession = null;
            }
        }

        /**
         * Builds one JSON object per pending session, in list order; an exception midway leaves a
         * partial array.
         */
        private static JSONArray buildJsonArray() {
            JSONArray jsonSentences = new JSONArray();
            try {
                for (SwipeKeyboardInfo swipe : pendingSessions) {
                    JSONObject swipejsonObject = swipe.toJson();
                    jsonSentences.put(swipejsonObject);
                }
                Logger.logTagged(LOG_TAG, "ProximityInfoWriter nativeWriterCalled jsonSentences: " + jsonSentences.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonSentences;
        }

        /**
         * Runs at session start and fills the new session from the keyboard, settings and device
         * prefs. The write step below covers only sessions closed earlier, because the session
         * being filled joins pendingSessions only when it is closed.
         */
        private static void addToSession(Context context, String packageName, String inputType, String languageCode, boolean isTransliteration, long layoutId) {
            if (currentSession == null) {
                currentSession = new SwipeKeyboardInfo();
            }

            currentSession.setText(inputType);
            currentSession.setTrail(packageName);
            currentSession.setLanguageCode(languageCode);
            currentSession.setTransliteration(isTransliteration);
            currentSession.setLayoutId(layoutId);

            Keyboard keyboard = KeyboardSwitcher.getInstance().getKeyboard();
            // Without a keyboard the proximity info stays null, and finishCurrentSession later
            // drops the session.
            if (keyboard != null) {
                currentSession.setProximityInfo(keyboard.getProximityInfo());
            }

            currentSession.setOrientation(Settings.getInstance().getCurrent().mDisplayOrientation);
            currentSession.setKeyboardHeight(KeyboardSwitcher.getInstance().getKeyboardHeight());

            // Keyboard width comes from the stored device width, while the height comes from the
            // live keyboard switcher.
            currentSession.setKeyboardWidth(DevicePrefs.getInstance().getDeviceWidth());
            currentSession.setScreenHeight(DevicePrefs.getInstance().getScreenHeight());
            currentSession.setScreenWidth(DevicePrefs.getInstance().getScreenWidth());

            sessionThreshold = SwipePrefs.getInstance().getProximityInfoEncryptedSessionCount();
            fileThreshold = SwipePrefs.getInstance().getProximityInfoUploadFileCount();
            String appVersion = String.valueOf(AppPrefs.getInstance().getAppVersion());

            // With a threshold of 2 and two distinct configurations pending, one file holds both,
            // each configuration is marked synced so finishCurrentSession will not queue it again,
            // and the list is cleared. If the write fails, nothing is marked and the sessions stay
            // queued for the next start.
            if (pendingSessions.size() >= sessionThreshold) {
                boolean proximityInfoWritingStatus = writeSessionToCipherDir(context, appVersion);
                if (proximityInfoWritingStatus) {
                    for (SwipeKeyboardInfo swipeKeyboardInfo : pendingSessions) {
                        SwipePrefs.getInstance().setProximityInfoSynced(swipeKeyboardInfo.getKeyboardWidth(),
                                swipeKeyboardInfo.getKeyboardHeight(), swipeKeyboardInfo.getOrientation(),
                                swipeKeyboardInfo.getLanguageCode(), swipeKeyboardInfo.isTransliteration(),
                                swipeKeyboardInfo.getLayoutId(), true);
                    }
                    SwipePrefs.getInstance().apply();
                    pendingSessions.clear();
                }
            }

            // Posting from the logger thread queues the sync behind the current message, so it
            // runs after startSession returns. With fileThreshold 2, any count of two or more
            // cipher files triggers it.
            if (ProximityFileStore.countCipherFiles(context) >= fileThreshold && context != null) {
                try {
                    ProximityInfoLogger.getInstance(context).syncProximityInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Always replaces currentSession with a fresh object, discarding any unclosed one. With
         * logging disabled that object keeps a null proximity info, so closing it drops it.
         */
        static void startSession(Context context, String packageName, String inputType, String languageCode, boolean isTransliteration, long layoutId) {
            try {
                currentSession = new SwipeKeyboardInfo();
                if (KillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
                    addToSession(context, packageName, inputType, languageCode, isTransliteration, layoutId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void syncSessions(Context context) {
            try {
                if (KillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
                    uploadSessions(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends one batch per call, and only when the Utils flag checked first is on, the device
         * is connected and no request is in flight. Otherwise the files stay where they are for a
         * later sync.
         */
        private static void uploadSessions(final Context context) {
            if (!Utils.isCrashlyticsOn()) return;

            if (NetworkUtils.isConnected(context)) {
                if (canUpload) {
                    Set<File> lastFiles = ProximityFileStore.collectFilesForUpload(context);
                    if (lastFiles.isEmpty()) {
                        canUpload = true;
                        return;
                    }
                    // Closed until a callback runs, so syncs handled meanwhile skip without
                    // touching the uploading directory.
                    canUpload = false;
                    String appVersion = String.valueOf(AppUtils.getVersionCode(context));

                    // Metadata goes as text parts: advertising id, anonymous instance id, app
                    // version code, device type and OS release.
                    ANRequest.MultiPartBuilder requestBuilder = AndroidNetworking.upload(ApiEndPoint.backend("https://log-api.typing-app.example/v1/logs/proximityData"))
                            .setTag("uploadProximityInfo")
                            .addMultipartParameter(AppConstants.advertisingIdKey, UserPrefs.getInstance().getAdvertisingId())
                            .addMultipartParameter("instanceId", AnonymousIdManager.getAnonymousId(context))
                            .addMultipartParameter("appVersion", appVersion)
                            .addMultipartParameter("deviceType", "android")
                            .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                            .setPriority(Priority.HIGH);

                    for (File file : lastFiles) {
                        // Each file becomes its own part, named "file_" plus its file name, for
                        // example file_appVersion-millis.bin.
                        requestBuilder.addMultipartFile("file_" + file.getName(), file);
                    }

                    // The request runs asynchronously, and the callbacks only post commands, so
                    // file changes still happen on the logger thread.
                    requestBuilder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Delete is posted before sync and the handler runs them in order,
                                // so the sent batch is gone before the next one is moved in.
                                // Repeated successes drain the cipher directory batch by batch.
                                ProximityInfoLogger.getInstance(context).deleteUploadingFiles();
                                ProximityInfoLogger.getInstance(context).syncProximityInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                canUpload = true;
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // If the application instance is null, nothing is posted and the
                                // batch stays in the uploading directory, which
                                // collectFilesForUpload does not read.
                                if (BobbleApp.getInstance() != null) {
                                    ProximityInfoLogger.getInstance(BobbleApp.getInstance()).moveFilesBackToCipherDir();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Reopened on failure too, so a later sync can resend the
                                // moved-back files.
                                canUpload = true;
                                if (anError != null && anError.getMessage() != null) {
                                    Logger.logTagged(LOG_TAG, anError.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * An inner class, so the handler can read the outer instance's command codes and Bundle keys.
     */
    private class LoggerThread extends HandlerThread {
        private Context context;
        private Handler handler;

        private LoggerThread(String name, Context context) {
            super(name);
            this.context = context;
        }

        /**
         * handler is assigned in onLooperPrepared on the worker thread, after isAlive already
         * returns true, so a message posted right after start waits for it, as getLooper waits for
         * the looper. Null messages are ignored.
         */
        void postMessage(Message msg) {
            if (msg != null) {
                synchronized (this) {
                    // The loop rechecks after each wakeup and stops waiting if the thread has
                    // ended.
                    while (handler == null && isAlive()) {
                        try {
                            wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                handler.sendMessage(msg);
            }
        }

        @Override
        protected void onLooperPrepared() {
            // Bound to this thread's looper, so each handleMessage call runs here, one message at
            // a time, in posting order.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each case catches its own exceptions so that one failing command does not
                    // end the looper; codes outside 1 to 5 are ignored.
                    switch (msg.what) {
                        case msgSwitchSession:
                            try {
                                SessionUploader.startSession(context, msg.getData().getString(keyPackageName), msg.getData().getString(keyInputType), msg.getData().getString(keyLangCode), msg.getData().getBoolean(keyIsTransliteration), msg.getData().getLong(keyLayoutId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.logTagged(LOG_TAG, "MSG_SWITCH_NEW_SESSION received by BobbleSwipeHandlerThread");
                            break;
                        case msgCloseSession:
                            try {
                                SessionUploader.finishCurrentSession();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.logTagged(LOG_TAG, "MSG_CLOSE_SESSION received by BobbleSwipeHandlerThread");
                            break;
                        case msgSyncInfo:
                            try {
                                SessionUploader.syncSessions(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.logTagged(LOG_TAG, "MSG_SYNC_SWIPE_TO_SERVER received by BobbleSwipeHandlerThread");
                            break;
                        // Code 4 empties the uploading directory after a successful upload.
                        case 4:
                            try {
                                ProximityFileStore.clearUploadingDir(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.logTagged(LOG_TAG, "MSG_DELETE_FILES_IN_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                        // Code 5 moves uploading files back into the cipher directory after a
                        // failed upload.
                        case 5:
                            try {
                                ProximityFileStore.moveUploadingFilesToCipher(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.logTagged(LOG_TAG, "MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                    }
                }
            };
            // Wakes postMessage callers blocked in wait. Their wait has no timeout, so without
            // this they would stay blocked.
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
