/*
 * Collects foreground event JSON on a dedicated handler thread and stores it in preferences. Once
 * a threshold is reached it turns the stored events into encrypted, gzipped files that are
 * uploaded in batches. Callers get the singleton, call start(), then logEvent. Each event travels
 * as a message to the handler, is queued five at a time, and is merged into the stored buffer. It
 * is then encrypted into the cipher directory, compressed into the gzip directory and moved to the
 * uploading directory for a multipart request. Success deletes the uploading files and records the
 * time; failure moves them back to gzip for the next attempt.
 */
package app.analytics3;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.ForegroundEventData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import app.identity.AnonymousIdManager;
import app.prefs.AppPrefs;
import app.prefs.SessionEventPrefs;
import app.prefs.UserPrefs;
import app.util3.AppConstants;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.NetworkUtils;
import app.util3.Utils;

public class SessionLogger {
    /**
     * Message codes read by the switch in createHandler; each selects one action on the handler
     * thread.
     */
    private static final int MSG_UPLOAD = 100;
    private static final int MSG_LOG_EVENT = 101;
    private static final int MSG_FORCE_SYNC = 102;

    /**
     * Bundle keys: eventsLogKey carries an events string for MSG_UPLOAD, forceSyncedKey the
     * boolean for MSG_FORCE_SYNC, and eventPrefKey one event's JSON for MSG_LOG_EVENT.
     */
    private static final String eventsLogKey = "SESSION_EVENTS_LOG";
    private static final String forceSyncedKey = "KEY_EVENTS_LOG_FORCE_SYNCED";
    private static final String eventPrefKey = "SESSION_EVENTS_LOG_FOR_PREF";
    /**
     * In-memory batch of event JSON strings. It is changed only by queueEvent, which runs on the
     * handler thread, and is cleared after each batch is persisted.
     */
    private static CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList<>();
    private static SessionLogger instance;

    private EventHandlerThread handlerThread;

    /**
     * Creates the thread without starting it, so start() must run before logEvent or forceSync can
     * succeed.
     */
    private SessionLogger(Context context) {
        this.handlerThread = new EventHandlerThread("QuillEventHandlerThread", context);
    }

    /**
     * Keeps the application context so the singleton does not hold on to a shorter-lived context
     * passed by the caller.
     */
    public static SessionLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SessionLogger(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each element is one JSON object string, so the list's toString gives "[{...}, {...}]", which
     * JSONArray can parse as an array. If persisting throws, the clear is skipped and the entries
     * stay for the next call.
     */
    private void queueEvent(Context context, String jsonEvent) {
        try {
            if (pendingEvents == null) {
                pendingEvents = new CopyOnWriteArrayList<>();
            }
            pendingEvents.add(jsonEvent);
            // Must match the 5 that persistEvents adds to the stored count for each batch.
            int batchSize = 5;
            if (pendingEvents.size() >= batchSize) {
                persistEvents(context, pendingEvents.toString(), pendingEvents);
                pendingEvents.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the batch to the events kept in SessionEventPrefs and advances the stored counter.
     * It then starts encryption and upload when any of three triggers holds.
     */
    private void persistEvents(Context context, String events,
                               CopyOnWriteArrayList<String> addresses) {
        int maxQueue = SessionEventPrefs.getInstance().getMaxEventCount();
        int entryMultiplier = SessionEventPrefs.getInstance().getEventCount();

        final String existingEvents = SessionEventPrefs.getInstance().getEvents();
        String mergedEvents = SessionFileStore.mergeEvents(existingEvents, events);
        SessionEventPrefs.getInstance().setEvents(mergedEvents);
        // Example: a stored count of 45 with a maximum of 50 becomes 50, which does not trigger;
        // the next batch makes it 55, which does.
        int eventCount = entryMultiplier + 5;
        SessionEventPrefs.getInstance().setEventCount(eventCount);
        SessionEventPrefs.getInstance().apply();

        String storedEvents = SessionEventPrefs.getInstance().getUploadEvents();
        // Triggers are: the counter passes the maximum, the upload interval has elapsed, or a
        // non-blank upload snapshot remains from an earlier write that did not complete.
        if (eventCount > maxQueue || isUploadDue() || !storedEvents.trim().isEmpty()) {
            SessionUploader.handleEvents(events, context);
        }
    }

    /**
     * Serializes the event on the caller's thread and hands it to the handler. It throws when the
     * thread was never started or has stopped.
     */
    public void logEvent(ForegroundEventData eventData) throws Exception {
        if (this.handlerThread.isAlive()) {
            Bundle bundle = new Bundle();
            bundle.putString(eventPrefKey, eventData.toJson());
            Message message = new Message();
            message.what = MSG_LOG_EVENT;
            message.setData(bundle);
            this.handlerThread.post(message);
        } else {
            throw new Exception("QuillSessionLogger is not alive");
        }
    }

    /**
     * The isAlive check prevents a second start. Starting a thread that has already finished
     * throws, and that exception is only printed.
     */
    public void start() {
        try {
            if (this.handlerThread != null && !this.handlerThread.isAlive()) {
                this.handlerThread.start();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A last upload time of -1 means no upload yet, so an upload is due. Example: with an interval
     * of 3600 seconds, it is due once 3,600,000 ms have passed.
     */
    private static boolean isUploadDue() {
        long now = System.currentTimeMillis();
        long lastRun = SessionEventPrefs.getInstance().getLastUploadTime();
        long uploadSeconds = SessionEventPrefs.getInstance().getUploadIntervalSeconds();
        return lastRun == -1 ||
            now - lastRun >= uploadSeconds * 1000;
    }

    /**
     * Encrypts stored events into files and sends the files that are ready, using canUpload to
     * keep one request in flight.
     */
    private static class SessionUploader {
        // Cleared while an upload is in progress
        private static boolean canUpload = true;

        /**
         * Synchronized on the class so uploads from different callers run one at a time;
         * exceptions are printed and reported, not thrown.
         */
        public synchronized static void upload(boolean forceSync, Context context) {
            try {
                doUpload(forceSync, context);
            } catch (Exception e1) {
                e1.printStackTrace();
                Utils.logSilently("QuillSessionLogger", e1);
            }
        }

        private static void doUpload(boolean forceSync, Context context) {
            if (!Utils.isCrashlyticsOn()) {
                return;
            }
            // Proceeds only with a network connection and no upload already in progress; a
            // non-forced call also needs the interval to have elapsed.
            if (NetworkUtils.isNetworkAvailable(context) && canUpload) {
                if (!forceSync && !isUploadDue(context)) {
                    return;
                }

                // The returned files have already been moved from gzip into the uploading
                // directory.
                Set<File> eventFiles = SessionFileStore.listReadyFiles(context);
                if (eventFiles.isEmpty()) {
                    canUpload = true;
                    return;
                }
                canUpload = false;

                // Every file is attached under the same part name "file_1", so the server receives
                // them as repeated parts.
                ANRequest.MultiPartBuilder request = AndroidNetworking.upload(
                    ApiEndPoint.backend("https://log-api.quill.example/v1/logs/OASED"))
                    .addMultipartParameter("appVersion", "144000001")
                    .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                    .setTag("uploadEvents")
                    .setPriority(Priority.HIGH);
                for (File file : eventFiles) {
                    request.addMultipartFile("file_1", file);
                }
                try {
                    // Runs the request synchronously, so the handler thread waits here until the
                    // server answers.
                    ANResponse response = request.build().executeForString();

                    if (response.isSuccess()) {
                        try {
                            // On success the uploading directory is emptied and the time recorded.
                            // The finally then re-enables uploads and calls doUpload(false) to
                            // send any remaining gzip files. Because the last upload time was just
                            // set to now, that call continues only if the interval is zero (0 >=
                            // 0).
                            SessionFileStore.clearUploadDir(context);
                            SessionEventPrefs.getInstance().setLastUploadTime(System.currentTimeMillis());
                            SessionEventPrefs.getInstance().apply();
                        } finally {
                            canUpload = true;
                            doUpload(false, context);
                            Logger.logTagged("QuillSessionEventLogger",
                                "event file uploaded. file : " + eventFiles);
                        }
                    } else {

                        Throwable error = response.getError();
                        try {
                            // On a failed response the files return to the gzip directory so a
                            // later upload picks them up again.
                            SessionFileStore.restoreUploadingFiles(context);
                        } finally {
                            canUpload = true;
                            if (error != null && error.getMessage() != null) {
                                Logger.logTagged("QuillEventLogger", error.getMessage());
                            }

                        }
                    }
                } catch (Exception e1) {
                    // Same recovery when the request itself throws; errors while moving files back
                    // are ignored so canUpload is still reset.
                    try {
                        SessionFileStore.restoreUploadingFiles(context);
                    } catch (Exception e2) {
                    }
                    canUpload = true;
                }
            }
        }

        /**
         * Builds the payload from getPendingEvents, not from eventsJson, which is only logged. It
         * writes the payload as "<userId>-<millis>.bin" and reports whether the encrypted, gzipped
         * file was created.
         */
        private static boolean encryptEventsToCipher(Context context,
                                                     String userId,
                                                     String eventsJson) {
            Logger.logTagged("QuillSessionLogger", "file data : " + eventsJson);
            String cipherFileName = userId + "-" + System.currentTimeMillis();
            String payload = buildUploadPayload(SessionFileStore.getPendingEvents());
            boolean written = SessionFileStore.writeEncryptedFile(context, cipherFileName,
                payload);
            if (written) {
                Logger.logTagged("QuillSessionLogger",
                    "encryptFileToCipherDir true file : " + cipherFileName);
            } else {
                Logger.logTagged("QuillSessionLogger",
                    "encryptFileToCipherDir false, file : " + cipherFileName);
            }
            return written;
        }

        /**
         * Uses the same elapsed-time test as the outer isUploadDue.
         */
        private static boolean isUploadDue(Context context) {
            long now = System.currentTimeMillis();
            long lastRun = SessionEventPrefs.getInstance().getLastUploadTime();
            long uploadSeconds = SessionEventPrefs.getInstance().getUploadIntervalSeconds();
            SessionEventPrefs.getInstance().getMaxFilesPerUpload();
            return lastRun == -1 ||
                now - lastRun >= uploadSeconds * 1000;
        }

        /**
         * handleEvents passes the app version as userId. The upload snapshot is cleared only after
         * a file is written, so a failed write keeps it for the next try. forceSync(false) queues
         * MSG_FORCE_SYNC, which runs after the current message and checks the interval again in
         * doUpload.
         */
        public static void handleEvents(String events, Context context) {
            String versionName = String.valueOf(
                AppPrefs.getInstance().getAppVersion());
            if (encryptEventsToCipher(context, versionName, events)) {
                SessionEventPrefs.getInstance().setUploadEvents("");
                SessionEventPrefs.getInstance().apply();
            }
            if (isUploadDue(context)) { //upload events
                try {
                    if (context != null) {
                        SessionLogger.getInstance(context).forceSync(false);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Empties the event buffer and zeroes the counter. getPendingEvents calls this after
         * copying the buffer into the upload slot.
         */
        public static void resetEvents() {
            SessionEventPrefs.getInstance().setEventCount(0);
            SessionEventPrefs.getInstance().setEvents("");
            SessionEventPrefs.getInstance().apply();
        }

        /**
         * Produces {"meta":{"deviceId":...,<advertising id key>:...},"events":[...]}. Any failure,
         * such as a blank events string that JSONArray cannot parse, gives "".
         */
        private static String buildUploadPayload(String eventsJson) {
            String payload;
            try {
                JSONObject root = new JSONObject();
                JSONObject meta = new JSONObject();
                String deviceId = AnonymousIdManager.getAnonymousId(
                    BobbleApp.getInstance().getApplicationContext());
                meta.put("deviceId", deviceId);
                meta.put(AppConstants.advertisingIdKey, UserPrefs.getInstance().getAdvertisingId());
                root.put("meta", meta);
                root.put("events", new JSONArray(eventsJson));
                payload = root.toString();
            } catch (Exception e) {
                payload = "";
            }

            return payload;
        }
    }

    /**
     * Manages three directories under filesDir/session_event. A file is created in cipher,
     * compressed into gzip, and moved to uploading while a request is in flight; from there it is
     * deleted or moved back.
     */
    private static class SessionFileStore {
        /**
         * Example: existing "[{a}]" and new "[{b},{c}]" give "[{a},{b},{c}]". A parse error
         * returns "", which persistEvents then stores as the buffer.
         */
        private static String mergeEvents(String existingJson, String newEventsJson) {
            if (existingJson.isEmpty()) {
                return newEventsJson;
            }
            try {
                JSONArray existing = new JSONArray(existingJson);
                JSONArray incoming = new JSONArray(newEventsJson);
                for (int i = 0; i < incoming.length(); i++) {
                    existing.put(incoming.getJSONObject(i));
                }
                return existing.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * mkdir relies on the session_event parent, which writeEncryptedFile already created
         * through mkdirs of the cipher directory. The .bin file is removed only after gzip
         * succeeds. On a failure this throws and the caller removes it.
         */
        private static void compressAndStore(Context context, String cipherFileName) throws
            Exception {
            try {
                // getCipherDir already ends with a separator, so the name is appended directly.
                File cipherFile = new File(getCipherDir(context) + cipherFileName);
                File gzipDir = new File(getGzipDir(context));
                if (!gzipDir.exists()) {
                    if (!gzipDir.mkdir()) {
                        throw new Exception("QuillSessionEventLogger:error on create gZip dir");
                    }
                }
                // Example: "7-<millis>.bin" becomes gzip/"7-<millis>.bin.gz".
                String compressedPath = getGzipDir(context) + cipherFile.getName() + ".gz";
                if (gzipFile(cipherFile, compressedPath)) {
                    deleteCipherFile(context, cipherFile.getName());
                } else {
                    throw new Exception("QuillSessionEventLogger:error on create gZip file");
                }
            } catch (Exception e) {
                throw new Exception("QuillSessionEventLogger:error on create gZip file");
            }
        }

        /**
         * Errors are reported and printed rather than thrown, so callers in catch blocks can use
         * it freely.
         */
        static void deleteCipherFile(Context context, String cipherFileName) {
            try {
                String cipherDirPath = getCipherDir(context);
                File cipherFile = new File(
                    cipherDirPath + File.separator + cipherFileName);
                if (cipherFile.exists()) {
                    FileUtils.deleteRecursively(cipherFile);
                }
            } catch (Exception e1) {
                Utils.reportToCrashlytics(e1);
                e1.printStackTrace();
            }
        }

        private static void deleteGzipFile(Context context, String name) {
            File gzipFile = new File(getGzipDir(context) + "/" + name);
            if (gzipFile.exists()) {
                FileUtils.deleteRecursively(gzipFile);
            }
        }

        /**
         * Runs only after a successful upload. A missing directory makes listFiles return null,
         * and then nothing is deleted.
         */
        static void clearUploadDir(Context context) {
            File directory = new File(getUploadingDir(context));
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteRecursively(file);
                    Logger.logTagged("QuillSessionEventLogger",
                        "deleted file from upload dir " + file.getName());
                }
            }
        }

        /**
         * Creates the cipher directory if needed, encrypts payload into a new .bin file, then
         * gzips it. If the file already exists, createNewFile returns false and nothing is
         * written. Any exception removes the partial .bin and returns false.
         */
        static boolean writeEncryptedFile(Context context, String fileName, String payload) {
            try {
                File cipherDir = new File(getCipherDir(context));
                if (!cipherDir.exists()) {
                    if (!cipherDir.mkdirs()) {
                        return false;
                    }
                }
                File cipherFile = new File(getCipherDir(context), fileName + ".bin");
                if (cipherFile.createNewFile()) {
                    BobbleOneWayEncryption.encrypt(payload, cipherFile.getAbsolutePath());
                    compressAndStore(context, cipherFile.getName());
                    return true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                deleteCipherFile(context, fileName + ".bin");
            }
            return false;
        }

        /**
         * If the upload slot is empty, copies the event buffer into it and resets the buffer, so
         * events logged later go to a fresh batch. Otherwise returns the earlier snapshot that has
         * not yet been written to a file.
         */
        public static String getPendingEvents() {
            try {
                String events = SessionEventPrefs.getInstance().getEvents();
                if (SessionEventPrefs.getInstance().getUploadEvents().length() == 0) {
                    SessionUploader.resetEvents();
                    SessionEventPrefs.getInstance().setUploadEvents(events);
                    SessionEventPrefs.getInstance().apply();
                    return events;
                }
                return SessionEventPrefs.getInstance().getUploadEvents();
            } catch (Exception e) {
                Utils.reportToCrashlytics(e);
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Moves up to getMaxFilesPerUpload non-empty gzip files into the uploading directory and
         * returns their new paths. The TreeSet sorts them by path. Which files are taken under the
         * cap follows listFiles order.
         */
        static Set<File> listReadyFiles(Context context) {
            String gzipDirPath = getGzipDir(context);
            String uploadDirPath = getUploadingDir(context);
            File gzipDir = new File(gzipDirPath);
            Set<File> fileList = new TreeSet<>();
            File uploadDir = new File(uploadDirPath);
            if (!uploadDir.exists()) {
                boolean created = uploadDir.mkdir();
                if (!created) {
                    return fileList;
                }
            }
            int maxFilesPerUpload = SessionEventPrefs.getInstance().getMaxFilesPerUpload();
            int added = 0;
            File[] candidates = gzipDir.listFiles();
            if (candidates != null) {
                for (File file : candidates) {
                    // Example: with a maximum of 3, the fourth file returns the set before
                    // touching the file.
                    if (added >= maxFilesPerUpload) {
                        return fileList;
                    }
                    // Zero-byte files are deleted and reported instead of being uploaded.
                    if (file.length() != 0) {
                        File movedFile = moveToUploadDir(context, file);
                        fileList.add(movedFile);
                        added++;
                    } else {
                        Logger.logTagged("QuillSessionLogger",
                            "file found with size 0 bytes, name =  " +
                                file.getName() + " status : deleted");
                        deleteGzipFile(context, file.getName());
                        Utils.logSilently("QuillSessionLogger",
                            new Exception("file found with size 0 bytes, name =  " +
                                file.getName() + " status : deleted"));
                    }
                }
            }

            return fileList;
        }

        /**
         * Copies the source through a GZIPOutputStream in 2048-byte chunks. On any error it
         * deletes the partial destination and returns false.
         */
        private static boolean gzipFile(File sourceFile, String finalPath) {
            try {
                File dest = new File(finalPath);
                try (FileInputStream fis = new FileInputStream(sourceFile);
                     FileOutputStream fos = new FileOutputStream(dest);
                     GZIPOutputStream gzipOS = new GZIPOutputStream(fos)) {
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        gzipOS.write(buffer, 0, len);
                    }
                    gzipOS.close();
                    fos.close();
                    fis.close();
                }
                return true;
            } catch (Exception e) {
                FileUtils.deleteFilePath(finalPath);
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns the destination path as a File for the multipart request.
         */
        private static File moveToUploadDir(Context context, File fileToMove) {
            final String destinationPath = getUploadingDir(context) + fileToMove.getName();
            FileUtils.renameFile(fileToMove.getPath(), destinationPath, true);
            Logger.logTagged("QuillSessionEventLogger",
                "moved file to upload dir" + fileToMove.getName());
            return new File(destinationPath);
        }

        /**
         * Moves every file in the uploading directory back to the gzip directory under the same
         * name.
         */
        static void restoreUploadingFiles(Context context) {
            final String gZipDirPath = getGzipDir(context);
            final String uploadDirPath = getUploadingDir(context);
            File directory = new File(uploadDirPath);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.renameFile(file.getPath(), gZipDirPath + file.getName(), true);
                    Logger.logTagged("QuillSessionEventLogger",
                        "moved file back to dump dir " + file.getName());
                }
            }
        }

        /**
         * Each directory path ends with a separator so callers can append a file name directly.
         */
        private static String getCipherDir(Context context) {
            return String.valueOf(
                context.getFilesDir()) + File.separator + "session_event" + File.separator + "cipher" + File.separator;
        }

        private static String getGzipDir(Context context) {
            return String.valueOf(
                context.getFilesDir()) + File.separator + "session_event" + File.separator + "gzip" + File.separator;
        }

        private static String getUploadingDir(Context context) {
            return String.valueOf(
                context.getFilesDir()) + File.separator + "session_event" + File.separator + "uploading" + File.separator;
        }
    }

    /**
     * The flag travels under forceSyncedKey and becomes upload's forceSync argument; true skips
     * the interval check in doUpload.
     */
    public synchronized void forceSync(boolean async) throws Exception {
        if (this.handlerThread.isAlive()) {
            Message message = new Message();
            message.what = MSG_FORCE_SYNC;

            Bundle bundle = new Bundle();
            bundle.putBoolean(forceSyncedKey, async);
            message.setData(bundle);
            this.handlerThread.post(message);
        } else {
            throw new Exception("QuillSessionLogger is not alive");
        }
    }

    /**
     * Runs all logging, persisting and uploading one message at a time on its own looper, so the
     * shared static state is touched from a single thread.
     */
    private class EventHandlerThread extends HandlerThread {
        Context context;
        private Handler handler;

        EventHandlerThread(String name, Context context) {
            super(name);
            this.context = context;
        }

        /**
         * Creates the handler if needed, so a message posted before onLooperPrepared still has a
         * target. getLooper waits until the looper is ready.
         */
        void post(Message message) {
            if (message != null) {
                createHandler();
                this.handler.sendMessage(message);
            }
        }

        @Override
        protected void onLooperPrepared() {
            // The handler is created on this thread's own looper.
            createHandler();
        }

        /**
         * Synchronized so post and onLooperPrepared create only one handler.
         */
        private synchronized void createHandler() {
            if (this.handler != null) {
                return;
            }
            this.handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Reads an events string under eventsLogKey and runs encryption and the
                        // upload check.
                        case MSG_UPLOAD: {
                            Bundle bundle = msg.getData();
                            SessionUploader.handleEvents(bundle.getString(
                                    eventsLogKey),
                                EventHandlerThread.this.context);
                            break;
                        }
                        // Adds one event's JSON to the in-memory batch.
                        case MSG_LOG_EVENT: {
                            Bundle bundle = msg.getData();
                            queueEvent(EventHandlerThread.this.context,
                                bundle.getString(eventPrefKey));
                            break;
                        }
                        // Runs an upload, forced or interval-gated according to the flag in the
                        // bundle.
                        case MSG_FORCE_SYNC: {
                            Bundle bundle = msg.getData();
                            SessionUploader.upload(
                                bundle.getBoolean(forceSyncedKey), EventHandlerThread.this.context);
                            break;
                        }
                    }
                }
            };
        }
    }
}
