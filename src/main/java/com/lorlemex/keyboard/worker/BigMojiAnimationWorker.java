/*
 * Background WorkManager job that reads up to three URL arrays from its input Data and downloads
 * each URL into a subfolder of the app storage path. Every download is recorded in Room as a
 * url-to-local-path row, so later runs skip files whose row and file both exist. The three
 * download passes share the cache check, the path building and the DB write. They differ only in
 * the file-name prefix, the target subfolder and which registry commit runs afterwards. After the
 * downloads, the job walks the registry's URL map and picks a variant for each name. It reports
 * failure if any single download failed.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.URLModel;
import com.lorlemex.keyboard.managers.EmojiStickerRegistry;
import com.lorlemex.keyboard.emoji.MojiVariant;
import app.prefs.AppPrefs;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StorageUtils;
import app.util3.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BigMojiAnimationWorker extends Worker {

    private static final String TAG = BigMojiAnimationWorker.class.getName();
    /**
     * Kept for the file-existence checks and the StorageUtils path helpers used later.
     */
    private Context context;


    public BigMojiAnimationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // An absent key yields a null array, and that whole pass is then skipped.
        Data data = getInputData();
        String[] imagesList = data.getStringArray("imagesList");
        String[] animationsList = data.getStringArray("animationsList");
        String[] watermarkList = data.getStringArray("watermarkList");

        // Errors are collected rather than returned early, so one failed URL does not stop the
        // remaining downloads.
        boolean isError = false;
        if (imagesList != null) {
            for (String url : imagesList) {
                if (!downloadEmojiImage(url, "ReplacedImagesForEmojis"))
                    isError = true;
            }
        }
        if (animationsList != null) {
            for (String url : animationsList) {
                if (!downloadEmojiImage(url, "ReplacedAnimationsForEmojis"))
                    isError = true;
            }
        }

        if (watermarkList != null) {
            for (String url : watermarkList) {
                if (!downloadAsStickerWatermark(url, "EmojiAsStickerWaterMark"))
                    isError = true;
            }
        }

        // Animations are always prepared, even when a download failed
        if ((!prepareAllAnimations() || isError))
            return Result.failure();
        // Success is reached only if prepareAllAnimations returned true and no download in any of
        // the three lists returned false.
        return Result.success();

    }

    /**
     * For each name in the URL map, the first variant of that name's list is used. If the name is
     * not a key of the variant map, the first entry of the "default" list is used instead. A name
     * that is a key but maps to an empty or null list does not fall back to "default" and gets a
     * null variant.
     */
    private boolean prepareAllAnimations() {
        Iterator<String> iterator = EmojiStickerRegistry.getInstance().getUrlMap().keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            String urlForAnimation = EmojiStickerRegistry.getInstance().getUrlMap().get(name);
            MojiVariant mojiVariant = null;
            if (EmojiStickerRegistry.getInstance().getVariantMap().containsKey(name)) {
                ArrayList<MojiVariant> variantArrayList = EmojiStickerRegistry.getInstance().getVariantMap().get(name);
                if (variantArrayList!=null && variantArrayList.size() > 0) {
                    mojiVariant = variantArrayList.get(0);
                }
            } else {
                ArrayList<MojiVariant> variantArrayList = EmojiStickerRegistry.getInstance().getVariantMap().get("default");
                if (variantArrayList!=null && variantArrayList.size() > 0) {
                    mojiVariant = variantArrayList.get(0);
                }
            }
            createAnimatedSticker(name, urlForAnimation, mojiVariant);
        }
        return true;
    }


    public boolean downloadAsStickerWatermark(String url, String folderStructure) {

        // The cache lookup runs before the empty and "null" checks, so it is queried even for
        // blank URLs.
        if (isUrlCachedLocally(url)) {
            return true;
        }

        // An empty URL, or the literal text "null", counts as nothing to fetch and is reported as
        // success.
        if (StringUtils2.isEmpty(url)) {
            return true;
        }

        if (url.equalsIgnoreCase("null")) {
            return true;
        }

        String[] arr = resolveLocalPaths(folderStructure, url, "EmojiStickerWatermark");

        // executeForDownload runs synchronously on the worker's thread. Its result decides whether
        // the URL is recorded.
        if (AndroidNetworking.download(url, arr[0], arr[1]).build().executeForDownload().isSuccess()) {

            // The row is written only after a successful download, so a failed URL is tried again
            // on the next run.
            saveUrlModel(url, arr);

            // This commit runs once for every successful file, not once per batch.
            EmojiStickerRegistry.getInstance().commitWatermarks();
            return true;
        } else {
            return false;
        }
    }

    public boolean downloadEmojiImage(String url, String folderStructure) {


        if (isUrlCachedLocally(url)) {
            return true;
        }

        if (StringUtils2.isEmpty(url)) {
            return true;
        }

        if (url.equalsIgnoreCase("null")) {
            return true;
        }

        String[] arr = resolveLocalPaths(folderStructure, url, "emojiImagesForSticker");


        if (AndroidNetworking.download(url, arr[0], arr[1]).build().executeForDownload().isSuccess()) {

            saveUrlModel(url, arr);

            // Same flow as the watermark download. Only the folder prefix, the subfolder and the
            // registry commit differ.
            EmojiStickerRegistry.getInstance().commitImages();
            return true;
        } else {
            return false;
        }
    }


    /**
     * A URL counts as cached only when a DB row exists and the file at its stored path still
     * exists. Any exception is printed and treated as not cached, so the download goes ahead.
     */
    private boolean isUrlCachedLocally(String url) {
        try {
            URLModel urlModel = AppDatabase.getInstance().urlDao().findByUrl(url);
            if (urlModel != null) {
                String localPath = urlModel.getLocalPath();
                if (FileUtils.resourceExists(context, localPath)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns the target directory and the file name for the download
    @NonNull
    private String[] resolveLocalPaths(String folderStructure, String url, String folderName1) {
        // arr[0] is the directory and arr[1] is the file name. folderStructure is prepended to the
        // name as a prefix, not used as a subdirectory. Example: "ReplacedImagesForEmojis" plus a
        // guessed "smile.png" gives "ReplacedImagesForEmojissmile.png" inside
        // resources/emojiImagesForSticker.
        String[] arr = new String[2];
        new File(AppPrefs.getInstance().getStoragePath() + File.separator + "resources").mkdirs();
        new File(AppPrefs.getInstance().getStoragePath() + File.separator + "resources" + File.separator + folderName1).mkdirs();
        arr[0] = AppPrefs.getInstance().getStoragePath() + File.separator + "resources" + File.separator + folderName1;
        // With the content disposition and MIME type both null, URLUtil.guessFileName derives the
        // name from the URL alone.
        arr[1] = folderStructure + URLUtil.guessFileName(url, null, null);
        return arr;
    }

    private void saveUrlModel(String url, String[] arr) {
        // If a row already exists for the URL, it is reused with its local path replaced. The path
        // is stored as directory + separator + file name.
        URLModel urlModel = AppDatabase.getInstance().urlDao().findByUrl(url);
        if (urlModel == null) {
            urlModel = new URLModel(url, arr[0] + File.separator + arr[1]);
        } else {
            urlModel.setLocalPath(arr[0] + File.separator + arr[1]);
        }

        AppDatabase.getInstance().urlDao().insert(urlModel);
    }


    public void createAnimatedSticker(String name, String url, MojiVariant variant) {
        Logger.logTagged(TAG, "createAnimatedBigMoji");
        StorageUtils.createResourceDir(context, "resources", "emojiAnimationsWhatsapp");

        // The target name is the URL's file name without its extension. If the variant has a name,
        // "_" plus that name's base is appended, then ".webp" is added. Example: url
        // ".../wave.gif" with variant name "red.png" gives "wave_red.webp".
        String fileName1 = FileUtils.removeExtension(StorageUtils.getFileNameFromPath(url));

        if (variant != null && variant.name != null) {
            fileName1 += "_" + FileUtils.removeExtension(StorageUtils.getFileNameFromPath(variant.name));
        }

        fileName1 += ".webp";
        String filePath = StorageUtils.buildFilePath(context, fileName1, "resources", "emojiAnimationsWhatsapp");

        if (FileUtils.resourceExists(context, filePath)) {
            File file = new File(filePath);
            Logger.logTagged(TAG, "createAnimatedSticker Returning valid GIF " + url);
            return;
        }

    }

}
