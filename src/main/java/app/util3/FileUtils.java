/*
 * Wraps java.io.File in static helpers that report failure through a boolean, null or empty-string
 * result rather than by throwing. The helpers check whether paths exist, create files and
 * directories, delete recursively, rename, read and write text, sum sizes, compute an MD5
 * checksum, split extensions and set permissions. Most of them build on a few primitives:
 * pathExists/fileExists, createDirectory/createFile and deleteRecursively. The directory builders
 * append fixed folder names and an id to the private directory path read from AppPrefs on every
 * call. Sticker cache cleanup runs on an RxJava io scheduler.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.prefs.AppPrefs;

public class FileUtils {
    /**
     * Returns false for an empty path or a missing source. An existing target blocks the rename
     * unless overwrite is true, and in that case the target is removed with deleteRecursively, so
     * a whole directory at newPath is deleted.
     */
    public static boolean renameFile(String oldPath, String newPath, boolean overwrite) {
        if(TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }

        if (!pathExists(oldPath)) {
            return false;
        }

        if(pathExists(newPath)) {
            if(!overwrite) {
                return false;
            }

            deleteFilePath(newPath);
        }

        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            // File.renameTo reports most failures as a false return rather than an exception.
            return oldFile.renameTo(newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the contents of the file from the given file path
     * Returns null if error occurs
     */
    public static String readFileText(String filePath) {
        InputStream is;
        try {
            is = new FileInputStream(filePath);
        } catch (Exception e) {
            return null;
        }

        // Decodes the stream as UTF-8 in 1024-char chunks. An IOException partway through is
        // printed and the text read so far is still returned, so null means only that the file
        // could not be opened.
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Cuts at the last dot anywhere in the string. For example, "a.tar.gz" gives "a.tar",
     * ".hidden" gives "", and "dir.v2/file" gives "dir" because a dot in a directory part also
     * counts. An empty or null input gives "".
     */
    public static String removeExtension(String file) {
        if(TextUtils.isEmpty(file)) {
            return "";
        }

        if(file.contains(".")) {
            file = file.substring(0, file.lastIndexOf('.'));
        }

        return file;
    }

    /**
     * Passes overwrite false, so a regular file already at the path makes this return false
     * instead of being replaced.
     */
    public static boolean createDirectoryIfAbsent(String path) {
        return createDirectory(path, false);
    }

    /**
     * Returns true when anything already exists at the path, even a directory, because createFile
     * only checks pathExists.
     */
    public static boolean createFileIfAbsent(String path) {
        return createFile(path, false);
    }

    /**
     * Adds up file lengths recursively. A missing path counts as 0, a plain file counts as its own
     * length, and a directory whose listing fails counts as 0, as does an empty one.
     */
    public static long getFolderSize(File folder) {
        if(!fileExists(folder)) {
            return 0;
        }

        if(isRegularFile(folder)) {
            return folder.length();
        }

        long size = 0;
        File[] files = folder.listFiles();
        if(files == null || files.length == 0) {
            return size;
        }

        for (File file : files) {
            size += getFolderSize(file);
        }

        return size;
    }

    public static long getPathSize(String path) {
        if(path == null) {
            return 0;
        }

        return getFolderSize(new File(path));
    }

    /**
     * Creating the file with overwrite true first also builds its parent directories.
     * FileOutputStream then truncates any existing file, so old content is replaced rather than
     * appended to.
     */
    public static final boolean writeTextFile(String filePath, String contents) {
        if(!createFile(filePath, true)) {
            return false;
        }

        PrintWriter printWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            printWriter = new PrintWriter(fileOutputStream);
            printWriter.write(contents);
            printWriter.flush();
            // PrintWriter swallows write errors and only reports them here.
            if (printWriter.checkError()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Both closes sit in finally, so the early return after checkError still releases the
            // streams.
            CloseUtils.closeQuietly(printWriter);
            CloseUtils.closeQuietly(fileOutputStream);
        }

        return true;
    }

    /**
     * Returns at once without waiting. clearStickers catches its own exceptions, so the
     * subscription, which has no error callback, gets none from it.
     */
    public static void cleanStickerCacheAsync() {
        io.reactivex.Completable.fromRunnable(FileUtils::clearStickers)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Builds and creates <private>/ai_prediction/<id>/<fixed prefix><id>/<lang>. For example, id 7
     * and lang "en" give .../ai_prediction/7/<prefix>7/en. Returns the absolute path, or "" if an
     * exception is thrown.
     */
    public static String languageDir(long id, String lang) {
        try {
            String path = aiPredictionDir(id);
            new File(path).mkdirs();
            File folder = new File(path, "bobble_keyboard_language_" + id + File.separator + lang);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The lang argument does not enter the path, so every language for one id maps to the same
     * directory, contentPanelDir(id), which is created before its absolute path is returned.
     */
    public static String contentPanelIconDir(long id, String lang) {
        try {
            String path = contentPanelDir(id);
            File folder = new File(path);
            folder.mkdirs();
            return folder.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * A path starting with "/" is checked on disk. Anything else is looked up as a drawable name
     * in this package, where getIdentifier returns 0 when there is no match.
     */
    public static boolean resourceExists(Context pContext, String pResourcePath) {
        if (pResourcePath == null) {
            return false;
        }

        if (pResourcePath.startsWith("/")) {
            return pathExists(pResourcePath);
        } else {
            int resourceId = pContext.getResources().getIdentifier(pResourcePath, "drawable", pContext.getPackageName());
            if (resourceId != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * These builders only compose paths. They create nothing, and they read the private directory
     * from AppPrefs each time, so a later change to that setting affects later calls.
     */
    public static String aiPredictionDir(long id) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "ai_prediction" + File.separator + id;
    }
    public static String contentPanelDir(long id) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "content_panel_icon_mapping" + File.separator + id;
    }

    public static String smartComposeRootDir() {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "smart_compose";
    }

    public static String smartComposeDir(long id) {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "smart_compose" + File.separator + id;
    }

    /**
     * The prefix and the id are joined without a separator. For example, id 7 and lang "hi" give
     * .../smart_compose/7/<prefix>7/hi. Returns "" on an exception.
     */
    public static String smartComposeLanguageDir(long id, String lang) {
        try {
            String path = smartComposeDir(id);
            new File(path).mkdirs();
            File folder = new File(path, "bobble_keyboard_language_smart_compose" +   id + File.separator + lang);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The path starts with the private directory, so when that directory is absolute,
     * resourceExists checks the disk rather than drawables before the stickers folder is deleted
     * recursively.
     */
    private static void clearStickers() {
        try {
            String path = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "stickers";
            if (resourceExists(BobbleApp.getInstance().getApplicationContext(), path)) {
                deleteFilePath(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final boolean isDirectoryPath(String path) {
        if(!pathExists(path)) {
            return false;
        }

        File file = new File(path);
        return file.isDirectory();
    }

    public static final boolean isRegularFile(File file) {
        return file != null && file.isFile();
    }

    /**
     * Canonicalizes first, so relative paths and ".." segments resolve before the parent is taken.
     * If canonicalization fails, the raw path is used. Returns null for an empty path.
     */
    public static final String parentDirectoryPath(String path) {
        if(TextUtils.isEmpty(path)) {
            return null;
        }

        final String canonicalPath = canonicalPath(path);
        return getParentPath(new File(canonicalPath));
    }

    /**
     * Something at the path that is not a directory makes this return false, unless overWrite is
     * true, in which case it is deleted first. The result only says that something exists at the
     * path afterwards, and an existing directory counts as success.
     */
    public static boolean createDirectory(String dirPath, boolean overWrite) {
        File directory = new File(dirPath);
        if(pathExists(dirPath) && !isDirectoryPath(dirPath)) {
            if(!overWrite) {
                return false;
            }

            deleteRecursively(directory);
        }

        try {
            directory.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileExists(directory);
    }

    /**
     * Returns the input unchanged when it is empty or when getCanonicalPath throws.
     */
    public static String canonicalPath(String path) {
        if(TextUtils.isEmpty(path)) {
            return path;
        }

        try {
            path = new File(path).getCanonicalPath();
        } catch (Exception ignore) {
        }

        return path;
    }

    public static final String getParentPath(File file) {
        return file == null ? null : file.getParent();
    }

    /**
     * An existing path of any kind returns true at once. Otherwise the parent directory is created
     * with the same overWrite flag, so true can delete a regular file that sits where that
     * directory should be. createNewFile then decides the result.
     */
    public static boolean createFile(String fileName, boolean overWrite) {
        boolean created = false;

        if(TextUtils.isEmpty(fileName)) {
            return created;
        }

        if(pathExists(fileName)) {
            return true;
        }

        final String parentPath = parentDirectoryPath(fileName);
        createDirectory(parentPath, overWrite);

        try {
            File file = new File(fileName);
            created = file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return created;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * A missing file counts as already deleted. For a directory, all children are tried even after
     * one fails, and the results are ANDed, so one failure makes the whole result false. A null
     * listing returns false before anything is deleted.
     */
    public static boolean deleteRecursively(File file) {
        if(!fileExists(file)) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        boolean deleted = true;
        File[] children = file.listFiles();
        if(children == null) {
            return false;
        }

        for (File child : children) {
            deleted &= deleteRecursively(child);
        }

        deleted &= file.delete();
        return deleted;
    }

    /**
     * Clears the directory's access for everyone but its owner; its files stay.
     */
    public static void clearDirectory(File dir) {
        // Calls restrictAccess, then clears execute for everyone and grants it back to the owner
        // only, which leaves the owner with read, write and execute and others with none.
        restrictAccess(dir);
        dir.setExecutable(false, false);
        dir.setExecutable(true, true);
    }

    /**
     * Leaves the file readable and writable by its owner only.
     */
    public static void restrictAccess(File file) {
        // The order matters. Each permission is first cleared for everyone, with ownerOnly false,
        // and then granted to the owner; granting first would be undone by the clear that follows.
        file.setReadable(false, false);
        file.setWritable(false, false);
        file.setReadable(true, true);
        file.setWritable(true, true);
    }

    /**
     * An empty path returns false. Otherwise any file or directory tree at the path goes through
     * deleteRecursively.
     */
    public static boolean deleteFilePath(String pathName) {
        if(TextUtils.isEmpty(pathName)) {
            return false;
        }

        File file = new File(pathName);
        return deleteRecursively(file);
    }

    public static boolean pathExists(String path) {
        if(TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);

        return fileExists(file);
    }

    /**
     * Returns null for an empty path, a missing file, a directory, an open failure or an exception
     * during reading. Otherwise it digests the file in 16 KB chunks and returns the hex string
     * from ByteUtils, trimmed.
     */
    public static String md5Checksum(String pathName) {
        if(TextUtils.isEmpty(pathName)) {
            return null;
        }

        File file = new File(pathName);
        if(!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        String md5Hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            //Using MessageDigest update() method to provide input
            byte[] buffer = new byte[16384];
            int numOfBytesRead;
            while( (numOfBytesRead = fis.read(buffer)) > 0){
                md.update(buffer, 0, numOfBytesRead);
            }
            fis.close();
            byte[] hash = md.digest();
            md5Hash = ByteUtils.toHexString(hash);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(md5Hash)) {
            md5Hash = md5Hash.trim();
        }
        return md5Hash;
    }

    /**
     * Takes the text after the last dot, or "" when there is no dot or the dot is last. For
     * example, "photo.png" gives "png", "a.tar.gz" gives "gz", "archive." gives "", and ".bashrc"
     * gives "bashrc".
     */
    public static String getFileExtension(String name) {
        if(TextUtils.isEmpty(name)) {
            return "";
        }

        String ext = "";
        int idx = name.lastIndexOf('.');
        if(idx >= 0 && idx < name.length() - 1) {
            ext = name.substring(idx + 1);
        }

        return ext;
    }
}
