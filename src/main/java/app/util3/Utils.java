/*
 * Static helpers for the keyboard app: emoji-aware text measuring, image and sticker sharing,
 * start-up of Firebase, Crashlytics, the Facebook SDK and WorkManager, install-referrer parsing,
 * sticker and resource file paths, and many feature gates read from preference singletons. Every
 * method is static, and the only mutable state is a set of static timestamps on the
 * elapsedRealtime clock that the throttle methods compare against and overwrite. Sharing goes
 * through shareImage, which either opens the system chooser or converts the URI and hands it to
 * shareToApp, which may ask findShareActivity for an explicit component. Firebase set-up is
 * order-sensitive: setupCrashlytics and setupFirebaseAnalyticsEvents both wait for user unlock,
 * and the second returns early when a default Firebase app is already registered.
 */
package app.util3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.UserManagerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripLayout;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.androidnetworking.error.ANError;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.PermissionCheckerActivity;
import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.lorlemex.keyboard.worker.SyncEventsWorker;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUiKtKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import app.analytics3.AnalyticsTracker;
import app.analytics3.ErrorEventLogger;
import app.cdn.ApiRequests;
import app.content2.ContentManager;
import io.reactivex.disposables.Disposable;
import com.androidnetworking.interfaces.DownloadListener;
import emoji.datastore.EmojiDataStoreHelper;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import io.reactivex.schedulers.Schedulers;
import app.dictionary2.WordIntentCache;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import app.language.ActiveLayouts;
import com.androidnetworking.AndroidNetworking;
import prefixes.PrefixProvider;
import app.prefs.AiPrefsProvider;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.AdsPrefs;
import app.prefs.CricketPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.ReferralPrefs;
import app.prefs.SuggestionStripPrefs;
import app.prefs.UserPrefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import acid.TextHolder;
import com.androidnetworking.common.Priority;
import download.DownloadKeys;

import org.json.JSONObject;

public final class Utils {
    /**
     * Throttle timestamps use elapsedRealtime, which keeps counting through sleep and ignores
     * wall-clock changes. Each starts at class load, so the first call within a window after load
     * is refused: throttle1200ms called 500 ms after load sees 500 < 1200 and returns false. This
     * one is read by throttle1200ms and reset by onIconClickHandled.
     */
    private static long lastThrottleA = SystemClock.elapsedRealtime();
    /**
     * Last accepted time for throttle300ms (canClick), kept apart from the 1200 ms window.
     */
    private static long lastThrottleB = SystemClock.elapsedRealtime();
    /**
     * Last accepted toast time for the 2000 ms window of allowToastNow.
     */
    private static long lastToastTime = SystemClock.elapsedRealtime();
    /**
     * Last time shouldRunThrottledTask returned true; its window length comes from preferences on
     * each call.
     */
    private static long lastCampaignCheckTime = SystemClock.elapsedRealtime();
    private static long lastLaunchTime = SystemClock.elapsedRealtime();
    private static BreakIterator characterBreaker = BreakIterator.getCharacterInstance();


    /**
     * Boxes each int in array order into a new ArrayList; a null or empty array gives an empty
     * list, never null, so callers can iterate without a check.
     */
    public static List<Integer> toIntegerList(int[] elementTypeIds) {
        List<Integer> elementIdList = new ArrayList<>();
        if (elementTypeIds != null && elementTypeIds.length > 0) {
            for (Integer elementTypeId : elementTypeIds) {
                elementIdList.add(elementTypeId);
            }
        }
        return elementIdList;
    }

    /**
     * Files and preferences can be used once the user has unlocked the device since boot.
     */
    public static boolean isStorageAccessible() {
        // Delegates to isUserUnlocked with the application instance; isIpcAllowed runs the same
        // check.
        return isUserUnlocked(BobbleApp.getInstance());
    }

    /**
     * Analytics can be reached once the application object exists.
     */
    public static boolean isFirebaseAvailable() {
        // Only the application object's presence is tested; whether a Firebase app was initialized
        // is not checked here.
        return BobbleApp.getInstance() != null;
    }

    public static boolean isUserUnlocked(Context context) {
        Logger.logTagged("Utils", "isUserUnlocked :- " + UserManagerCompat.isUserUnlocked(context));
        // Direct boot and its locked state exist from API 24, so below that the result is true
        // without consulting the user manager.
        return Build.VERSION.SDK_INT < 24 || UserManagerCompat.isUserUnlocked(context);
    }

    /**
     * Splits the current text on runs of whitespace and counts the pieces. Leading whitespace
     * yields an empty first piece that is still counted, and empty text counts as 1: "  hi there"
     * gives ["", "hi", "there"], so 3. shouldShowPrompt compares this count with a per-session
     * threshold.
     */
    public static int countWords() {
        return TextHolder.getInstance().getText().split("\\s+").length;
    }

    /**
     * Checks run in order: the app-wide uiReady flag, then null, then, for an Activity only,
     * whether it is finishing or destroyed; any other non-null context passes once uiReady is set.
     * isContextValid makes the same context test without the uiReady flag.
     */
    public static boolean canShowUi(Context context) {
        Logger.logTagged("Utils", "BobbleApp isUserUnlocked " + BobbleApp.uiReady);
        if (!BobbleApp.uiReady) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns how many UTF-16 units the last grapheme at the end of sequence spans. Flag sequences
     * are answered by emojiGraphemeLength; otherwise the loop walks backward one code point at a
     * time, continuing across zero width joiners and past modifier characters. With bool true, the
     * length of the trailing non-whitespace run of the whole sequence, from trailingWordLength, is
     * added when the walk stops at a plain character. Empty text gives 0, and a null sequence
     * throws inside the try, so the catch returns 1.
     */
    public static int graphemeLength(String sequence, boolean bool) {
        try {
            // A value of -1 means no flag sequence ends the text, so the general walk below runs.
            int graphemeLen = emojiGraphemeLength(sequence);
            if (graphemeLen != -1)
                return graphemeLen;
            int length = 0;
            int i = sequence.length() - 1;
            while (i >= 0) {
                // If the unit before i is a high surrogate, i sits on the low half of a pair and
                // the step back covers two units; otherwise it covers one.
                if (i >= 1 && Character.isHighSurrogate(sequence.charAt(i - 1)))
                    graphemeLen = 2;
                else
                    graphemeLen = 1;
                // key becomes the full code point of the character being consumed, whichever half
                // i points at, so the modifier test later sees supplementary characters such as
                // U+1F3FB as one value rather than as a lone surrogate.
                int key = sequence.charAt(i);
                if (Character.isLowSurrogate((char) key) && i >= 1)
                    key = Character.codePointAt(sequence, i - 1);
                else if (Character.isHighSurrogate((char) key))
                    key = Character.codePointAt(sequence, i);
                // Worked example, "a" then a thumbs-up emoji then a medium skin tone (5 units):
                // i=4 steps 2 with key U+1F3FD, length 2; that key is a modifier, so the next pass
                // steps 2 over U+1F44D, length 4, i=0; the char at 0 is no joiner and U+1F44D is
                // no modifier, so 4 is returned.
                i -= graphemeLen;
                length += graphemeLen;
                // Consuming down to the start returns what was counted; on this path the trailing
                // word length is never added.
                if (i < 0)
                    return length;
                // a zero width joiner keeps the preceding character in the same grapheme
                if (Character.codePointAt(sequence, i) == 8205) {
                    i--;
                    length++;
                } else if (!isSkinToneModifier(key)) {
                    if (bool) {
                        length += trailingWordLength(sequence);
                        return length;
                    } else {
                        return length;
                    }
                }
            }
            return length;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    // convert from hex string (16 bits per char) into utf-16
    public static String hexToUtf16String(String format) {
        try {
            // Input must be made only of hex digits and be even in length, else "" is returned; a
            // null input throws, as only NumberFormatException is caught. Each two digits become
            // one byte and the bytes are read as big-endian UTF-16, so four digits make one char:
            // "0041" gives bytes 0x00 0x41 and so "A".
            if (!format.matches("[0-9A-Fa-f]+") || format.length() % 2 != 0)
                return "";
            byte[] bs = new byte[format.length() / 2];
            for (int i = 0; i < bs.length; i++) {
                int from = 2 * i;
                String str = format.substring(from, from + 2);
                // parseInt yields 0..255 and the byte cast keeps the low eight bits, so "ff" is
                // stored as -1, the same bit pattern.
                byte bt = (byte) Integer.parseInt(str, 16);
                bs[i] = bt;
            }
            return new String(bs, StandardCharsets.UTF_16BE);
        } catch (NumberFormatException e) {

        }
        return "";
    }

    public static boolean isXiaomiDevice() {
        // Compares Build.MANUFACTURER with one fixed maker name, ignoring case; a null
        // manufacturer gives false. isMiuiDevice, by contrast, matches the name case-sensitively.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    /**
     * The array is created lazily on the first element seen, so an empty set returns null rather
     * than an empty array, while a set holding only null returns an empty array. Each non-null
     * value gets its own JsonObject filled by the populator. If iteration or the populator throws,
     * the array built so far, possibly null, is returned.
     */
    public static JsonArray buildJsonFromSet(Set<String> values, KeyboardEventLogger.JsonPopulator<WordIntentCache.IntentActivityData> jsonPopulator) {
        JsonArray root = null;
        try {
            for (String value : values) {
                if (root == null) {
                    root = new JsonArray();
                }

                if (value != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonPopulator.populate(value, jsonObject);
                    root.add(jsonObject);
                }
            }
            return root;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;

    }

    /**
     * Skips trailing whitespace, then counts non-whitespace chars back to the previous whitespace
     * or the start: "say hi  " gives 2 and "   " gives 0. Null gives 0.
     */
    private static int trailingWordLength(String sequence) {
        if (sequence == null)
            return 0;
        int length = 0;
        try {
            int pos = sequence.length() - 1;
            while (pos >= 0 && Character.isWhitespace(sequence.charAt(pos))) {
                pos--;
            }
            while (pos >= 0 && !Character.isWhitespace(sequence.charAt(pos))) {
                length++;
                pos--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Reads the whole asset into one buffer and decodes it as UTF-8; when the asset cannot be
     * opened or read, null is returned, so callers must handle null.
     */
    public static String readAssetAsString(Context context, String filename) {
        String json = null;
        try (InputStream is = context.getAssets().open(filename)) {

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Hashes the string's bytes in the platform default charset and prints the 128-bit digest as
     * lowercase hex. BigInteger with signum 1 treats the digest as non-negative but drops leading
     * zero digits, so the loop pads back to 32: a digest starting with byte 0x0f prints 31 digits
     * and gains one "0". On any failure, including a null message, "" is returned.
     */
    public static String md5Hex(String message) {
        StringBuilder md5 = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            md5 = new StringBuilder(bigInt.toString(16));
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5.toString();
    }

    public static boolean isIntentResolvable(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach, so true means the intent can be launched as it is.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Framework resources are looked up by name, and getIdentifier returns 0 for a name the
        // framework does not define, hence each > 0 test. The height is 0 when the framework
        // declares no navigation bar, sets the flag false, or lacks the dimension.
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            if (context.getResources().getBoolean(resourceId)) {
                int heightResourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (heightResourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(heightResourceId);
                }
            }
        }
        return result;
    }

    public static void logErrorToCrashlytics(String causedBy, Throwable throwable) {
        // The message is logged before any check, so throwable must be non-null even when nothing
        // reaches Crashlytics.
        Logger.logEvent(causedBy, "" + throwable.getMessage());
        // Crashlytics is skipped before the app object exists, for throwables without a message,
        // and for messages containing executeSimpleRequest; a throwable with a null message is
        // therefore never recorded.
        if (BobbleApp.getInstance() == null || throwable.getMessage() == null || throwable.getMessage().contains("executeSimpleRequest"))
            return;
        try {
            // Recording also waits for user unlock and a registered default Firebase app, which
            // FirebaseCrashlytics.getInstance depends on; any failure here is swallowed.
            if (Utils.isUserUnlocked(BobbleApp.getInstance()) && hasDefaultFirebaseApp(BobbleApp.getInstance())) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        } catch (Exception e) {
            // noop
        }
    }

    /**
     * Returns "" for null. When the first char is a zero-width space, every zero-width space in
     * the word is removed, not only that one; then surrounding whitespace is trimmed and runs of
     * ASCII punctuation are stripped from both ends. Example: a zero-width space followed by "
     * (hello!!) " gives "hello", while "don't" keeps its inner apostrophe.
     */
    public static String stripEdgePunctuation(String word) {
        String trimmedWord;
        if (word == null) {
            return "";
        }
        try {
            trimmedWord = word.isEmpty() ? word : String.valueOf(word.toCharArray()[0]).equals("\u200B") ? word.replace("\u200B", "") : word;
            trimmedWord = trimmedWord.trim();
            String regexStart = "^[!@#$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+";
            String regexEnd = "[!@#$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+$";
            trimmedWord = trimmedWord.replaceAll(regexStart, "");
            trimmedWord = trimmedWord.replaceAll(regexEnd, "");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the original word, untrimmed, is returned.
            trimmedWord = word;
        }
        return trimmedWord;
    }

    /**
     * Adds the exception text as a Crashlytics log line, which travels with a later report, rather
     * than recording a non-fatal. Nothing happens before the app object exists, and errors are
     * swallowed.
     */
    public static void reportToCrashlytics(Exception exception) {
        try {
            if (BobbleApp.getInstance() != null)
                FirebaseCrashlytics.getInstance().log(exception.toString());
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Picks the first activity in the target package that accepts ACTION_SEND with the MIME type
     * and returns its class name, for use as an explicit component. Both no match and any
     * exception on the way, such as a missing app instance, end in IllegalArgumentException, so
     * callers must catch it, as shareToApp does.
     */
    public static String findShareActivity(String targetPackage, String MIMEtype) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(targetPackage);
            shareIntent.setType(MIMEtype);
            List<ResolveInfo> resolveInfoList = BobbleApp.getInstance().getApplicationContext().getPackageManager()
                    .queryIntentActivities(shareIntent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                // Only the first resolved activity is taken; the list's order comes from the
                // package manager.
                return resolveInfoList.get(0).activityInfo.name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new IllegalArgumentException("No corresponding activity found for sharing of: \"" + MIMEtype
                + "\" on \"" + targetPackage + "\"");
    }

    /**
     * Logs the error text to Crashlytics and, when it has a message, an analytics event with
     * action "oom" carrying that message. Any failure while logging is swallowed.
     */
    public static void reportOutOfMemory(OutOfMemoryError memoryError) {
        try {
            if (BobbleApp.getInstance() != null) {
                FirebaseCrashlytics.getInstance().log(memoryError.toString());
                if(memoryError.getMessage()!=null){
                    KeyboardEventLogger.getInstance().logEvent("swipe",
                            "oom", "",
                            "kb_home", 1, memoryError.getMessage());
                }
            }

        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Prints the full trace, causes included, into a string; returns "" for null or when printing
     * fails.
     */
    public static String stackTraceToString(Throwable e) {
        if (e != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString(); // stack trace
                pw.close();
                return sStackTrace;
            } catch (Exception ex) {
                // Do Nothing.
            }
            return "";
        }
        return "";
    }

    /**
     * Writes the shared static AnalyticsKeys.eventActionKey before logging, so the field keeps
     * "rate_limit_status" for any later reader. The payload is {"status":"success"}, or "failed"
     * with error_code; org.json removes a key put with null, so a null errorCode leaves only the
     * status.
     */
    public static void logRateLimitStatus(boolean success, String errorCode) {
        try {
            AnalyticsKeys.eventActionKey = "rate_limit_status";
            JSONObject params = new JSONObject();
            if (success) {
                params.put("status", "success");
            } else {
                params.put("status", "failed");
                params.put("error_code", errorCode);
            }
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.eventTypeKey,
                    AnalyticsKeys.eventActionKey, "", "background", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the status bar height up among framework resources by name; 0 when the dimension is
     * not defined.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same pattern as reportOutOfMemory with the action "exception": a Crashlytics log line
     * always, an analytics event only when the message is non-null.
     */
    public static void reportExceptionEvent(Exception exception) {
        try {
            if (BobbleApp.getInstance() != null) {
                FirebaseCrashlytics.getInstance().log(exception.toString());
                if(exception.getMessage()!=null){
                    KeyboardEventLogger.getInstance().logEvent("swipe",
                            "exception", "",
                            "kb_home", 1, exception.getMessage());
                }

            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Returns null when the file at the URI's path does not decode as a bitmap or anything throws.
     * Otherwise the temporary folder is cleared first, then the bitmap is re-encoded into a new
     * file there and wrapped as a FileProvider URI; clearing after saving would delete the new
     * copy, and clearing at all keeps earlier copies from piling up.
     */
    public static Uri bitmapUriToShareUri(Context context, Uri bitmapUri) {
        Uri shareUri = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapUri.getPath());
            if(bitmap!=null){
                clearStickerCache(context);
                String  path = saveBitmapAsFile(bitmap, context);
                shareUri = getFileUri(context, path);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUri;
    }

    /**
     * Opens the listing through a market: URI aimed at the store package; if no activity handles
     * that, the https listing URL goes to any handler, and if that fails too nothing happens. Both
     * start from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set on each.
     */
    public static void openPlayStoreListing(String packageName, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            BobbleApp.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                BobbleApp.getInstance().getAppContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException f) {
                f.fillInStackTrace();
            }
        }
    }

    /**
     * Builds <private dir>/sticker/otf_sticker_<text>_<word>.png, after passing the text through
     * FontStyler.unstyle with the selected font id. saveBitmapToSticker, deleteStickerFile and
     * stickerFileExists all go through here, so they reach the same file only when given the same
     * text and word.
     */
    public static String buildStickerFilePath(String text, String highlightedWord) {
        text = FontStyler.getInstance().unstyle(text,
                FontPrefs.getInstance().getSelectedFontId());
            String path;
            File f = new File(getStickerDirectory());

            // mkdir creates only the last level, so the private directory stored by
            // createAppFolders must already exist; the result is not checked. Even lookups such as
            // stickerFileExists create the folder as a side effect.
            if (!f.exists()) {
                f.mkdir();
            }
            path = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                        "sticker" + File.separator + "otf_sticker_" + text + "_" + highlightedWord + ".png";

        return path;
    }

    private static String getStickerDirectory() {
        return AppPrefs.getInstance().getAppPrivateDirectory() + File.separator +
                "sticker" + File.separator;
    }

    /**
     * The location popup event is logged before launching, so it is logged even when the launch
     * then fails. The intent opens this app's system details screen through a package: URI;
     * NEW_TASK allows a non-Activity context. Failures are swallowed.
     */
    public static void openAppSettings(Context context) {
        try {
            LocationEventLogger.Companion.logLocationPopupViewed();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums per-character widths, each rounded after adding 0.5, which lifts every width to the
     * next whole pixel and adds one to an exact integer: 3.2 gives 4 and 3.0 gives 4. Only as many
     * entries as getTextWidths reports are summed. Null text or paint gives 0.
     */
    public static int measureTextWidth(CharSequence text, Paint paint) {
        int ret = 0;
        if (text != null && paint != null) {
            int length = text.length();
            float[] widths = new float[length];
            final int codePointCount = paint.getTextWidths(text, 0, length, widths);
            for (int i = 0; i < codePointCount; i++) {
                ret += Math.round(widths[i] + 0.5f);
            }
        }
        return ret;
    }

    public static void openUrlInPackage(String packageName, Context context, String url) {
        // Tries the given package first; on ActivityNotFoundException the package is cleared so
        // any handler may open the URL. A failure there is logged as an internal-ads click error
        // naming the package. Starting from the application context needs NEW_TASK, set once
        // before both attempts.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setPackage(packageName);
        try {
            BobbleApp.getInstance().getAppContext().startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            try {
                browserIntent.setPackage(null);
                BobbleApp.getInstance().getAppContext().startActivity(browserIntent);
            } catch (Exception ex) {
                ErrorEventLogger.logError("kb_home_ad", packageName,
                        null, "Activity not found exception: " + ex.getMessage(), "internal_ads", "click");
                ex.printStackTrace();
            }
        }
    }

    /**
     * The file name carries currentTimeMillis, so files saved in different milliseconds don't
     * collide. The bitmap is compressed into memory first and then written in one call; PNG is
     * lossless, so the quality of 100 has no effect. The absolute path is returned even when
     * writing failed, so the file may be missing or partial.
     */
    private static String saveBitmapAsFile(Bitmap bitmap, Context context) {
        String dirPath = StorageUtils.createResourceDir(context, "resources", AppConstants.temporaryGifFolder);
        File directory = new File(dirPath);
        File file = new File(directory, "bobble_gif" + "_" + System.currentTimeMillis() + ".webp");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(byteArray);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // noop
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Synchronized on the class, so concurrent callers build URIs one at a time. The authority
     * must match a FileProvider declared for this app and the file must lie under one of its
     * configured paths; otherwise getUriForFile throws and null is returned.
     */
    public static synchronized Uri getFileUri(Context context, String path) {
        Uri uri = null;
        try {
            File file = new File(path);
            Logger.logTagged("SHARE_DEBUG", "preparing uri for gif, the path : " + path);
            uri = FileProvider.getUriForFile(context, "com.lorlemex.keyboard.fileprovider", file);
        } catch (Exception e) {
            // noop
        }
        return uri;
    }

    private static void clearStickerCache(Context context) {
        // createResourceDir yields the temporary folder's path, which is then handed to
        // FileUtils.deleteFilePath.
        FileUtils.deleteFilePath(StorageUtils.createResourceDir(context, "resources", AppConstants.temporaryGifFolder));
    }

    /**
     * Color.parseColor serves only as a validator: input it accepts, such as "#ff0000" or "red",
     * comes back unchanged, while null or anything it rejects becomes mid grey "#808080".
     */
    public static String parseColorOrDefault(String color) {
        try {
            Color.parseColor(color);
            return color;
        } catch (Exception x) {
            return "#808080";
        }
    }

    /**
     * Stores the raw query first, then URL-decodes it and parses it as the query of a dummy URI
     * "a?…" so getQueryParameter can read the utm_ keys. Example:
     * "utm_source%3Dstore%26utm_medium%3Dads" decodes to "utm_source=store&utm_medium=ads",
     * setting source "store" and medium "ads". Keys absent from the query leave their stored
     * values alone, and a null query writes nothing. All setters are committed by the single apply
     * at the end.
     */
    public static void captureUtmParams(String query) {
        try {
            ReferralPrefs prefs = ReferralPrefs.getInstance();
            if (query == null)
                return;
            prefs.setInstallRef(query);
            Uri uri = Uri.parse(URLDecoder.decode("a?" + query, "UTF-8"));

            String param = uri.getQueryParameter("utm_medium");
            if (param != null)
                prefs.setUtmMedium(param);
            param = uri.getQueryParameter("utm_campaign");
            if (param != null)
                prefs.setUtmCampaign(param);
            param = uri.getQueryParameter("utm_source");
            if (param != null)
                prefs.setUtmSource(param);
            param = uri.getQueryParameter("utm_term");
            if (param != null)
                prefs.storeUtmCampaign(param);
            param = uri.getQueryParameter("utm_content");
            if (param != null)
                prefs.setUtmContent(param);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, String> fillUtmParams(HashMap<String, String> params, Context context) {
        String installRef = ReferralPrefs.getInstance().getInstallRef();
        // Fills the caller's map with camelCase keys (utmMedium, utmCampaign, utmSource, utmTerm,
        // utmContent) from the stored referrer and returns that same map. Only the campaign is
        // also written back to preferences. A null stored referrer throws inside the try, leaving
        // the map unchanged.
        try {
            // no install referrer recorded: fall back to the GetApps campaign
            if (installRef.equals("unknown") || installRef.isEmpty()) {
                ReferralPrefs.getInstance().setUtmCampaign("XIAOMI_GETAPPS");
                ReferralPrefs.getInstance().apply();
                params.put("utmCampaign", "XIAOMI_GETAPPS");
                params.put("utmSource", "GETAPPS");
                params.put("utmMedium", "APK");
                return params;
            }
            // Same decoding as captureUtmParams: the referrer is treated as the query of a dummy
            // URI.
            Uri uri = Uri.parse(URLDecoder.decode("a?" + installRef, "UTF-8"));

            String param = uri.getQueryParameter("utm_medium");
            if (param != null)
                params.put("utmMedium", param);
            param = uri.getQueryParameter("utm_campaign");
            if (param != null) {
                params.put("utmCampaign", param);
                ReferralPrefs.getInstance().setUtmCampaign(param);
                ReferralPrefs.getInstance().apply();
            }
            param = uri.getQueryParameter("utm_source");
            if (param != null)
                params.put("utmSource", param);
            param = uri.getQueryParameter("utm_term");
            if (param != null)
                params.put("utmTerm", param);
            param = uri.getQueryParameter("utm_content");
            if (param != null)
                params.put("utmContent", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static void trackXiaomiCampaign() {
        // Logs three fixed campaign, source and medium parameters when
        // PreinstalledAppUtils.isMiuiPreinstalledPAIApp reports this app's package; otherwise
        // nothing is logged.
        if (PreinstalledAppUtils.isMiuiPreinstalledPAIApp(AppConstants.packageName)) {
            AnalyticsTracker.logEventParam("campaign", "XIAOMI_PAI_CLOUD_DIST");
            AnalyticsTracker.logEventParam("source", "XIAOMI");
            AnalyticsTracker.logEventParam("medium", "XIAOMI_PAI");

        }
    }

    /**
     * Copies the source through a 2 KB buffer into a GZIP stream at gzipFilePath and returns true.
     * Closing the GZIP stream writes its trailer, so the output is complete only once the close
     * has run. On any failure, including a missing source, the partial output is deleted and false
     * is returned.
     */
    public static boolean gzipFile(File file, String gzipFilePath) {
        try {
            File gzipFile = new File(gzipFilePath);
            try (FileInputStream fis = new FileInputStream(file);
                 FileOutputStream fos = new FileOutputStream(gzipFile);
                 GZIPOutputStream gzipOS = new GZIPOutputStream(fos)) {
                byte[] buffer = new byte[2048];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    gzipOS.write(buffer, 0, length);
                }

                gzipOS.close();
                fos.close();
                fis.close();
                return true;
            }
        } catch (Exception e) {
            FileUtils.deleteFilePath(gzipFilePath);
            e.printStackTrace();
        }
        return false;
    }

    public static void setupCrashlytics() {
        // getInstance is dereferenced before any check, so the app object must exist when this
        // runs.
        Context appContext = BobbleApp.getInstance().getApplicationContext();
        // Both the data collection consent and the crash reporting preference must be on; either
        // one off means no Firebase work at all here.
        boolean isCrashlyticsEnabled = isCrashlyticsOn() && isCrashlyticsEnabled();
        if (!isCrashlyticsEnabled) {
            return;
        }
        try {
            if (Utils.isUserUnlocked(appContext)) {
                // The default app is initialized from the app's resources only when none is
                // registered yet, since a second initializeApp under the default name throws
                // IllegalStateException. fromResource returns null when the resources lack the
                // values, and requireNonNull turns that into an exception caught below.
                if (!hasDefaultFirebaseApp(appContext) || FirebaseCrashlytics.getInstance() == null) {
                    FirebaseOptions options = FirebaseOptions.fromResource(appContext);
                    Objects.requireNonNull(options);
                    FirebaseApp.initializeApp(appContext, options);
                }
                // Collection follows the kill switch rather than the user preference checked
                // above, and reports kept from earlier runs are sent now.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(KillSwitchPrefs.getInstance().isCrashlyticsEnabled());
                FirebaseCrashlytics.getInstance().sendUnsentReports();
                new StringBuilder().append("setupCrashlytics: Enable Crashlytics ").append(KillSwitchPrefs.getInstance().isCrashlyticsEnabled());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCrashlyticsCollection(boolean enable) {
        // Applies one flag to the Firebase data collection default, Crashlytics and Analytics, in
        // that order. FirebaseApp.getInstance throws IllegalStateException when no default app
        // exists, so then none of the three is changed and the exception is printed.
        try {
            if (FirebaseApp.getInstance() != null) {
                FirebaseApp.getInstance().setDataCollectionDefaultEnabled(enable);
            }
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
            }
            if (FirebaseAnalytics.getInstance(BobbleApp.getInstance().getAppContext()) != null) {
                FirebaseAnalytics.getInstance(BobbleApp.getInstance().getAppContext()).setAnalyticsCollectionEnabled(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setupFacebookSdk() {
        // Gated only on data collection consent, not on the crash reporting preference that
        // setupCrashlytics also needs.
        try {
            Context appContext = BobbleApp.getInstance().getApplicationContext();
            boolean isCrashlyticsEnabled = isCrashlyticsOn();
            if (!isCrashlyticsEnabled) {
                return;
            }
            // For unlocked, non-prebundled installs the SDK auto-initializes with automatic event
            // logging off, and deferred app link data is requested; the callback passes its target
            // URI to trackCampaignSource. Locked or prebundled installs get auto-init off instead.
            if (Utils.isUserUnlocked(appContext) && !AppPrefs.getInstance().isAppPrebundled()) {
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.setAutoLogAppEventsEnabled(false);
                AppLinkData.fetchDeferredAppLinkData(appContext,
                        appContext.getString(R.string.facebook_app_id), new AppLinkData.CompletionHandler() {
                            @Override
                            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                // The callback receives null when there is no deferred link, and
                                // then nothing is tracked.
                                if (appLinkData != null) {
                                    Uri targetUri = appLinkData.getTargetUri();
                                    Utils.trackCampaignSource(appContext, targetUri);
                                }
                            }
                        });
                new StringBuilder().append("setupFacebookSdk: ").append(isCrashlyticsEnabled);
            } else {
                FacebookSdk.setAutoInitEnabled(false);
                FacebookSdk.setAutoLogAppEventsEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first key=value pair of the still-encoded query is read; when its key is "source"
     * in any case, its value is stored as the Firebase user property "medium". Example:
     * "source=promo&x=1" sets medium to "promo", while "x=1&source=promo" sets nothing. A first
     * pair with no "=" or more than one, such as "source=a=b", is ignored, and the stored value is
     * not URL-decoded.
     */
    public static void trackCampaignSource(Context context, Uri targetUri) {
        if (targetUri == null) {
            return;
        }
        String query = targetUri.getEncodedQuery();
        if (StringUtils2.isEmpty(query)) {
            return;
        }
        String[] pairs = query.split("&");
        if (pairs.length == 0) {
            return;
        }
        String medium = pairs[0];
        if (StringUtils2.isEmpty(medium)) {
            return;
        }
        String parameter[] = medium.split("=");
        if (parameter.length != 2) {
            return;
        }
        String key = parameter[0];
        String value = parameter[1];
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(value)) {
            return;
        }
        if (key.equalsIgnoreCase("source")) {
            String CAMPAIGN_SOURCE = "medium";
            FirebaseAnalytics.getInstance(context.getApplicationContext()).setUserProperty(CAMPAIGN_SOURCE, value);
        }
    }

    /**
     * True only when the named package is installed and flagged FLAG_SYSTEM; a missing package
     * prints the exception and gives false.
     */
    private static boolean isMiuiCloudServicePresent() {
        PackageManager pm = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo("com.miui.cloudservice", 0);
        } catch (PackageManager.NameNotFoundException e) {
            pInfo = null;
            e.printStackTrace();
        }
        return pInfo != null && (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static void setupFirebaseAnalyticsEvents() {
        // Returns early unless both consent flags hold and the user is unlocked, and also when a
        // default Firebase app already exists; so if setupCrashlytics ran first and initialized
        // Firebase, the collection defaults and the downloadChannel property are not set here.
        Context appContext = BobbleApp.getInstance().getApplicationContext();
        boolean isCrashlyticsEnabled = isCrashlyticsOn() && isCrashlyticsEnabled();
        try {
            if (!isCrashlyticsEnabled || !Utils.isUserUnlocked(appContext) || hasDefaultFirebaseApp(appContext)) {
                return;
            }
            FirebaseOptions options = FirebaseOptions.fromResource(appContext);
            Objects.requireNonNull(options);
            FirebaseApp.initializeApp(appContext, options);
            FirebaseApp.getInstance().setDataCollectionDefaultEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(KillSwitchPrefs.getInstance().isCrashlyticsEnabled());
            FirebaseAnalytics.getInstance(appContext).setAnalyticsCollectionEnabled(true);
            // downloadChannel is "PreBundled" when the reflective check in isPreinstalledPackage
            // reports this package, otherwise the DOWNLOAD_CHANNEL manifest meta-data, which may
            // be null or "".
            if (Utils.isPreinstalledPackage(AppConstants.packageName)) {
                FirebaseAnalytics.getInstance(appContext).setUserProperty("downloadChannel", "PreBundled");
            } else {
                String channel = Utils.readMetaDataString(appContext, "DOWNLOAD_CHANNEL");
                FirebaseAnalytics.getInstance(appContext).setUserProperty("downloadChannel", channel);
            }
            new StringBuilder().append("setupFirebaseAnalyticEvents: ").append(isCrashlyticsEnabled);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmojiSupported(String emoji) {
        // Supported means EmojiUnicodeMapper holds an entry keyed by the emoji text itself.
        return EmojiUnicodeMapper.getInstance().get(emoji) != null;
    }

    public static boolean checkPackageRestricted(String targetPackage) {
        if (StringUtils2.isNotEmpty(targetPackage)) {
            Utils.isXiaomiDevice();
        }
        return false;
    }

    public static boolean checkPackageBlocked(String targetPackage) {
        StringUtils2.isNotEmpty(targetPackage);
        return false;
    }

    public static void shareBobbleGuard() {
        // Each guard returns without change: when the app reports itself initialized, when
        // isXiaomiDevice is false, or, for installs not marked prebundled, when the package is
        // neither a system app nor reported preinstalled. Only when all pass is the launcher
        // activity disabled.
        if (BobbleApp.getInstance().isInitialized()) {
            return;
        }
        if (!Utils.isXiaomiDevice()) {
            return;
        }
        if (!AppPrefs.getInstance().isAppPrebundled()) {
            Context mContext = BobbleApp.getInstance().getApplicationContext();
            String packageName = AppConstants.packageName;
            if (!PreinstalledAppUtils.isSystemApp(mContext, packageName)
                    && !PreinstalledAppUtils.isMiuiPreinstalledApp(packageName)) {
                return;
            }
        }
        AppUtils.disableLauncherActivity();
    }

    /**
     * The URI is offered to the share support object first: sticker sharing when supported, else
     * gif sharing when supported, and a true result ends the call. The || makes gif sharing run
     * only when stickers are unsupported or the sticker share returned false. After that the
     * package picks one of three routes below; targetPackage must be non-null, since equals is
     * called on it.
     */
    public static void shareToApp(Context context, String targetPackage, Uri uri, String imageLink, ContentShareSupport stickerManager) {
        if (uri != null) {
            if (stickerManager.isStickerSupported() && stickerManager.shareSticker(uri) || stickerManager.isGifSupported() && stickerManager.shareGif(uri))
                return;
        }
        // One fixed package gets an explicit component found by findShareActivity; if that throws,
        // the catch ends the share with nothing launched.
        if (targetPackage.equals("com.whatsapp")) {
            try {
                // Launching sharables in whatsapp
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // EXCLUDE_FROM_RECENTS keeps the launched share screen out of the recents list,
                // and NEW_TASK is needed because context may not be an Activity.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(imageLink))
                    sendIntent.putExtra(Intent.EXTRA_TEXT, imageLink);
                String justWhatsAppActName = Utils.findShareActivity("com.whatsapp", "image/*");
                sendIntent.setClassName("com.whatsapp", justWhatsAppActName);
                sendIntent.setPackage("com.whatsapp");
                context.startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (targetPackage.equals("com.facebook.orca") || targetPackage.equals("com.facebook.katana") ||
                targetPackage.equals("com.google.android.talk") || targetPackage.equals("com.tencent.mm") ||
                targetPackage.equals("com.viber.voip") || targetPackage.equals("jp.naver.line.android") ||
                targetPackage.equals("com.bsb.hike") || targetPackage.equals("com.bbm") || targetPackage.equals("com.hike.chat.stickers")) {
            // For this fixed set of packages a package-scoped ACTION_SEND is enough; the type is
            // image/png whatever the URI holds, and launch failures are passed to logSilently.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            try {
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(imageLink))
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, imageLink);
                sharingIntent.setType("image/png");
                sharingIntent.setPackage(targetPackage);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(sharingIntent);
            } catch (Exception e) {
                logSilently("Utils", e);
            }
        } else {
            // Any other package: installed image share activities are scanned and the first whose
            // package matches starts a package-scoped share; if none match, nothing is launched.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = context.getPackageManager();
            sendIntent.setType("image/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                String packName = comp.getPackageName();
                // matches treats targetPackage as a regular expression that must cover the whole
                // package name, so each "." in it matches any character.
                if (packName.matches(targetPackage)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (StringUtils2.isNotEmpty(imageLink))
                        intent.putExtra(Intent.EXTRA_TEXT, imageLink);
                    intent.setPackage(targetPackage);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * A null URI shares nothing. When no installed image share target matches the package, or the
     * target is this app, the system chooser opens with a FileProvider URI and read permission
     * granted so the receiver can open the file. Otherwise the URI is converted for shareToApp: a
     * FileProvider URI of the original file when stickers are supported, else a re-encoded copy
     * from bitmapUriToShareUri, which may be null and then skips the sticker step in shareToApp.
     */
    public static void shareImage(Context context, String targetPackage, String imageLink, Uri uri, ContentShareSupport stickerManager) {
        if (uri == null) {
            return;
        }
        if (!Utils.hasShareTarget(targetPackage, context) || (targetPackage != null && targetPackage.equals(context.getPackageName()))) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, imageLink);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.getFileProviderUri(context, uri.getPath()));
            sharingIntent.setType("image/*");
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        shareToApp(context, targetPackage,stickerManager.isStickerSupported() ? UriUtils.getFileProviderUri(context, uri.getPath()) : bitmapUriToShareUri(context, uri), imageLink, stickerManager);
    }

    /**
     * Scans every image share activity and reports true if any package matches targetPackage, read
     * as a regular expression over the whole name as in shareToApp. The boxed result is never
     * null.
     */
    public static Boolean hasShareTarget(String targetPackage, Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        sendIntent.setType("image/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        Boolean hasShareTarget = false;
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
            String packName = comp.getPackageName();
            if (packName.matches(targetPackage)) {
                hasShareTarget = true;
            }

        }
        return hasShareTarget;
    }

    public static boolean isStickerShareable(String targetPackage, Context context, ContentShareSupport stickerManager) {
        // Sticker support in the share object, or one of nine fixed packages, answers true without
        // a package lookup.
        if (stickerManager.isStickerSupported())
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.whatsapp"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.facebook.orca"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.facebook.katana"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.google.android.talk"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.tencent.mm"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.viber.voip"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("jp.naver.line.android"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.bsb.hike"))
            return true;
        if (StringUtils2.isNotEmpty(targetPackage) && targetPackage.equals("com.bbm"))
            return true;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        String mimeType = "image/png";
        // normalizeMimeType lowercases and drops parameters, so "image/png" passes unchanged.
        mimeType = Intent.normalizeMimeType(mimeType);
        sendIntent.setType(mimeType);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
            String packName = comp.getPackageName();
            // A null or empty target never matches, so it ends with false.
            if (StringUtils2.isNotEmpty(targetPackage) && packName.matches(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWithKnownPrefix(String composingWord) {
        // True for the first prefix the word starts with; an empty prefix in the list would match
        // every word. A null composingWord throws once the list is non-empty.
        for (String prefix : PrefixProvider.getInstance().getPrefixes()) {
            if (composingWord.startsWith(prefix))
                return true;
        }
        return false;
    }

    /**
     * The window length is read from AiUiPrefs in seconds on each call. It returns true at most
     * once per window and moves the window only on true: with 30 s and the last at 100 000 ms, a
     * call at 120 000 sees 20 000 < 30 000 and returns false; one at 131 000 returns true and
     * stores 131 000. A zero window always passes, and the first window starts at class load.
     */
    public static boolean shouldRunThrottledTask() {
        try {
            long currentYirt = SystemClock.elapsedRealtime();
            long timeElapsedSinceLastPrompt = currentYirt - lastCampaignCheckTime;

            long timeMillis = AiUiPrefs.getInstance().getUiCtrlTimeSeconds() * 1000L;
            if (timeElapsedSinceLastPrompt < timeMillis) {
                return false;
            } else {
                lastCampaignCheckTime = currentYirt;
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Order matters: the API level check, then allowToastNow, which starts a new 2 s window even
     * when canShowUi then refuses, then the visibility check. Whether the toast was shown is
     * logged as a system app info view, true or false. Any failure is swallowed.
     */
    public static void showToastIfAllowed(Context context, String s) {
        try {
            if (android.os.Build.VERSION.SDK_INT == 25 || android.os.Build.VERSION.SDK_INT == 24) // toasts are skipped on API 24 and 25
                return;
            if (!Utils.allowToastNow())
                return;
            if (Utils.canShowUi(context)) {
                LocationEventLogger.Companion.logSystemAppInfoViewed(true);
                Toast.makeText(context, s, Toast.LENGTH_SHORT)
                        .show();
            } else {
                LocationEventLogger.Companion.logSystemAppInfoViewed(false);
            }
        } catch (Exception x) {
            // noop
        }
    }

    public static boolean allowToastNow() {
        // On false the stored time stays, so a burst of calls is refused until 2 s after the last
        // accepted one.
        long currentYirt = SystemClock.elapsedRealtime();
        long timeElapsedSinceLastEvent = (currentYirt - lastToastTime);
        if (timeElapsedSinceLastEvent < 2000)
            return false;
        else
            lastToastTime = currentYirt;
        return true;
    }

    public static void cacheEmoji(Emoji emoji) {
        // Passes the emoji text to the frequency loader; a null emoji or a loader error is caught
        // and printed.
        try {
            EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if google chrome installed the device or not
     *
     * @param context App Context
     * @return boolean True if chrome is installed
     */
    public static boolean isChromeInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Presence is decided only by whether getPackageInfo throws NameNotFoundException.
            pm.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    public static void slideInVertically(View view, float fromYDelta) {
        try {
            // The deltas are absolute pixels: the view starts fromYDelta pixels off its place on
            // Y, positive being down, and slides back over 200 ms; fillAfter keeps the end
            // position once the animation is done.
            Animation animation = new TranslateAnimation(0.0f, 0.0f, fromYDelta, 0.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared 1200 ms window for isClickAllowed and canHandleSearchAction, restarted by
     * onIconClickHandled and onMenuItemClicked. A refused call leaves the stored time: with the
     * last at 10 000 ms, calls at 10 900 and 11 100 are refused and one at 11 200 passes.
     */
    public static boolean throttle1200ms() {
        long currentYirt = SystemClock.elapsedRealtime();
        long timeElapsedSinceLastEvent = (currentYirt - lastThrottleA);
        if (timeElapsedSinceLastEvent < 1200)
            return false;
        else
            lastThrottleA = currentYirt;
        return true;
    }

    public static boolean hasDefaultFirebaseApp(Context applictionContext) {
        // "[DEFAULT]" is the name Firebase gives the default app; every registered app is checked,
        // not only the first.
        List<FirebaseApp> elements = FirebaseApp.getApps(applictionContext);
        boolean defaultAppRegistered = false;
        for (FirebaseApp instance : elements) {
            if (instance.getName().equals("[DEFAULT]"))
                defaultAppRegistered = true;
        }
        return defaultAppRegistered;
    }

    /**
     * A click is allowed when no click passed in the last 1200 ms (the throttle the strips use).
     */
    public static boolean isClickAllowed() {
        // A refused call doesn't move the window, so the wait is counted from the last allowed
        // click.
        return throttle1200ms();
    }

    /**
     * Restarts the click throttle once an icon's click has been handled, so the next click is
     * counted from the end of the handling.
     */
    public static void onIconClickHandled() {
        // The next isClickAllowed or canHandleSearchAction call must now wait a full 1200 ms from
        // this moment.
        lastThrottleA = SystemClock.elapsedRealtime();
    }

    /**
     * A click throttle of its own (300 ms), apart from isClickAllowed.
     */
    public static boolean canClick() {
        return throttle300ms();
    }

    /**
     * A context views may still use: non-null, and an Activity neither finishing nor destroyed.
     */
    public static boolean isContextValid(Context context) {
        // Unlike canShowUi, the app-wide uiReady flag is not consulted.
        return context != null && !(context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    public static boolean throttle300ms() {
        // A 300 ms window on its own timestamp, so it neither blocks nor is blocked by the 1200 ms
        // throttle.
        long currentYirt = SystemClock.elapsedRealtime();
        long timeElapsedSinceLastEvent = (currentYirt - lastThrottleB);
        if (timeElapsedSinceLastEvent < 300)
            return false;
        else
            lastThrottleB = currentYirt;
        return true;
    }

    public static boolean shouldShowPrompt() {
        // The && chain stops at the first false, so countWords, which splits the whole current
        // text, runs only when the kill switch, the per-session flag and the click and session
        // counts already allow the prompt. A prompt also needs at least 3 keyboard sessions and no
        // adoption prompt or notification view showing.
        return KillSwitchPrefs.getInstance().isEmojiRowBigmojiAnimationEnabled() && !EmojiDataStoreHelper.getIsEmojiAnimationShownForKbSession() &&
                EmojiDataStoreHelper.INSTANCE.getEmojiAnimationLastIconCurrentClickCount() <= EmojiDataStoreHelper.INSTANCE.getEmojiAnimationLastIconMaxClickCount() && EmojiDataStoreHelper.INSTANCE.getEmojiAnimationCurrentSessionCountCache() == 0 &&
                countWords() <= EmojiDataStoreHelper.INSTANCE.getEmojiAnimationTypedCountForKbSessionCache() &&
                !KeyboardSwitcher.getInstance().isAdoptionPromptVisible()
                && AppPrefs.getInstance().getKeyboardSessions() >= 3 && !KeyboardSwitcher.getInstance().isNotificationViewShown();
    }

    /**
     * Recognizes only flags at the end of the string: two regional indicators, each a surrogate
     * pair, give 4, and the three fixed tag sequences, each 14 UTF-16 units long, give 14.
     * Anything else, and any string under 4 units, gives -1, which makes graphemeLength walk the
     * text itself.
     */
    private static int emojiGraphemeLength(String string) {
        try {
            if (string.length() >= 4) {
                // codePointAt at length-4 and length-2 reads the two pairs ending the text: with
                // U+1F1EE U+1F1F3 at the end both are indicators, so 4.
                if (isRegionalIndicator(Character.codePointAt(string, string.length() - 4))
                        && isRegionalIndicator(Character.codePointAt(string, string.length() - 2)))
                    return 4;
                // England, Scotland and Wales flag tag sequences
                else if (string.endsWith("\ud83c\udff4\udb40\udc67\udb40\udc62\udb40\udc65\udb40\udc6e\udb40\udc67\udb40\udc7f")
                        || string.endsWith("\ud83c\udff4\udb40\udc67\udb40\udc62\udb40\udc73\udb40\udc63\udb40\udc74\udb40\udc7f")
                        || string.endsWith("\ud83c\udff4\udb40\udc67\udb40\udc62\udb40\udc77\udb40\udc6c\udb40\udc73\udb40\udc7f"))
                    return 14;
                return -1;
            }
            return -1;
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

    private static boolean isRegionalIndicator(int codePoint) {
        // U+1F1E6 to U+1F1FF are the 26 regional indicator letters; two in a row form a flag.
        return codePoint >= 0x1f1e6 && codePoint <= 0x1f1ff;
    }

    public static void trackFlaggedPair(String toneItem) {
        try {
            // The pair holds a screen name and a flag. Impression trackers fire only when the
            // current screen equals pair.first and the flag is still false; the flag is set true
            // before firing, so the item logs once while it stays set. A missing pair, an empty
            // tracker list or any exception means nothing is logged.
            Pair<String, Boolean> pair = BobbleKeyboardService.getFlaggedPair(toneItem);

            if (pair != null) {
                if (BobbleKeyboardService.currentScreenName.equals(pair.first)) {
                    if (!pair.second) {
                        BobbleKeyboardService.setFlagTrue(toneItem);
                        List list = AiUiPrefs.getInstance().getIconImpressionTrackers();
                        if (list != null && !list.isEmpty())
                            Tracker.Companion.logMultiple(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPersonalizationEnabled() {
        // True when the preferences can't be read or the key is absent.
        SharedPreferences preferences = AiPrefsProvider.getAiPrefs(BobbleApp.getInstance());
        return preferences != null ? preferences.getBoolean("pref_key_personalization", true) : true;
    }

    public static boolean isSecureModeEnabled() {
        // Same default of true as personalization.
        SharedPreferences preferences = AiPrefsProvider.getAiPrefs(BobbleApp.getInstance());
        return preferences != null ? preferences.getBoolean("pref_key_securemode", true) : true;
    }

    public static boolean isSecureInputMode() {
        // Secure input needs both a secure field and the secure mode preference; with the
        // preference off a password field is treated as ordinary input.
        return Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && isSecureModeEnabled();
    }

    public static boolean canShowFootballPrompt(Context context) {
        // All must hold: the maker check, the music app at or above its minimum version, the bar
        // enabled by kill switch and by the user, a non-secure field, and at least 3 keyboard
        // sessions.
        return isXiaomiDevice() && isAppVersionSupported(context) &&
                KillSwitchPrefs.getInstance().isMiMusicBarEnabled() &&
                MiMusicPrefs.getInstance().isMiMusicBarEnable() &&
                !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() &&
                AppPrefs.getInstance().getKeyboardSessions() >= 3;
    }

    public static boolean isGpsEnabled(Context context) {
        // A missing location service gives false.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return false;
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean updateFootballEducation() {
        try {
            // Due when an education time is recorded (non-zero) and more than the repeat interval,
            // given in seconds, has passed: an interval of 86 400 with the last showing two days
            // ago is due, while a stored 0 never is.
            boolean isEducationDue = FootballPref.getInstance().getFootballEducationLastShown() != 0l &&
                    System.currentTimeMillis() - FootballPref.getInstance().getFootballEducationLastShown() > FootballPref.getInstance().getPromptRepeatInterval() * 1000L;
            // The return value is computed separately: true while either score bar kill switch is
            // on and the user has not enabled the bar, clicked its turn-on prompt or acknowledged
            // it.
            boolean isTurnOnFootballEducationDue = (KillSwitchPrefs.getInstance().isFootballScoreBarEnabled() || KillSwitchPrefs.getInstance().isCricketScoreBarEnabled())
                    && !CricketPrefs.getInstance().isBarEnabled() && !FootballPref.getInstance().isTurnOnPromptClicked() && !CricketPrefs.getInstance().isBarAcknowledged();
            // When due, the scorebar content entry is reset to unselected with count 0, the stored
            // time is cleared so it isn't due again until set anew, and the shown count grows by
            // one, all committed by one apply.
            if (isEducationDue) {
                ContentEntry entry = ContentManager.getInstance().getScorebarItem();
                entry.setSelected(false);
                entry.setCount(0);
                ContentManager.getInstance().setScorebarItem(entry);
                FootballPref.getInstance().setFootballEducationLastShown(0l);
                FootballPref.getInstance().incrementFootballEducationShownCount(true);
                FootballPref.getInstance().apply();
            }
            return isTurnOnFootballEducationDue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a missing scorebar entry, returns false even when the turn-on
        // check would have been true.
        return false;
    }

    public static boolean hasFineLocation(Context context) {
        // Only the fine permission counts here; hasLocationPermission also accepts coarse.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isVersionAtLeast107(String packageName, Context context) {
        boolean isVersionAtLeast107 = false;
        try {
            // The major number is the part before the first dot of versionName: "107.2.1" gives
            // 107, so true, and "99.0" gives false. A missing package gives false; other failures,
            // such as a non-numeric major, are not caught and propagate.
            final String[] version = context.getPackageManager().getPackageInfo(packageName, 1).versionName.split(Pattern.quote("."));
            isVersionAtLeast107 = version.length > 0 && Integer.parseInt(version[0]) >= 107;
        } catch (PackageManager.NameNotFoundException ex) {
            // noop
        }
        return isVersionAtLeast107;
    }

    public static boolean isBuildCompatSupported() {
        // True from API 33 on, including its preview builds.
        return androidx.core.os.BuildCompat.isAtLeastT();
    }

    public static boolean hasLocationPermission(Context context, boolean isPermissionsNeeded) {

        // False when the caller says permissions aren't needed or context is null; otherwise
        // either fine or coarse location is enough.
        if (!isPermissionsNeeded) {
            return false;
        } else if (context == null) {
            return false;
        } else {
            return (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static boolean isTimeInRange(String from, String to) {
        // "HH:mm" strings are zero-padded, so comparing them as text orders them as times, both
        // ends inclusive, in the default time zone. A range crossing midnight, "22:00" to "06:00",
        // never matches, since no time is both ≥ "22:00" and ≤ "06:00". Null bounds are caught and
        // give false.
        boolean retVal = false;
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", Locale.US);
            String dateInString = dateFormatter.format(new Date());
            if ((dateInString.compareTo(from) >= 0) && (dateInString.compareTo(to) <= 0)) {
                retVal = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static boolean isMiuiDevice() {
        // Exact, case-sensitive maker match, unlike isXiaomiDevice. The system build.prop is read,
        // and any one of three vendor properties being present gives true.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            Properties properties = null;
            FileInputStream fileInputStream = null;
            try {
                properties = new Properties();
                fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fileInputStream);
                if ((properties.getProperty("ro.miui.ui.version.code", null) != null)
                        || (properties.getProperty("ro.miui.ui.version.name", null) != null)
                        || (properties.getProperty("ro.miui.internal.storage", null) != null)) {
                    if (null != fileInputStream) {
                        try {
                            fileInputStream.close();
                        } catch (Exception ex) {/** noop **/}
                    }
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ex) {/** noop **/}
                }
            }
        }
        // A different maker, an unreadable file or no matching property falls through to the
        // system package check.
        return isMiuiCloudServicePresent();

    }

    public static final boolean isLegacyFeatureEnabled() {
        isXiaomiDevice();
        return false;
    }

    public static final int getMiuiFlag() {
        // 1 when isXiaomiDevice is true, else 0.
        return isXiaomiDevice() ? 1 : 0;
    }

    /**
     * Code points that graphemeLength treats as attaching to the character before them, so its
     * backward walk keeps going past them.
     */
    private static boolean isSkinToneModifier(int codePoint) {
        return codePoint >= 0x1F3FB && codePoint <= 0x1F3FF // skin tone modifiers (Fitzpatrick modifiers, type 1-6)
                || codePoint >= 0x1F9B0 && codePoint <= 0x1F9B2 // hair style modifiers (red, curly and white)
                || codePoint == 0xFE0F // variation selector-16
                || codePoint == 0x20E3 // combining enclosing keycap
                || codePoint == 0x324 || codePoint == 0x32E
                || codePoint == 0x30A || codePoint == 0x332 || codePoint == 0x303; // combining diacritical marks
    }

    public static void performKeyboardHaptic() {
        // Feedback is performed with the main keyboard view currently held by KeyboardSwitcher.
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        AudioAndHapticFeedbackManager.getInstance().performHapticFeedback(keyboardView);
    }

    public static boolean isAppVersionSupported(Context context) {
        // Compares the installed versionCode of the configured music app with the stored minimum;
        // a missing package or any error gives false.
        try {
            String packageName = MiMusicPrefs.getInstance().getMusicAppPackageName();
            if (context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= MiMusicPrefs.getInstance().getMusicMinimumSupportVersionCode())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPreinstalledPackage(String packageName) {
        boolean isPreinstalled = false;
        try {
            // The vendor method is reached through reflection with a null receiver, as a static
            // call, and its result cast to Boolean; on devices without the class or method the
            // exception is swallowed and false stays.
            isPreinstalled = (Boolean) Class.forName("miui.os.MiuiInit").getMethod("isPreinstalledPackage", String.class).invoke(null, packageName);
        } catch (Exception e) {
            //noop
        }
        String.format("app %s is preinstalled app %s", packageName, isPreinstalled);
        return isPreinstalled;
    }

    public static void clearAppData() {
        try {
            // clearApplicationUserData wipes all of this app's data and ends its process, so
            // nothing after it can be relied on to run.
            ActivityManager activityManager = (ActivityManager) BobbleApp.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts a point from targetView's coordinates into baseView's using both on-screen
     * positions: target at (100, 400), base at (0, 300) and anchor (10, 5) give (110, 105).
     */
    public static Point relativeOffset(Point anchor, View targetView, View baseView) {
        int[] targetViewLoc = new int[2];
        int[] baseViewLoc = new int[2];
        targetView.getLocationOnScreen(targetViewLoc);
        baseView.getLocationOnScreen(baseViewLoc);
        int x = targetViewLoc[0] - baseViewLoc[0] + anchor.x;
        int y = targetViewLoc[1] - baseViewLoc[1] + anchor.y;
        return new Point(x, y);
    }

    public static boolean isDeviceProvisioned() {
        return android.provider.Settings.Secure.getInt(BobbleApp.getInstance().getApplicationContext().getApplicationContext().getContentResolver(),
                android.provider.Settings.Global.DEVICE_PROVISIONED, 0) == 0;
    }

    public static boolean isSuggestionLanguageMatch() {
        // True in either case: the custom count equals the strip default while the current
        // layout's language code and type are both listed and typed-text display is off; or the
        // default count equals the strip default, no custom count is set (0) and default
        // typed-text display is off.
        String languageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        String layoutName = ActiveLayouts.getInstance().getCurrentLayout().getType();
        return (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() == SuggestionStripLayout.DEFAULT_SUGGESTION_COUNT &&
                SuggestionStripPrefs.getInstance().getSuggestionLanguageCodes().contains(languageCode) &&
                SuggestionStripPrefs.getInstance().getSuggestionLanguageLayouts().contains(layoutName) &&
                !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()) ||
                (SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() == SuggestionStripLayout.DEFAULT_SUGGESTION_COUNT &&
                        SuggestionStripPrefs.getInstance().getCustomNumSuggestions() == 0 &&
                        !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestionsDefault());
    }

    public static boolean isValidInput(String packageName, InputAttributes inputAttributes) {
        // All must hold: a non-secure field that is neither search nor web, a content app per
        // AppPackageRegistry, general text input, and portrait orientation; inputAttributes must
        // be non-null.
        return !inputAttributes.isSecureField() && !isSearchOrWebField(inputAttributes) && AppPackageRegistry.getInstance().isValidContentApplication(packageName) && inputAttributes.mIsGeneralTextInput && Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isAnalyticsFlagEnabled() {
        return UserPrefs.getInstance().isAnalyticsFlagEnabled();
    }

    public static boolean isSearchOrWebField(InputAttributes inputAttributes) {
        // Null attributes count as neither search nor web.
        return inputAttributes != null && (inputAttributes.mIsSearch || inputAttributes.mIsWeb);
    }

    public static void enqueueWork(String taskName) {
        try {
            WorkManager workManager = BobbleApp.getWorkManager();
            if (!StringUtils2.isEmpty(taskName) && workManager != null) {
                workManager.cancelAllWorkByTag(taskName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the three directory preferences that later file helpers read, such as
     * buildStickerFilePath. With "external" in any case, the private and sharing folders are a
     * mintkeyboard folder under the internal files dir, given an empty .nomedia file so media
     * scanners skip it, and the public folder is mintkeyboard under the shared Pictures directory.
     * Any other value uses getDir folders, which the platform names with an "app_" prefix. A null
     * context does nothing.
     */
    public static void createAppFolders(String storageType, Context context) {
        File externalFile;
        if (context == null)
            return;
        if ("external".equalsIgnoreCase(storageType)) {
            String createdFile = context.getFilesDir().getAbsolutePath();
            externalFile = new File(createdFile + File.separator + "mintkeyboard");
            // mkdirs creates missing parents, and its result isn't checked.
            externalFile.mkdirs();
            AppPrefs.getInstance().setAppPrivateDirectory(externalFile.getAbsolutePath());
            AppPrefs.getInstance().setAppSharingDirectory(externalFile.getAbsolutePath());

            File file = new File(createdFile + File.separator + "mintkeyboard" + File.separator + ".nomedia");
            try {
                file.createNewFile();
            } catch (IOException e) {
                logSilently("Utils", e);
            }

            externalFile = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mintkeyboard"));
            externalFile.mkdirs();
            AppPrefs.getInstance().setAppPublicDirectory(externalFile.getAbsolutePath());
            AppPrefs.getInstance().applyChanges();
        } else {
            Logger.logEvent("Utils", "Making folder in internal directory");
            externalFile = context.getDir("mintkeyboard", Context.MODE_PRIVATE);
            AppPrefs.getInstance().setAppPrivateDirectory(externalFile.getAbsolutePath());
            AppPrefs.getInstance().setAppSharingDirectory(externalFile.getAbsolutePath());

            externalFile = context.getDir("Bobble", Context.MODE_PRIVATE);
            // setReadable(true, false) makes this folder readable by every user, not only the
            // owner.
            externalFile.setReadable(true, false);
            AppPrefs.getInstance().setAppPublicDirectory(externalFile.getAbsolutePath());
            AppPrefs.getInstance().applyChanges();
        }
    }

    public static boolean isPersonalizationPromptDue() {
        // A disabled prompt stays disabled. When the current editor belongs to one fixed package,
        // the prompt is switched off and saved, so it won't be offered later in any app. Otherwise
        // the stored flag is returned.
        if (!AiUiPrefs.getInstance().isPersonalizationPromptEnabled()) {
            return false;
        } else if (KeyboardSwitcher.getInstance().getCurrentPackageName() != null && KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey")) {
            AiUiPrefs.getInstance().setPersonalizationPromptEnabled(false);
            AiUiPrefs.getInstance().applyChanges();
            return false;
        } else {
            new StringBuilder().append(" ").append(AiUiPrefs.getInstance().isPersonalizationPromptEnabled());
            return AiUiPrefs.getInstance().isPersonalizationPromptEnabled();
        }
    }

    /**
     * Writes the bitmap as PNG at the path from buildStickerFilePath and returns Uri.parse of that
     * plain path, which has no scheme; a write error is printed but the URI is still returned. A
     * null bitmap or any other failure returns Uri.parse(""), an empty URI.
     */
    public static Uri saveBitmapToSticker(Context context, Bitmap bitmap, String text, String selected) {
        String sentence = text;
        try {
            String path = buildStickerFilePath(sentence, selected);
            File f = new File(path);

            if (bitmap != null) {
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return Uri.parse(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.parse("");
    }

    public static boolean canUseVoice(Context context) {
        // All must hold: untyped prompts and contextual prompts enabled, a non-secure field, a
        // network connection, and VoiceInputManager not reporting its keyboard view as loaded.
        return KillSwitchPrefs.getInstance().isUntypedPromptsEnabled() &&
                AdsPrefs.getInstance().isContextualPromptSettingEnabled() &&
                !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                && NetworkUtils.isConnected(context) && !VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded();
    }

    public static void deleteStickerFile(Context context, String sentence, String highlighted) {
        String path;
        try {
            // The same text and word as at save time give the same path; a missing file is simply
            // not deleted.
            path = buildStickerFilePath(sentence, highlighted);
            File f = new File(path);
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean stickerFileExists(String sentence, String text) {
        try {
            // Building the path creates the sticker folder when it is missing, even for a pure
            // lookup; failures give false.
            String path = buildStickerFilePath(sentence, text);
            File file = new File(path);
            return file.exists();
        } catch (Exception x) {
            x.printStackTrace();
        }
        return false;
    }

    public static void clearStickerDirectory() {
        try {
            // Deletes the entries directly inside the sticker folder; delete fails on a subfolder
            // that still has contents. listFiles returns null on a read error, which throws and is
            // caught.
            final File f = new File(getStickerDirectory());
            if (f.isDirectory()) {
                File[] fileList = f.listFiles();
                for (File file : fileList) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when offline, when url is null or empty, or on error. If the file already
     * exists under resources/dirName its path is returned at once; otherwise a download starts at
     * immediate priority and the expected path is returned right away, before the file exists, so
     * callers must check the file before using it.
     */
    public static String downloadResource(Context context, final String url, String dirName) {
        try {
            String path;
            if (NetworkUtils.isConnected(context)) {
                if (url == null || url.isEmpty())
                    return null;
                else {
                    final String dirPath = StorageUtils.createResourceDir(context, "resources", dirName);
                    final String fileName = StorageUtils.getFileNameFromPath(url);
                    path = StorageUtils.buildFilePath(context, fileName, "resources", dirName);

                    if (FileUtils.resourceExists(context, path)) { // resource exists.
                        return path;
                    } else {
                        // not present, downloading.
                        AndroidNetworking.download(url, dirPath, fileName)
                                .setPriority(Priority.IMMEDIATE)
                                .build().startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                            }

                            @Override
                            public void onError(ANError error) {

                            }
                        });
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void fetchAdvertisingId() {
        // Fetches at most once per 24 hours (60*60*24*1000 = 86 400 000 ms) after the last
        // recorded fetch; a stored 0 means never fetched, so it runs.
        if (UserPrefs.getInstance().getAdIdFetchTime() != 0 && System.currentTimeMillis() - UserPrefs.getInstance().getAdIdFetchTime() < 60 * 60 * 24 * 1000) {
            return;
        }
        // The advertising id lookup blocks, so it runs on the io scheduler and the result is
        // observed on the main thread.
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BobbleApp.getInstance().getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
                    Utils.logSilently("Utils", e);
                }
                // didChange is true only when no id was stored before or the limit-tracking flag
                // differs; a new id with the same flag is stored without it. The fetch time is
                // recorded even when the lookup failed, so a failure also waits the full day.
                boolean didChange = false;
                if (adInfo != null) {
                    String id = adInfo.getId();
                    if (StringUtils2.isEmpty(UserPrefs.getInstance().getAdvertisingId()) || UserPrefs.getInstance().isLimitAdTrackingEnabled() != adInfo.isLimitAdTrackingEnabled())
                        didChange = true;
                    UserPrefs.getInstance().setAdvertisingId(id);
                    UserPrefs.getInstance().setLimitAdTracking(adInfo.isLimitAdTrackingEnabled());
                }
                UserPrefs.getInstance().setAdIdFetchTime(System.currentTimeMillis());
                UserPrefs.getInstance().apply();
                return didChange;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean didChange) {
                // A change re-registers the user with the new advertising values.
                if (didChange) {
                    ApiRequests.registerUserAsync(BobbleApp.getInstance().getApplicationContext(), true);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public static int getUploadLogPref(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Reads the secure setting "upload_log_pref"; -1 when it is absent, not an int, or
            // reading fails.
            int value = android.provider.Settings.Secure.getInt(contentResolver, "upload_log_pref", -1);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getPackageVersionName(String packageName) {
        // Returns "" when the package is not installed; an installed package can still report a
        // null versionName.
        try {
            PackageManager packageManager = BobbleApp.getInstance().getAppContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void scheduleSyncWorker(long interval) {
        try {
            // Runs only with a connected network and a battery that isn't low. interval is in
            // minutes, and WorkManager raises periods under 15 minutes to 15. KEEP leaves already
            // scheduled work under this unique name untouched, so a new interval takes effect only
            // after that work is cancelled.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build();
            PeriodicWorkRequest uploadWorker = new PeriodicWorkRequest.Builder(SyncEventsWorker.class, interval, TimeUnit.MINUTES).addTag(DownloadKeys.SYNC_EVENTS_WORK).setConstraints(constraints).build();
            BobbleApp.getWorkManager().enqueueUniquePeriodicWork(DownloadKeys.SYNC_EVENTS_WORK, ExistingPeriodicWorkPolicy.KEEP, uploadWorker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shouldShowStickerIcon(String packageName) {
        // All must hold: a non-empty content app package that doesn't contain this app's package
        // name as a substring, non-null general text input in a non-secure field, and the
        // attributes' canShowGifAndStickerIcon flag.
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        return StringUtils2.isNotEmpty(packageName) && isValidContentApp(packageName) && !packageName.contains(AppConstants.packageName)
                && inputAttributes != null && inputAttributes.mIsGeneralTextInput && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && inputAttributes.canShowGifAndStickerIcon;
    }

    public static boolean isValidContentApp(String targetPackage) {
        // Null or empty packages are never valid; otherwise AppPackageRegistry decides.
        return !StringUtils2.isEmpty(targetPackage) && AppPackageRegistry.getInstance().isValidContentApplication(targetPackage);
    }

    public static boolean isCrashlyticsEnabled() {
        // A separate crash reporting preference is read when isXiaomiDevice is true;
        // setupCrashlytics and setupFirebaseAnalyticsEvents need both this and isCrashlyticsOn.
        if (isXiaomiDevice()) {
            return UserPrefs.getInstance().isCrashReportingEnabledOnXiaomi();
        } else {
            return UserPrefs.getInstance().isCrashReportingEnabled();
        }
    }

    public static boolean isCrashlyticsOn() {
        // Returns the user's data collection consent, the first gate of setupCrashlytics,
        // setupFirebaseAnalyticsEvents and setupFacebookSdk.
        return UserPrefs.getInstance().isDataCollectionAllowed();
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Reads a manifest meta-data value: a string is returned as stored; when no string is under
     * the key, an int is tried and turned into text, so 7 gives "7". An absent key returns null
     * because -1 marks absence, so a stored int of -1 also returns null; with no meta-data bundle
     * at all, the exception leaves "".
     */
    public static String readMetaDataString(Context appContext, String key) {
        String channelValue = "";
        int channelIntValue = -1;
        try {
            ApplicationInfo ai = appContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo(appContext.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            channelValue = ai.metaData.getString(key);
            if (channelValue == null) {
                channelIntValue = ai.metaData.getInt(key, -1);
            }
            channelValue = (channelIntValue != -1) ? String.valueOf(channelIntValue) : channelValue;
        } catch (Exception ex) {
        }
        return channelValue;
    }

    public static void logSilently(String s, Exception e) {

    }

    public static Long secondsToMillis(int stickerInjectionInterval) {
        // Multiplies as long, so large counts don't overflow int: 3 000 000 s gives 3 000 000 000
        // ms, beyond int's range. The result is boxed.
        return stickerInjectionInterval * 1000l;
    }
    public static void startStoragePermissionRequest(Context ctx) {
        // Asks PermissionCheckerActivity to request storage write permission, passing the list
        // under "request_permission". NEW_TASK is needed when ctx is not an Activity, and
        // EXCLUDE_FROM_RECENTS keeps that screen out of recents.
        ArrayList<String> list = new ArrayList<>();
        list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent permissionIntent = new Intent(ctx, PermissionCheckerActivity.class);
        permissionIntent.putStringArrayListExtra("request_permission",
                list);
        permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ctx.startActivity(permissionIntent);
    }

    public static boolean isStoriesEnabled(Context context) {
        // Stories count as enabled exactly when StoriesUiKtKt.hasStoragePermissions reports the
        // permissions granted.
        return StoriesUiKtKt.hasStoragePermissions(context);
    }

    public static boolean isDarkMode(Context context) {
        // Masks uiMode to its night bits, so only an explicit night mode gives true, not an
        // undefined one.
        return (context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Contextual prompts need the user's setting on and a connection to fetch them. */
    public static boolean canShowContextualPrompt(Context context) {
        return AdsPrefs.getInstance().isContextualPromptSettingEnabled() && NetworkUtils.isConnected(context);
    }

    /** The emoji row is offered in the apps where content sharing is enabled. */
    public static boolean isEmojiRowSupportedApp(String packageName) {
        return AppPackageRegistry.getInstance().isValidContentApplication(packageName);
    }

    public static boolean isEmojiRowEnabledForApp(String packageName) {
        // Same answer as isEmojiRowSupportedApp; no separate setting is read.
        return isEmojiRowSupportedApp(packageName);
    }

    /** A search key press is handled at most once per click throttle window. */
    public static boolean canHandleSearchAction() {
        // Shares the 1200 ms window with clicks, so a search right after an allowed click is
        // refused.
        return isClickAllowed();
    }

    /** Searching needs a connection. */
    public static boolean isSearchActionEnabled() {
        return NetworkUtils.isConnected(BobbleApp.getInstance());
    }

    /** Start-up work of the app process: crash reporting, when the user allows it. */
    public static void initialize() {
        // Only crash reporting starts here; setupFirebaseAnalyticsEvents and setupFacebookSdk are
        // separate calls.
        setupCrashlytics();
    }

    /** The editor may be queried only once the user has unlocked the device. */
    public static boolean isIpcAllowed() {
        // Same unlock check as isStorageAccessible.
        return isUserUnlocked(BobbleApp.getInstance());
    }

    public static void logException(Exception exception) {
        // Goes through logErrorToCrashlytics with the tag "Utils", so a null message or the
        // executeSimpleRequest filter keeps it out of Crashlytics.
        logErrorToCrashlytics("Utils", exception);
    }

    /** Bigmoji are shared as images, which the content apps accept. */
    public static boolean isBigmojiSupported(String packageName, Context context, KeyboardSwitcher keyboardSwitcher) {
        // Context and switcher are checked only for null; the package decides through
        // AppPackageRegistry.
        return context != null && keyboardSwitcher != null
                && AppPackageRegistry.getInstance().isValidContentApplication(packageName);
    }

    /** The app-recommendation ad row shows while recommended ads are on and the device is online. */
    public static boolean canShowAdLayout(Context context) {
        return AdsPrefs.getInstance().isRecommendedAdsEnabled() && NetworkUtils.isConnected(context);
    }

    /** Logs a tap in the settings menu. */
    public static void logEvent(String action) {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, action, "", "kb_home", 1, "");
    }

    /** A handled menu tap restarts the click throttle, as an icon click does. */
    public static void onMenuItemClicked() {
        onIconClickHandled();
    }

    /** The music bar talks to players through the media browser service, present from Lollipop. */
    public static boolean isMusicSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The music bar fits only the portrait keyboard. */
    public static boolean canShowMusic(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The source that the next content opening reports. */
    public static void setCurrentSource(String source) {
        analytics.ContentEventLogger2.setPendingSource(source);
    }

    /** Loads the Xclusive product's store details (price) into the subscription table. */
    public static void fetchSkus() {
        billing.BillingLifecycle.getInstance().initialize(java.util.Collections.singletonList(AiUiPrefs.getInstance().getMintXclusiveSku()),
                true, false, null, BobbleApp.getInstance());
    }

    /** A premium user is an Xclusive member, as billing recorded it. */
    public static boolean isPremiumUser() {
        return UserPrefs.getInstance().isXclusiveMember();
    }

    /** Animated emoji icons play through Lottie, which a kill switch can turn off. */
    public static boolean isEmojiAnimationEnabled() {
        return KillSwitchPrefs.getInstance().isLottieAnimationsEnabled();
    }
}
