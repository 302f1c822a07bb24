/*
 * Process-wide singleton that reports a crash text in two ways. It sends a custom analytics action
 * tagged with app version, package, time, APK SHA-1, MIUI name, module and debug flag. When
 * enabled, it also appends the same fields to a text file for the current day. That file lives in
 * an external folder when write permission is granted and storage is mounted, and under internal
 * storage otherwise. Before each append, the day's file is rotated once it reaches 1 MiB, and only
 * the 30 most recently modified files are kept.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.util.CollectionUtils;
import app.util.GlobalHolder;
import app.process.Logger;

import helper.AppHelper;
import app.util3.FileUtils;
import app.util3.CloseUtils;

class CrashRecorder {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile CrashRecorder instance;
    /**
     * Lowercase hex SHA-1 of the installed APK, cached after the first hash that succeeds.
     */
    private String apkSha1;
    private DateFormat dateFormat;
    private boolean enabled;
    private Context context;
    /**
     * Set by getCrashDir when it falls back to internal storage and never reset, so it stays true
     * for all later writes.
     */
    private boolean usingInternalStorage;

    public static CrashRecorder getInstance() {
        if (instance == null) {
            synchronized (CrashRecorder.class) {
                if (instance == null) {
                    instance = new CrashRecorder();
                }
            }
        }
        return instance;
    }

    private CrashRecorder() {
        // Gives the day stamp used as the crash file name, so there is one file per calendar day
        // before rotation.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Taken once at construction; saveCrash checks it for null before writing.
        this.context = GlobalHolder.getContext();
    }

    public void reportCrash(String exception, String moduleName) {
        AppHelper.ensureInitialized();
        // Empty text sends nothing and writes nothing.
        if (!TextUtils.isEmpty(exception)) {
            Action action = Actions.newCustomAction();
            action.addParam("exception", exception);
            action.addParam("version", AppHelper.getAppVersion(this.context));
            action.addParam("package_name", this.context.getPackageName());
            action.addParam("time", System.currentTimeMillis());
            action.addParam("sha1", getApkSha1());
            action.addParam("miui_name", AppHelper.getMiuiName());
            action.addParam("module_name", moduleName);
            action.addParam("debug", AppHelper.isDebug() + "");
            AnalyticsUtilHelper.getInstance(this.context).trackAction("com.miui.systemAdSolution", "systemadsolution_crash", action.getMap());
            // The analytics action is tracked whatever the enabled flag says; only the file copy
            // depends on it.
            saveCrash(exception, moduleName);
        }
    }

    private void saveCrash(String exception, String moduleName) {
        if (this.context != null && !TextUtils.isEmpty(exception) && this.enabled) {
            StringBuffer sb = new StringBuffer();
            File dir = getCrashDir();
            String date = this.dateFormat.format(new Date());
            File file = new File(dir, date);
            // Rotation runs before trimming, so a file just renamed counts toward the 30-file cap.
            rotateLog(dir, date, file);
            trimOldFiles(dir);
            // restrictAccess applies only in the internal fallback and only to a file that already
            // exists; a new day's file is created by the write below.
            if (this.usingInternalStorage && file.exists()) {
                FileUtils.restrictAccess(file);
            }
            appendParam(sb, "exception", exception);
            appendParam(sb, "version", AppHelper.getAppVersion(this.context));
            appendParam(sb, "package_name", this.context.getPackageName());
            appendParam(sb, "time", Long.valueOf(System.currentTimeMillis()));
            appendParam(sb, "sha1", getApkSha1());
            appendParam(sb, "miui_name", AppHelper.getMiuiName());
            appendParam(sb, "module_name", moduleName);
            appendParam(sb, "debug", AppHelper.isDebug());
            // Separator line that closes each entry, since one day's file can hold many reports.
            sb.append("----------------------------------------------\n");
            RandomAccessFile raf = null;
            try {
                // Opening in "rw" mode creates the file if it is missing, and seeking to its
                // length makes the write an append.
                raf = new RandomAccessFile(file, "rw");
                raf.seek(raf.length());
                raf.write(sb.toString().getBytes());
            } catch (Exception e) {
                Logger.error("CrashMonitorRecorder", "saveCrash", e);
            } finally {
                CloseUtils.closeQuietly(raf);
            }
        }
    }

    /**
     * Writes one key:value line per field; StringBuffer.append turns a null value into the text
     * null.
     */
    private void appendParam(StringBuffer sb, String key, Object value) {
        sb.append(key);
        sb.append(":");
        sb.append(value);
        sb.append("\n");
    }

    private File getCrashDir() {
        File dir;
        // 0 is PackageManager.PERMISSION_GRANTED and "mounted" is Environment.MEDIA_MOUNTED; the
        // external path needs both.
        int permission = this.context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", this.context.getPackageName());
        boolean sdCardExist = "mounted".equals(Environment.getExternalStorageState());
        if (permission != 0 || !sdCardExist) {
            dir = new File(this.context.getFilesDir(), "zeus/monitor/crash/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileUtils.clearDirectory is called on the internal folder on every write that takes
            // this branch.
            FileUtils.clearDirectory(dir);
            this.usingInternalStorage = true;
        } else {
            // The external path is zeus/monitor/crash/ followed by the package name, under the
            // storage root, so each package keeps its own folder.
            StringBuffer path = new StringBuffer().append("zeus/monitor/crash/").append(this.context.getPackageName()).append("/");
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    private void trimOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 30) {
            // Sorts newest first by lastModified, so index 30 and above are the oldest files: with
            // 33 files, the 3 oldest are deleted.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File x, File y) {
                    long lastModifyX = x.lastModified();
                    return Long.valueOf(y.lastModified()).compareTo(Long.valueOf(lastModifyX));
                }
            });
            for (int i = 30; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private void rotateLog(File dir, final String prefix, File currentFile) {
        // 1048576 bytes is 1 MiB; a smaller file, or a missing one (length 0), is left alone.
        if (currentFile.length() >= 1048576) {
            File[] logFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches only the rotated files of this day, named prefix@N.
                    return name.startsWith(prefix) && name.contains("@");
                }
            });
            File file;
            if (CollectionUtils.isArrayEmpty(logFiles)) {
                file = new File(dir, prefix + "@1");
            } else {
                // Finds the highest numeric suffix: with D@1 and D@3 present, the full file
                // becomes D@4. Suffixes that are not all digits are skipped.
                int maxIndex = 0;
                for (File file2 : logFiles) {
                    String[] parts = file2.getName().split("@");
                    if (parts.length > 1) {
                        String number = parts[1];
                        if (TextUtils.isDigitsOnly(number)) {
                            int i = Integer.valueOf(number).intValue();
                            if (i > maxIndex) {
                                maxIndex = i;
                            }
                        }
                    }
                }
                file = new File(dir, prefix + "@" + (maxIndex + 1));
            }
            // After the rename the day's name is free again, so saveCrash's write starts a new
            // file.
            currentFile.renameTo(file);
        }
    }

    private String getApkSha1() {
        // A null result from a missing APK or a failed hash is not cached, so the hash is tried
        // again on the next call.
        if (!TextUtils.isEmpty(this.apkSha1)) {
            return this.apkSha1;
        }
        String apkPath = this.context.getPackageResourcePath();
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(apkFile);
            // Reads the APK in 512 KiB chunks, so the whole file is never held in memory.
            byte[] buffer = new byte[524288];
            MessageDigest mdTemp = MessageDigest.getInstance("SHA-1");
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                mdTemp.update(buffer, 0, len);
            }
            byte[] digest = mdTemp.digest();
            StringBuffer buf = new StringBuffer(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two hex characters, high nibble first: 0x3F becomes "3f".
                buf.append(hexDigits[(digest[i] & 240) >> 4]);
                buf.append(hexDigits[digest[i] & 15]);
            }
            this.apkSha1 = buf.toString();
            String stringBuffer = this.apkSha1;
            return stringBuffer;
        } catch (Exception e) {
            Logger.error("CrashMonitorRecorder", "getApkSHA1", e);
            return null;
        } finally {
            CloseUtils.closeQuietly(fis);
        }
    }

    /**
     * Controls only the local file copy in saveCrash, not the analytics action.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
