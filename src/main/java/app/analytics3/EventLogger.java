/*
 * Buffers logged events on a background looper thread, keeps them as a JSON array string in
 * preferences, writes batches to encrypted files that are then gzip-compressed, and uploads those
 * files in one multipart request. Callers start the logger and then post events through logEvent.
 * The handler thread appends each event to an in-memory list, and every fifth event merges the
 * list into the stored array and may write a file. After a write, a sync message is posted when
 * the upload interval has passed or a forced upload is flagged. Files move from the cipher
 * directory to the gzip directory to the uploading directory, and they go back to gzip if an
 * upload fails.
 */
package app.analytics3;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorlemex.keyboard.api.ApiEndPoint;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.NetworkUtils;
import app.util3.Utils;

import app.prefs.AppPrefs;
import app.prefs.EventPrefs;

import app.events.LogEvent;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest;

public class EventLogger {
   /**
    * Created lazily by getInstance and reused by every later call.
    */
   private static EventLogger instance;
   private EventLogger.EventHandlerThread thread;
   /**
    * Message codes matching the literals in the handler: 1 writes a batch passed in the message, 2
    * buffers one event, 3 runs an upload.
    */
   private final int whatLogEvent = 1;
   private final int whatAddEvent = 2;
   private final int whatForceSync = 3;
   private final String fileName = "EVENTS_LOG";
   /**
    * Bundle key for the flag carried by code-3 messages; requestForceSync and the handler use the
    * same literal directly.
    */
   private final String forceSyncedKey = "KEY_EVENTS_LOG_FORCE_SYNCED";
   private final String eventsLogPrefKey = "EVENTS_LOG_FOR_PREF";
   /**
    * Events collected on the handler thread since the last flush. It is static, so all instances
    * share it, and it holds at most four entries between flushes because the fifth one triggers a
    * save and a clear.
    */
   private static CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList();
   /**
    * Name of the folder under the app's files dir that holds the cipher, gzip and uploading
    * folders.
    */
   private static String eventTag = "event";

   /**
    * Only creates the thread. startLogger must run before logEvent or requestForceSync, because
    * both throw while the thread is not alive.
    */
   private EventLogger(Context context) {
      this.thread = new EventLogger.EventHandlerThread("DemoEventHandlerThread", context);
   }

   private static boolean isUploadDue() {
      long now = System.currentTimeMillis();
      long lastUploadedTime = EventPrefs.getInstance().getLastUploadedTime();
      long uploadInterval = EventPrefs.getInstance().getUploadInterval();
      // An upload is due if none was ever recorded (-1) or the interval, stored in seconds, has
      // elapsed. For example, an interval of 3600 and a last upload 3,700,000 ms ago gives
      // 3,700,000 >= 3,600,000, so the result is true.
      return lastUploadedTime == -1L || now - lastUploadedTime >= uploadInterval * 1000L;
   }

   public static EventLogger getInstance(Context context) {
      if (instance == null) {
         // Uses the application context, so the singleton keeps no reference to the caller's
         // activity or service context.
         instance = new EventLogger(context.getApplicationContext());
      }

      return instance;
   }

   /**
    * Runs on the handler thread for code-2 messages. Each event is a JSON object string, so the
    * list's toString, which gives "[a, b, ...]", forms a valid JSON array string for
    * saveAndUpload.
    */
   private void addToBuffer(Context context, String event) {
      try {
         if (pendingEvents == null) {
            pendingEvents = new CopyOnWriteArrayList();
         }

         pendingEvents.add(event);
         if (pendingEvents.size() >= 5) {
            this.saveAndUpload(context, pendingEvents.toString());
            pendingEvents.clear();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Merges the batch into the stored events array and adds five to the stored count, matching the
    * fixed batch size in addToBuffer. If the stored array fails to parse, the merge yields an
    * empty string, and that is what gets stored.
    */
   private void saveAndUpload(Context context, String events) {
      int memoryBufferSize = EventPrefs.getInstance().getMemoryBufferSize();
      int eventsCount = EventPrefs.getInstance().getEventsCount();
      events = EventLogger.EventFiles.mergeJsonArrays(EventPrefs.getInstance().getEvents(), events);
      EventPrefs.getInstance().setEvents(events);
      eventsCount += 5;
      EventPrefs.getInstance().setEventsCount(eventsCount);
      EventPrefs.getInstance().applyEdits();
      String eventsToUpload = EventPrefs.getInstance().getEventsToUpload();
      // A file write follows if the count exceeds the memory buffer size, the interval is due, an
      // earlier batch still waits in the to-upload slot, or a forced upload is flagged. For
      // example, a buffer size of 20 with a count of 25 writes.
      if (eventsCount > memoryBufferSize || isUploadDue() || !eventsToUpload.trim().isEmpty() || EventPrefs.getInstance().isCanForceUpload()) {
         EventLogger.EventUploader.saveAndMaybeUpload(events, context);
      }

   }

   /**
    * Serializes the event on the caller's thread and posts it as code 2; the handler buffers it
    * later. Throws if startLogger has not run or stopLogger has ended the thread.
    */
   public void logEvent(LogEvent event) throws Exception {
      if (this.thread.isAlive()) {
         Bundle bundle = new Bundle();
         bundle.putString("EVENTS_LOG_FOR_PREF", event.toJson());
         Message message = new Message();
         message.what = 2;
         message.setData(bundle);
         this.thread.post(message);
      } else {
         throw new Exception("DemoEventLogger is not alive");
      }
   }

   public void startLogger() {
      EventLogger.EventHandlerThread handlerThread = this.thread;
      // The same thread object stays after stopLogger, and Thread.start on a finished thread
      // throws IllegalThreadStateException.
      if (handlerThread != null && !handlerThread.isAlive()) {
         this.thread.start();
      }

   }

   public void stopLogger() {
      EventLogger.EventHandlerThread handlerThread = this.thread;
      if (handlerThread != null && handlerThread.isAlive()) {
         // quitSafely lets messages that are already due finish before the looper stops. Messages
         // sent after that are not delivered.
         this.thread.quitSafely();
      }

   }

   /**
    * Posts code 3 carrying the forced flag. With true, the upload skips the interval check; with
    * false, it runs only when isUploadNeeded agrees.
    */
   public synchronized void requestForceSync(boolean forceSynced) throws Exception {
      if (this.thread.isAlive()) {
         Message message = new Message();
         message.what = 3;
         Bundle bundle = new Bundle();
         bundle.putBoolean("KEY_EVENTS_LOG_FORCE_SYNCED", forceSynced);
         message.setData(bundle);
         this.thread.post(message);
      } else {
         throw new Exception("DemoEventLogger is not alive");
      }
   }

   static String getLogTag() {
      return eventTag;
   }

   /**
    * Static helpers for the stored events string and for the cipher, gzip and uploading
    * directories.
    */
   private static class EventFiles {
      /**
       * Appends each object of added to existing, and an empty existing returns added unchanged.
       * For example, [{a}] and [{b},{c}] give [{a},{b},{c}]. A parse error, or a non-object
       * element in added, yields an empty string.
       */
      private static String mergeJsonArrays(String existing, String added) {
         if (existing.isEmpty()) {
            return added;
         } else {
            try {
               JSONArray merged = new JSONArray(existing);
               JSONArray addedArray = new JSONArray(added);

               for(int index = 0; index < addedArray.length(); ++index) {
                  merged.put(addedArray.getJSONObject(index));
               }

               existing = merged.toString();
               return existing;
            } catch (JSONException e) {
               e.printStackTrace();
               return "";
            }
         }
      }

      /**
       * Gzips the named cipher file into the gzip dir as name.gz and deletes the cipher file only
       * when compression succeeded; for example, 144-1700.bin becomes 144-1700.bin.gz. mkdir is
       * enough here because encryptToCipherFile already created the shared parent folder with
       * mkdirs. Any exception is rethrown as a generic Exception.
       */
      private static void compressToGzipDir(Context context, String name) throws Exception {
         try {
            File cipherFile = new File(getCipherDir(context) + name);
            name = getGzipDir(context);
            File gzipDir = new File(name);
            if (gzipDir.exists() || gzipDir.mkdir()) {
               if (gzipFile(cipherFile, getGzipDir(context) + cipherFile.getName() + ".gz")) {
                  deleteCipherFile(context, cipherFile.getName());
               }
            }

         } catch (Exception e) {
            throw new Exception("DemoEventLogger:error on create gZip file");
         }
      }

      static void deleteCipherFile(Context context, String name) {
         try {
            // getCipherDir already ends with a separator, so the extra one doubles it, and
            // java.io.File collapses the doubled separator.
            File file = new File(getCipherDir(context) + File.separator + name);
            if (file.exists()) {
               FileUtils.deleteRecursively(file);
            }
         } catch (Exception e) {
            Utils.reportToCrashlytics(e);
            e.printStackTrace();
         }

      }

      private static void deleteGzipFile(Context context, String name) {
         String gzipDir = getGzipDir(context);
         File file = new File(gzipDir + "/" + name);
         if (file.exists()) {
            FileUtils.deleteRecursively(file);
         }

      }

      /**
       * Called after a successful upload to discard the files that were sent. listFiles returns
       * null when the folder is missing, and then nothing is deleted.
       */
      static void clearUploadDir(Context context) {
         String uploadingDir = getUploadingDir(context);
         File[] files = (new File(uploadingDir)).listFiles();
         if (files != null) {
            int count = files.length;

            for(int index = 0; index < count; ++index) {
               File file = files[index];
               FileUtils.deleteRecursively(file);
               Logger.logTagged("DemoEventLogger", "deleted file from upload dir " + file.getName());
            }
         }

      }

      /**
       * Writes data encrypted to cipher/name.bin and then gzips it. It returns true only if the
       * file was newly created and both steps finished. An existing file makes createNewFile
       * return false, so nothing is written. On an exception it logs, calls deleteCipherFile and
       * returns false.
       */
      static boolean encryptToCipherFile(Context context, String name, String data) {
         boolean encrypted = false;

         try {
            File cipherDir = new File(getCipherDir(context));
            if (cipherDir.exists() || cipherDir.mkdirs()) {
               File cipherFile = new File(getCipherDir(context), name + ".bin");
               if (cipherFile.createNewFile()) {
                  BobbleOneWayEncryption.encrypt(data, cipherFile.getAbsolutePath());
                  compressToGzipDir(context, cipherFile.getName());
                  encrypted = true;
               }

               return encrypted;
            }
         } catch (Exception e) {
            e.printStackTrace();
            deleteCipherFile(context, name);
            return encrypted;
         }

         // Reached only when the cipher folder neither exists nor could be created.
         return false;
      }

      /**
       * Returns the batch to write. If the to-upload slot is empty, it moves the stored events
       * there, resets the event buffer and returns them. Otherwise it returns the slot's content,
       * so a batch whose write failed is retried before newer events. Returns an empty string on
       * any exception.
       */
      public static String getEncryptionKey() {
         StringBuilder builder = new StringBuilder();

         try {
            String events = EventPrefs.getInstance().getEvents();
            if (EventPrefs.getInstance().getEventsToUpload().length() == 0) {
               EventLogger.EventUploader.resetEventBuffer();
               EventPrefs.getInstance().setEventsToUpload(events);
               EventPrefs.getInstance().applyEdits();
               return events;
            } else {
               builder.append(EventPrefs.getInstance().getEventsToUpload());
               String eventsToUpload = builder.toString();
               return eventsToUpload;
            }
         } catch (Exception e) {
            Utils.reportToCrashlytics(e);
            e.printStackTrace();
            return "";
         }
      }

      /**
       * Moves up to maxUploadFile non-empty gzip files, oldest first by modification time, into
       * the uploading dir and returns their new paths. Empty files are deleted and reported
       * instead, and they do not count toward the limit. With a limit of 2 and files A, B, C from
       * oldest to newest, A and B move. The TreeSet orders the result by path, not by age.
       */
      static Set<File> collectFilesToUpload(Context context) {
         String gzipDirPath = getGzipDir(context);
         String uploadingDirPath = getUploadingDir(context);
         Set<File> result = new TreeSet<>();
         File gzipDir = new File(gzipDirPath);
         File uploadingDir = new File(uploadingDirPath);
         // If the uploading folder cannot be created, an empty set is returned and the caller
         // treats it as nothing to send.
         if (uploadingDir.exists() || uploadingDir.mkdir()) {
            int maxUploadFile = EventPrefs.getInstance().getMaxUploadFile();
            File[] files = gzipDir.listFiles();
            if (files != null) {
               int count = files.length;
               if (count > 1) {
                  // oldest files first
                  Arrays.sort(files, (first, second) -> {
                     return compareByModified(first, second);
                  });
               }

               int total = files.length;
               count = 0;

               for(int index = 0; index < total && count < maxUploadFile; ++index) {
                  File file = files[index];
                  if (file.length() != 0L) {
                     result.add(moveToUploadDir(context, file));
                     ++count;
                  } else {
                     Logger.logTagged("DemoEventLogger", "file found with size 0 bytes, name =  " + file.getName() + " status : deleted");
                     deleteGzipFile(context, file.getName());
                     Utils.logSilently("DemoEventLogger", new Exception("file found with size 0 bytes, name =  " + file.getName() + " status : deleted"));
                  }
               }
            }
         }

         return result;
      }

      /**
       * Copies source through a gzip stream in 2048-byte chunks; closing the gzip stream writes
       * the trailer. On any exception the partial target is deleted and false is returned.
       */
      private static boolean gzipFile(File source, String targetPath) {
         try {
            File target = new File(targetPath);
            FileInputStream input = new FileInputStream(source);
            FileOutputStream output = new FileOutputStream(target);
            GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
            byte[] buffer = new byte[2048];

            while(true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }

               gzipOutput.write(buffer, 0, read);
            }

            gzipOutput.close();
            output.close();
            input.close();
            return true;
         } catch (Exception e) {
            FileUtils.deleteFilePath(targetPath);
            e.printStackTrace();
            return false;
         }
      }

      private static int compareByModified(File first, File second) {
         return Long.compare(first.lastModified(), second.lastModified());
      }

      /**
       * Keeps the file name, so restoreUploadDir can move the file back under the same name.
       */
      private static File moveToUploadDir(Context context, File file) {
         String target = getUploadingDir(context) + file.getName();
         FileUtils.renameFile(file.getPath(), target, true);
         Logger.logTagged("DemoEventLogger", "moved file to upload dir" + file.getName());
         return new File(target);
      }

      /**
       * Moves each file in the uploading folder back to gzip after a failed upload, so the next
       * collectFilesToUpload picks them up again.
       */
      static void restoreUploadDir(Context context) {
         String gzipDir = getGzipDir(context);
         File[] files = (new File(getUploadingDir(context))).listFiles();
         if (files != null) {
            int count = files.length;

            for(int index = 0; index < count; ++index) {
               File file = files[index];
               FileUtils.renameFile(file.getPath(), gzipDir + file.getName(), true);
               Logger.logTagged("DemoEventLogger", "moved file back to dump dir " + file.getName());
            }
         }

      }

      /**
       * Each directory getter returns a path ending with a separator, <filesDir>/event/cipher/
       * here, so callers append bare file names.
       */
      private static String getCipherDir(Context context) {
         String filesDir = String.valueOf(context.getFilesDir());
         String separator = File.separator;
         filesDir = filesDir + separator + EventLogger.getLogTag() + separator + "cipher" + separator;
         return filesDir;
      }

      private static String getGzipDir(Context context) {
         String filesDir = String.valueOf(context.getFilesDir());
         String separator = File.separator;
         filesDir = filesDir + separator + EventLogger.getLogTag() + separator + "gzip" + separator;
         return filesDir;
      }

      private static String getUploadingDir(Context context) {
         String filesDir = String.valueOf(context.getFilesDir());
         String separator = File.separator;
         filesDir = filesDir + separator + EventLogger.getLogTag() + separator + "uploading" + separator;
         return filesDir;
      }
   }

   private static class EventUploader {
      /**
       * False while a request is in flight. Each exit path after the request starts sets it back
       * to true, and an empty collection also sets it true.
       */
      private static boolean canUpload = true;

      /**
       * Logs data but writes the batch from getEncryptionKey, which can be an earlier pending
       * batch rather than data. The file name is prefix-currentMillis, for example
       * 144-1700000000000, and .bin is added later.
       */
      private static boolean writeEncryptedEvents(Context context, String prefix, String data) {
         Logger.logTagged("DemoEventLogger", "file data : " + data);
         prefix = prefix + "-" + String.valueOf(System.currentTimeMillis());
         boolean written;
         if (EventLogger.EventFiles.encryptToCipherFile(context, prefix, EventLogger.EventFiles.getEncryptionKey())) {
            Logger.logTagged("DemoEventLogger", "encryptFileToCipherDir true file : " + prefix);
            written = true;
         } else {
            Logger.logTagged("DemoEventLogger", "encryptFileToCipherDir false, file : " + prefix);
            written = false;
         }

         return written;
      }

      /**
       * Same interval test as isUploadDue, plus the forced-upload flag.
       */
      private static boolean isUploadNeeded(Context context) {
         long now = System.currentTimeMillis();
         long lastUploadedTime = EventPrefs.getInstance().getLastUploadedTime();
         long uploadInterval = EventPrefs.getInstance().getUploadInterval();
         EventPrefs.getInstance().getMaxUploadFile();
         return lastUploadedTime == -1L || now - lastUploadedTime >= uploadInterval * 1000L || EventPrefs.getInstance().isCanForceUpload();
      }

      /**
       * After a successful write, the to-upload slot is emptied so getEncryptionKey takes fresh
       * events next time. After a failed write the slot keeps the batch for a retry.
       */
      public static void saveAndMaybeUpload(String events, Context context) {
         if (writeEncryptedEvents(context, String.valueOf(AppPrefs.getInstance().getAppVersion()), events)) {
            EventPrefs.getInstance().setEventsToUpload("");
            EventPrefs.getInstance().applyEdits();
         }

         if (isUploadNeeded(context) && context != null) {
            try {
               // Posting from the handler thread itself queues the upload after the current
               // message instead of running it inline.
               EventLogger.getInstance(context).requestForceSync(false);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      /**
       * Empties the stored events and count once they have moved into the to-upload slot.
       */
      public static void resetEventBuffer() {
         EventPrefs.getInstance().setEventsCount(0);
         EventPrefs.getInstance().setEvents("");
         EventPrefs.getInstance().applyEdits();
      }

      /**
       * Synchronized on the class, so two uploads never run at once. Exceptions are logged and
       * swallowed, so the handler thread keeps running.
       */
      public static synchronized void uploadEvents(boolean forced, Context context) {
         try {
            doUploadEvents(forced, context);
         } catch (Exception e) {
            e.printStackTrace();
            Utils.logSilently("DemoEventLogger", e);
         }

      }

      // Uploads the collected gzip files; on failure they are moved back to the gzip dir.
      private static void doUploadEvents(boolean forced, Context context) {
         // Returns early unless Utils.isCrashlyticsOn is true, the network is available and no
         // upload is in progress. The forced flag bypasses only the interval check.
         if (!Utils.isCrashlyticsOn()) {
            return;
         }

         if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
         }

         if (!canUpload) {
            return;
         }

         if (!forced && !isUploadNeeded(context)) {
            return;
         }

         Set<File> files = EventLogger.EventFiles.collectFilesToUpload(context);
         if (files.isEmpty()) {
            canUpload = true;
         } else {
            canUpload = false;

            try {
               // The app version is a fixed string, and both the SDK and build fields carry the OS
               // release.
               ANRequest.MultiPartBuilder builder = AndroidNetworking.upload(ApiEndPoint.backend("https://log-api.app-vendor.example/v1/logs/events")).addMultipartParameter("appVersion", "144000001").addMultipartParameter("sdkVersion", Build.VERSION.RELEASE).addMultipartParameter("buildVersion", Build.VERSION.RELEASE).setTag("uploadEvents").setPriority(Priority.HIGH);
               Iterator iterator = files.iterator();

               String checksum;
               File file;
               // Each file is added as file_i with its MD5 as fileChecksum_i, where i counts from
               // 0 in the TreeSet's path order.
               for(int index = 0; iterator.hasNext(); ++index) {
                  file = (File)iterator.next();
                  checksum = FileUtils.md5Checksum(file.getAbsolutePath());
                  builder.addMultipartFile("file_" + index, file);
                  builder.addMultipartParameter("fileChecksum_" + index, checksum);
               }

               // executeForString blocks until the response arrives, which is why this runs on the
               // handler thread.
               ANResponse response = builder.build().executeForString();
               if (!response.isSuccess()) {
                  Throwable error = response.getError();

                  try {
                     EventLogger.EventFiles.restoreUploadDir(context);
                  } finally {
                     canUpload = true;
                     if (error != null && error.getMessage() != null) {
                        Logger.logTagged("DemoEventLogger", error.getMessage());
                     }
                  }

                  return;
               }

               try {
                  EventLogger.EventFiles.clearUploadDir(context);
                  EventPrefs.getInstance().setLastUploadedTime(System.currentTimeMillis());
                  EventPrefs.getInstance().setCanForceUpload(false);
                  EventPrefs.getInstance().applyEdits();
               } finally {
                  canUpload = true;
                  // After a success it calls itself with forced false, so files beyond
                  // maxUploadFile go out only while isUploadNeeded still holds. Since
                  // lastUploadedTime was just set and the force flag cleared, the chain normally
                  // stops here unless the interval is 0. It also stops when no files remain.
                  doUploadEvents(false, context);
                  Logger.logTagged("DemoEventLogger", "event file uploaded. file : " + files);
               }
            } catch (Exception e) {
               // Any exception, including one from a checksum or from building the request, moves
               // the collected files back to gzip.
               try {
                  EventLogger.EventFiles.restoreUploadDir(context);
               } finally {
                  canUpload = true;
               }
            }
         }
      }
   }

   /**
    * The handler exists only after onLooperPrepared has run on the new thread, after isAlive
    * already returns true, so a message posted right after start waits for it, as getLooper waits
    * for the looper.
    */
   private class EventHandlerThread extends HandlerThread {
      /**
       * Set once, on the new thread, in onLooperPrepared; post waits on this object's monitor
       * until it is non-null.
       */
      private Handler handler;
      Context context;

      EventHandlerThread(String name, Context context) {
         super(name);
         this.context = context;
      }

      void post(Message message) {
         if (message != null) {
            synchronized (this) {
               // The loop checks again after each wake. If the thread ends before the handler
               // exists, the loop exits with handler still null.
               while (this.handler == null && this.isAlive()) {
                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                  }
               }
            }
            this.handler.sendMessage(message);
         }

      }

      @Override
      protected void onLooperPrepared() {
         this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
               super.handleMessage(message);
               int what = message.what;
               // Code 1 writes the batch stored under EVENTS_LOG, code 2 buffers one event, and
               // code 3 uploads; other codes are ignored.
               if (what != 1) {
                  if (what != 2) {
                     if (what == 3) {
                        EventLogger.EventUploader.uploadEvents(message.getData().getBoolean("KEY_EVENTS_LOG_FORCE_SYNCED"), EventHandlerThread.this.context);
                     }
                  } else {
                     EventLogger.this.addToBuffer(EventHandlerThread.this.context, message.getData().getString("EVENTS_LOG_FOR_PREF"));
                  }
               } else {
                  EventLogger.EventUploader.saveAndMaybeUpload(message.getData().getString("EVENTS_LOG"), EventHandlerThread.this.context);
               }

            }
         };
         // Wakes any post call that is waiting for the handler to be assigned.
         synchronized (this) {
            this.notifyAll();
         }
      }
   }
}
