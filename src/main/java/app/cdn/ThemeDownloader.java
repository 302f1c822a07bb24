/*
 * Downloads a theme's sound, animation and image files into per-theme folders under the app's
 * private storage, and records each saved path back on the Theme object. The public download
 * method counts the work first and keeps two counters on the theme itself. The resources counter
 * covers sound and animation files plus the stored background image. The contents counter covers
 * the non-empty image URLs in the supplied map. Each request runs asynchronously; a success writes
 * its local path into the theme and decrements one counter, and the callback hears
 * onThemeDownloaded when contents reach 0 while resources stand at 1.
 */
package app.cdn;

import app.prefs.AppPrefs;
import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.interfaces.ThemeDownloadCallback;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;

import java.io.File;
import java.util.Map;

/**
 * Obtained through getInstance; it holds no per-download state, since all progress lives in the
 * Theme passed to each call.
 */
public class ThemeDownloader {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ThemeDownloader instance;

    private ThemeDownloader() {}

    // Returns resources/<type>/<themeId>, creating it if needed, or null when it cannot be created.
    private String createResourceDirectory(Theme theme, String type) {
        try {
            // Each level is checked and created in turn, and a failed mkdirs at any level returns
            // null rather than a partial path; callers treat null as a directory failure.
            File resourcesDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources");
            if (!resourcesDir.exists()) {
                if (!resourcesDir.mkdirs()) {
                    return null;
                }
            }

            File typeDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + type);
            if (!typeDir.exists()) {
                if (!typeDir.mkdirs()) {
                    return null;
                }
            }

            // For example, a type of customTheme yields the private directory plus
            // resources/customTheme/ and the theme id; an existing folder is reused as is, so
            // files already in it remain.
            File themeDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + type + File.separator + theme.getThemeId());
            if (!themeDir.exists()) {
                if (themeDir.mkdirs()) {
                    return themeDir.getAbsolutePath();
                } else {
                    return null;
                }
            } else {
                return themeDir.getAbsolutePath();
            }

        } catch (Exception e) {
            // Any exception, such as one from the storage lookup, is logged and reported as null,
            // the same as a failed mkdirs.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts the stored background image plus each sound and animation entry whose URL is neither
     * null nor empty. Image-map entries are tracked by a separate counter. For example, a background, two
     * sounds with URLs and one animation without a URL give 3.
     */
    private int countResourcesToDownload(Theme theme) {
        int totalResourcesToDownload = 0;
        String backgroundImage = theme.getStoredThemeBackgroundImage();
        if (backgroundImage != null) {
            totalResourcesToDownload++;
        }

        SoundEffects[] soundEffects = theme.getSoundEffects();
        if (soundEffects != null && soundEffects.length > 0) {
            for (SoundEffects soundEffect : soundEffects) {
                if (soundEffect.getUrl() != null && !soundEffect.getUrl().isEmpty()) {
                    totalResourcesToDownload++;
                }
            }
        }

        AnimationEffects[] animationEffects = theme.getAnimationEffects();
        if (animationEffects != null && animationEffects.length > 0) {
            for (AnimationEffects animationEffect : animationEffects) {
                if (animationEffect.getUrl() != null && !animationEffect.getUrl().isEmpty()) {
                    totalResourcesToDownload++;
                }
            }
        }

        return totalResourcesToDownload;
    }

    /**
     * Counts map values that are neither null nor empty, the same test downloadThemeImages uses to
     * skip entries, so each counted URL matches one request and one onContentDownloaded call. For
     * example, values icons/x.png and an empty string give 1.
     */
    private int countImagesToDownload(Map<String, String> imageUrlRequiredForDownload) {
        int imagesToDownload = 0;
        for (String url : imageUrlRequiredForDownload.values()) {
            if (url != null && !url.isEmpty()) {
                imagesToDownload++;
            }
        }
        return imagesToDownload;
    }

    /**
     * Keeps the text after the last slash, so sounds/click.mp3 gives click.mp3. With no slash,
     * lastIndexOf returns -1 and the whole URL is returned. Any query string stays in the name.
     */
    private String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Starts one asynchronous download into resourceDir for each sound entry that has a URL.
     * soundIndex tracks the array position, skipped entries included, so each completion writes
     * back to the slot its entry came from.
     */
    private void downloadSoundEffects(
            Theme theme, String resourceDir, SoundEffects[] soundEffects, ThemeDownloadCallback callback) {
        int soundIndex = 0;

        for (SoundEffects effect : soundEffects) {

            String url = effect.getUrl();
            if (url == null || url.isEmpty()) {
                soundIndex++;
                continue;
            }

            final String fileName = fileNameFromUrl(url);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables, and soundIndex keeps changing.
            final int finalSoundIndex = soundIndex;

            // The shared tag groups this class's requests so the networking library can cancel
            // them together by tag. The call returns at once and the listener runs later.
            com.androidnetworking.AndroidNetworking.download(url, resourceDir, fileName).setTag("ThemeDownloader").build().startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    if (effect != null && soundEffects != null) {
                        // The path is set on the effect and the array is put back on the theme
                        // before the counter drops, so the theme already holds the local path when
                        // completion fires.
                        effect.setLocalPath(resourceDir + File.separator + fileName);
                        soundEffects[finalSoundIndex] = effect;
                        theme.setSoundEffects(soundEffects);

                        ThemeDownloader.this.onResourceDownloaded(theme, callback);
                    }
                }

                @Override
                public void onError(ANError error) {
                    // A failure does not decrement the resource counter and is reported on its
                    // own; other downloads already started keep running.
                    ThemeDownloader.this.notifyError(theme, error, callback);
                }
            });

            // Advanced after the request starts so the next entry gets its own array position.
            soundIndex++;
        }
    }

    /**
     * Works like downloadSoundEffects but for animation entries, using the same directory and the
     * same resource counter.
     */
    private void downloadAnimationEffects(
            Theme theme, String resourceDir, AnimationEffects[] animationEffects, ThemeDownloadCallback callback) {
        int animationIndex = 0;

        for (AnimationEffects effect : animationEffects) {
            String url = effect.getUrl();
            if (url == null || url.isEmpty()) {
                animationIndex++;
                continue;
            }

            final String fileName = fileNameFromUrl(url);
            final int finalAnimationIndex = animationIndex;
            com.androidnetworking.AndroidNetworking.download(url, resourceDir, fileName).setTag("ThemeDownloader").build().startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    if (effect != null && animationEffects != null) {
                        effect.setLocalPath(resourceDir + File.separator + fileName);
                        animationEffects[finalAnimationIndex] = effect;
                        theme.setAnimationEffects(animationEffects);

                        ThemeDownloader.this.onResourceDownloaded(theme, callback);
                    }
                }

                @Override
                public void onError(ANError error) {
                    ThemeDownloader.this.notifyError(theme, error, callback);
                }
            });

            animationIndex++;
        }
    }


    /**
     * Starts one download for each non-empty image URL into resourceDir and, on success, stores
     * the saved path in the Theme field chosen by the map key.
     */
    private void downloadThemeImages(
            Theme theme, Map<String, String> imageUrlRequiredForDownload, String resourceDir, ThemeDownloadCallback callback) {
        ThemeModel.fromTheme(theme);
        for (final String key : imageUrlRequiredForDownload.keySet()) {

            final String url = imageUrlRequiredForDownload.get(key);
            if (url == null || url.isEmpty()) {
                continue;
            }
            final String fileName = fileNameFromUrl(url);
            com.androidnetworking.AndroidNetworking.download(url, resourceDir, fileName).setTag("ThemeDownloader").build().startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    if (key != null && url != null) {

                        // Keys match case-insensitively, so keyBackgroundImageUrl and
                        // keyBackgroundImageURL both fill keyBackgroundImageUri. A key matching
                        // none of these branches sets no field but still counts as downloaded
                        // below.
                        if (key.equalsIgnoreCase("moreSettingsIconImageURL")) {
                            theme.moreSettingsIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("voiceInputIconImageURL")) {
                            theme.voiceInputIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("clipboardIconImageURL")) {
                            theme.clipboardIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("fontsIconImageURL")) {
                            theme.fontsIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("searchIconImageURL")) {
                            theme.searchIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("settingsIconImageURL")) {
                            theme.settingsIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("themesIconImageURL")) {
                            theme.themesIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("stickersIconImageURL")) {
                            theme.stickersIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("settingsSelectedIconImageURL")) {
                            theme.settingsSelectedIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("fontsSelectedIconImageURL")) {
                            theme.fontSelectedIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("clipboardSelectedIconImageURL")) {
                            theme.clipboardSelectedIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("languagesIconImageURL")) {
                            theme.languagesIconUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("contentIconImageURL")) {
                            theme.contentIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("keyBackgroundImageURL")) {
                            theme.keyBackgroundImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("languagesGlobeIconImageURL")) {
                            theme.languagesGlobeIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("spaceKeyBackgroundImageURL")) {
                            theme.spaceBarBackgroundImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("enterKeyBackgroundImageURL")) {
                            theme.enterKeyBackgroundImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("enterKeyIconImageURL")) {
                            theme.enterKeyIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("enterKeyOkIconImageURL")) {
                            theme.enterKeyOkIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("enterKeySearchIconImageURL")) {
                            theme.enterKeySearchIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("enterKeySendIconImageURL")) {
                            theme.enterKeySendIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("shiftKeyBackgroundImageURL")) {
                            theme.shiftKeyBackgroundImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("shiftKeyCapsIconImageURL")) {
                            theme.shiftKeyCapsIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("shiftKeyCapsPermanentIconImageURL")) {
                            theme.shiftKeyCapsPermanentIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("shiftKeyIconImageURL")) {
                            theme.shiftKeyIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("backspaceKeyBackgroundImageURL")) {
                            theme.backspaceKeyBackgroundImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("backspaceKeyIconImageURL")) {
                            theme.backspaceKeyIconImageUri = (resourceDir + File.separator + fileName);
                        } else if (key.equalsIgnoreCase("functionalKeyBackgroundImageURL")) {
                            theme.functionalKeyBackgroundImageUri = (resourceDir + File.separator + fileName);
                        }


                        // Called for every successful image, matched or not, because
                        // countImagesToDownload counted every non-empty URL.
                        ThemeDownloader.this.onContentDownloaded(theme, callback);
                    }
                }

                @Override
                public void onError(ANError error) {
                    ThemeDownloader.this.notifyError(theme, error, callback);
                }
            });
        }
    }

    /**
     * Decrements the image counter stored on the theme and completes only when resources are also
     * at their final value of 1. Example: a background, one sound and two images start at
     * resources 2 and contents 2. The sound takes resources from 2 to 1, and the images take
     * contents from 2 to 1 to 0. Whichever of these callbacks runs last sees both final values and
     * calls onThemeDownloaded.
     */
    private void onContentDownloaded(Theme theme, ThemeDownloadCallback callback) {
        int contentsRemaining = theme.getNumberOfContentsToDownload() - 1;
        theme.setNumberOfContentsToDownload(contentsRemaining);

        if (theme.getNumberOfContentsToDownload() == 0 && theme.getNumberOfResourcesToDownload() == 1) {
            callback.onThemeDownloaded(theme);
        }
    }

    // The counted background image is never downloaded here, so resources are done at 1.
    private void onResourceDownloaded(Theme theme, ThemeDownloadCallback callback) {
        int resourcesRemaining = theme.getNumberOfResourcesToDownload() - 1;
        theme.setNumberOfResourcesToDownload(resourcesRemaining);

        if (theme.getNumberOfResourcesToDownload() == 1 && theme.getNumberOfContentsToDownload() == 0) {
            callback.onThemeDownloaded(theme);
        }
    }

    private void notifyError(Theme theme, ANError error, ThemeDownloadCallback callback) {
        // Called by each failing request, so one theme can report several failures when more than
        // one download fails.
        callback.onThemeDownloadFailed(theme, error);
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete cannot remove a
     * non-empty directory. A null argument does nothing, and a plain file is deleted directly.
     */
    public void deleteRecursively(File dirToBeDeleted) {
        if (dirToBeDeleted != null && dirToBeDeleted.isDirectory()) {
            File[] children = dirToBeDeleted.listFiles();
            // listFiles returns null on an I/O error, and then only the final delete of this
            // directory is attempted.
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (dirToBeDeleted != null) {
            // The boolean result is ignored, so a file that cannot be deleted stays in place
            // without notice.
            dirToBeDeleted.delete();
        }
    }

    /**
     * Counts the work, sets the counters, then starts sound, animation and image downloads in that
     * order without waiting between them. The counters must be set before any request starts
     * because the listeners decrement them.
     */
    public void download(final Theme theme, Map<String, String> imageUrlRequiredForDownload, final ThemeDownloadCallback callback) {
        // Count number of resources
        int totalResourcesToDownload = countResourcesToDownload(theme);
        // With no background, sounds or animations counted, the theme is reported done at once and
        // the image map is not downloaded.
        if (totalResourcesToDownload == 0) {
            callback.onThemeDownloaded(theme);
            return;
        }

        theme.setNumberOfResourcesToDownload(totalResourcesToDownload);
        // A null map means no image work, so contents start at 0.
        theme.setNumberOfContentsToDownload(imageUrlRequiredForDownload != null ? countImagesToDownload(imageUrlRequiredForDownload) : 0);
        SoundEffects[] soundEffects = theme.getSoundEffects();
        AnimationEffects[] animationEffects = theme.getAnimationEffects();

        // Download sound effects
        String resourceDirPath = "";
        // The empty string marks that no directory exists yet. Sounds and animations share one
        // customTheme folder, made once by whichever of them runs first.
        if (soundEffects != null && soundEffects.length > 0) {
            resourceDirPath = createResourceDirectory(theme, "customTheme");
            if (resourceDirPath == null) {
                // The failure is wrapped in an ANError so the callback gets the same error type as
                // for a network failure; no download has started at this point.
                callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));
                return;
            }
            downloadSoundEffects(theme, resourceDirPath, soundEffects, callback);
        }

        // Download animation effects
        if (animationEffects != null && animationEffects.length > 0) {
            if (resourceDirPath.isEmpty()) {
                resourceDirPath = createResourceDirectory(theme, "customTheme");
                if (resourceDirPath == null) {
                    // Sound downloads may already be running when this failure is reported.
                    callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));
                    return;
                }
            }
            downloadAnimationEffects(theme, resourceDirPath, animationEffects, callback);
        }

        if (imageUrlRequiredForDownload != null) {

            // Download images
            theme.setNumberOfContentsToDownload(countImagesToDownload(imageUrlRequiredForDownload));
            // Images go to a separate themeContent folder under the same theme id.
            resourceDirPath = createResourceDirectory(theme, "themeContent");
            downloadThemeImages(theme, imageUrlRequiredForDownload, resourceDirPath, callback);
        }
    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static ThemeDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeDownloader();
        }
        return instance;
    }


}
