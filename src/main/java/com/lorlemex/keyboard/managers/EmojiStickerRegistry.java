package com.lorlemex.keyboard.managers;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.URLModel;
import com.lorlemex.keyboard.emoji.MojiVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The emoji-as-sticker assets: per emoji the url of its animation (urlMap), of its still image
 * (imageUrlMap) and its variants, and, once downloaded, the local files. commitImages and
 * commitAnimations look the urls up in the downloaded-url table and publish the files found;
 * commitWatermarks does the same for the sticker watermark.
 */
public class EmojiStickerRegistry {

    private static EmojiStickerRegistry instance;

    private final HashMap<String, String> urlMap = new HashMap<>();
    private final HashMap<String, String> imageUrlMap = new HashMap<>();
    private final HashMap<String, ArrayList<MojiVariant>> variantMap = new HashMap<>();
    private final HashMap<String, String> staticEmojiPaths = new HashMap<>();
    private final HashMap<String, String> animatedEmojiPaths = new HashMap<>();
    private String watermarkUrl;
    private String watermarkPath;

    public static synchronized EmojiStickerRegistry getInstance() {
        if (instance == null) {
            instance = new EmojiStickerRegistry();
        }
        return instance;
    }

    /** Emoji -> url of its animation. */
    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    /** Emoji -> url of its still image. */
    public HashMap<String, String> getImageUrlMap() {
        return imageUrlMap;
    }

    /** Emoji (or "default") -> its variants, first one preferred. */
    public HashMap<String, ArrayList<MojiVariant>> getVariantMap() {
        return variantMap;
    }

    /** Emoji -> local file of its still image. */
    public HashMap<String, String> getStaticEmojiPaths() {
        return staticEmojiPaths;
    }

    /** Emoji -> local file of its animation. */
    public HashMap<String, String> getAnimatedEmojiPaths() {
        return animatedEmojiPaths;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    /** Publishes the still images (and animations) downloaded so far. Call off the main thread. */
    public synchronized void commitImages() {
        publish(imageUrlMap, staticEmojiPaths);
        publish(urlMap, animatedEmojiPaths);
    }

    /** Publishes the watermark once downloaded. Call off the main thread. */
    public synchronized void commitWatermarks() {
        if (watermarkUrl != null) {
            String path = localPathOf(watermarkUrl);
            if (path != null) {
                watermarkPath = path;
            }
        }
    }

    private static void publish(Map<String, String> urls, Map<String, String> paths) {
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            String path = localPathOf(entry.getValue());
            if (path != null) {
                paths.put(entry.getKey(), path);
            }
        }
    }

    private static String localPathOf(String url) {
        URLModel model = AppDatabase.getInstance().urlDao().findByUrl(url);
        return model == null ? null : model.getLocalPath();
    }
}
