/*
 * Places files under the app's private directory, whose path is kept in AppPrefs and filled in
 * lazily from the context's files directory the first time createResourceDir finds it empty.
 * Bitmaps are written as PNG at their own size, as WebP scaled to 512x512, or as JPEG in the files
 * directory. Theme images go under a storage root that switches to external storage when it is
 * mounted and write permission is granted. The remaining helpers split file names and join path
 * pieces without touching the disk.
 */
package app.util3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.lorlemex.keyboard.BobbleApp;

import app.prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class StorageUtils {
    /**
     * Returns null if either name is null. Otherwise it creates <private>/<parent>/<dir> and
     * returns that path without checking that mkdirs succeeded. For example, ("resources",
     * "userPersonalisation") gives <private>/resources/userPersonalisation.
     */
    public static String createResourceDir(Context pContext,String pParentName,String pDirName) {
        if(pParentName != null && pDirName != null) {
            // This is the only caller of initAppStorage. buildFilePath and the theme savers use
            // whatever value is stored, even an empty one.
            if (AppPrefs.getInstance().getAppPrivateDirectory().isEmpty()) {
                initAppStorage(pContext);
            }

            String privateDir = AppPrefs.getInstance().getAppPrivateDirectory();
            String lDirPath = privateDir + File.separator + pParentName;
            File lParentFile = new File(lDirPath);
            lParentFile.mkdirs();
            String lResourceDirPath = lDirPath + File.separator + pDirName;
            File lFile = new File(lResourceDirPath);
            lFile.mkdirs();
            return lResourceDirPath;
        }
        return null;
    }

    /**
     * File.delete removes only a file or an empty directory, and its result is dropped, so callers
     * cannot tell whether anything was removed.
     */
    public static void deleteFile(String pPath) {
        File lFile = new File(pPath);
        lFile.delete();
    }

    /**
     * Drops the extension, splits on "_" and keeps the second and third pieces when there are
     * three or more. For example, "theme_dark_blue_v2.json" gives "dark_blue", "font_roboto.json"
     * gives "roboto", and "plain.json" gives "plain". A name without a dot, or null, throws inside
     * the try and gives "".
     */
    public static String extractFileBaseName(String pJsonName) {

        String lName = "";
        try {
            String lTempJsonName = pJsonName.substring(0, pJsonName.lastIndexOf('.'));
            String[] lNamePieces = lTempJsonName.split("_");

            if (lNamePieces.length > 2) {
                lName = lNamePieces[1] + "_"
                        + lNamePieces[2];
            } else if (lNamePieces.length > 1) {
                lName = lNamePieces[1];
            } else if (lNamePieces.length > 0) {
                lName = lNamePieces[0];
            }
        } catch (Exception e) {
        }
        return lName;
    }

    // User Personalisation
    public static File getPersonalisedWordListFile(String pLanguage, Context pContext) {
        String userPersonalisation = "userPersonalisation";
        String parentDirPath = "resources";
        String lFilePath = createResourceDir(pContext, parentDirPath, userPersonalisation);
        File file = new File(lFilePath,"UserPersonalisedWordList_" + pLanguage + ".dict");
        return file;
    }

    /**
     * Creates a fixed-named folder inside the context's files directory, stores its absolute path
     * and applies the preference change so later reads see it.
     */
    private static void initAppStorage(Context pContext) {
        File lHiddenDir = new File(pContext.getFilesDir(), "mintkeyboard");
        lHiddenDir.mkdirs();
        AppPrefs.getInstance().setAppPrivateDirectory(lHiddenDir.getAbsolutePath());
        AppPrefs.getInstance().applyChanges();
    }

    /**
     * Defaults to the private directory. It uses the external storage root only when media is
     * mounted and WRITE_EXTERNAL_STORAGE is granted at call time, so the result can change between
     * calls.
     */
    private static String getStorageRoot() {
        String rootDir = AppPrefs.getInstance().getAppPrivateDirectory();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) &&
                ContextCompat.checkSelfPermission(BobbleApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return rootDir;
    }

    /**
     * A null bitmap is logged and nothing is written. PNG is lossless, so the quality of 0 has no
     * effect. The caller's bitmap is recycled after writing and cannot be drawn again. Only
     * IOException is caught, and it is logged and printed.
     */
    public static void saveBitmapAsPng(Bitmap pBitmap, String pSavePath) {

        if (pBitmap == null) {
            Utils.logSilently("Utils", new Exception("SAVE_IMAGE : " + "CAN NOT SAVE AS BITMAP IS NULL : PATH : " + pSavePath));
            return;
        }
        File pictureFile = new File(pSavePath);
        try {
            Bitmap lBitmapScaledVersion = pBitmap;
            int compression = 0;
            // createNewFile returns false for an existing file, and the stream then truncates it,
            // so an existing image is overwritten. A missing parent directory surfaces as the
            // IOException below.
            pictureFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(pictureFile.getAbsolutePath())) {
                lBitmapScaledVersion.compress(Bitmap.CompressFormat.PNG, compression, fos);
                fos.flush();
                fos.close();
            }
            if (!lBitmapScaledVersion.isRecycled()) {
                lBitmapScaledVersion.recycle();
            }
        } catch (IOException e) {
            Utils.logSilently("Utils", new Exception("SAVE_IMAGE : " + "IO_EXCEPTION : PATH : " + pSavePath + " : " + e.toString()));
            e.printStackTrace();
        }
    }

    public static void saveBitmapAsWebp(Bitmap pBitmap, String pSavePath) {

        if (pBitmap == null) {
            Utils.logSilently("Utils", new Exception("SAVE_IMAGE : " + "CAN NOT SAVE AS BITMAP IS NULL : PATH : " + pSavePath));
            return;
        }
        File pictureFile = new File(pSavePath);
        try {
            // Scales to exactly 512x512 whatever the source aspect ratio, writes WebP at quality
            // 70 and then recycles the scaled copy.
            Bitmap lBitmapScaledVersion = Bitmap.createScaledBitmap(pBitmap, 512, 512, true);
            int compression = 70;
            pictureFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(pictureFile.getAbsolutePath())) {
                lBitmapScaledVersion.compress(Bitmap.CompressFormat.WEBP, compression, fos);
                fos.flush();
                fos.close();
            }
            if (!lBitmapScaledVersion.isRecycled()) {
                lBitmapScaledVersion.recycle();
            }
        } catch (IOException e) {
            Utils.logSilently("Utils", new Exception("SAVE_IMAGE : " + "IO_EXCEPTION : PATH : " + pSavePath + " : " + e.toString()));
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a null picture. Otherwise it returns
     * <root>/resources/customTheme/custom_theme_<millis>.png, even if the write failed, because
     * saveBitmapAsPng reports no result. The picture is recycled by that call.
     */
    public static String saveCustomTheme(Bitmap pPicture) {
        String lPath = "";
        if (pPicture != null) {
            final String lStorageRoot = getStorageRoot();
            new File(lStorageRoot + File.separator + "resources").mkdirs();
            new File(lStorageRoot + File.separator + "resources" + File.separator + "customTheme").mkdirs();
            lPath = (lStorageRoot + File.separator + "resources" + File.separator + "customTheme" + File.separator + "custom_theme_") + System.currentTimeMillis() + ".png";
            saveBitmapAsPng(pPicture, lPath);
        }
        return lPath;
    }

    public static String saveAutoGeneratedTheme(Bitmap pPicture) {
        String lPath = "";
        if (pPicture != null) {
            final String lStorageRoot = getStorageRoot();
            new File(lStorageRoot + File.separator + "resources").mkdirs();
            new File(lStorageRoot + File.separator + "resources" + File.separator + "autoGeneratedTheme").mkdirs();
            lPath = (lStorageRoot + File.separator + "resources" + File.separator + "autoGeneratedTheme" + File.separator + "auto_generated_theme_") + System.currentTimeMillis() + ".png";
            saveBitmapAsPng(pPicture, lPath);
        }
        return lPath;
    }

    /**
     * Writes to <files dir>/<pFileName><millis>.jpeg at quality 100 and does not recycle the
     * bitmap. Returns the absolute path, or null after an IOException.
     */
    public static String saveBitmapAsJpeg(Context pContext, Bitmap pBitmap, String pFileName) {

        OutputStream fOut = null;
        File file = new File(pContext.getFilesDir(), pFileName + System.currentTimeMillis() + ".jpeg"); // the File to save, timestamp appended to prevent files from getting overwritten.
        try {
            fOut = new FileOutputStream(file);
            Bitmap pictureBitmap = pBitmap; // obtaining the Bitmap
            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut); // saving the Bitmap to a file compressed as a JPEG at quality 100
            fOut.flush();
            fOut.close(); // do not forget to close the stream

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        // Takes the text after the last '/', the whole string when there is none since lastIndexOf
        // gives -1, and "" for a trailing slash. File.separator is not consulted.
        return path.substring(path.lastIndexOf('/') + 1, path.length());
    }

    /**
     * Only joins <private>/<dir>/<subdir>/<name>. Nothing is created, the private directory is not
     * initialized, and null comes back if any piece is null.
     */
    public static String buildFilePath(Context pContext, String lResourceName, String pResourceDir, String pSubResourceDir) {
        if (lResourceName != null && pResourceDir != null && pSubResourceDir != null) {
            String privateDir = AppPrefs.getInstance().getAppPrivateDirectory();
            String lResourcePath = privateDir + File.separator + pResourceDir + File.separator + pSubResourceDir + File.separator + lResourceName;
            return lResourcePath;
        }
        return null;
    }
}
