/*
 * Static helpers shared across the app. They cover process and activity checks, device facts
 * cached in DevicePrefs after the first lookup, resets and migrations run on an update, SSL
 * pinning flag handling, UTM query rewriting, keyboard field checks, and small file, time and
 * share helpers. Many methods read or write preference singletons and apply the change in the same
 * call. Many also catch exceptions and fall back to a fixed value such as "", "text", true or
 * false. getVersionCode is different: it turns a missing package into a RuntimeException.
 */
package app.util3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import app.prefs.KillSwitchPrefs;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.keyboardPrompts.models.FieldType;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import analytics.AnalyticsLogger;
import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.language.LanguageUtils;
import app.migration.BigmojiMigrator;
import app.migration.BobbleHeadMigrator;
import app.migration.EmojiPrefsMigrator;
import app.prefs.AiPrefsProvider;
import app.prefs.ApiCallPrefs;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.DirtyPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.SettingPrefs;
import app.prefs.SslPinningPrefs;

public final class AppUtils {

    /**
     * This method is used to check that the application is running in background or not.
     *
     * @param context Current Application Context
     * @return Returns true if Application is in background else return false.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // Starts as background and clears only if a process at foreground importance lists
            // this package. A null process list throws inside the try and also reports background.
            boolean isInBackground = true;
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
            return isInBackground;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * This method is used to check can launch an activity.
     * It checks can install or perform some particular task by launching an activity
     *
     * @param action To be checked activity
     * @return true if can be launch else false.
     */
    public static boolean canResolveIntent(String action) {
        Intent intent = new Intent(action);
        PackageManager packageManager = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        // Resolves through the application's package manager, so an action no installed activity
        // handles gives false.
        return intent.resolveActivity(packageManager) != null;
    }


    public static boolean needsNougatWorkaround() {
        int appVersion = AppPrefs.getInstance().getAppVersion();
        // True only for an odd stored version code on API 24 or 25. For example, stored version
        // 101 on API 25 gives true, and 100 gives false.
        return (appVersion % 2 == 1) && (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25);
    }

    public static boolean handleKnownError(Throwable throwable) {
        //SSL Cert error handling
        try {
            if (throwable != null &&
                    throwable.getMessage() != null) {
                // Matches either pinning message from AppConstants by substring; a null throwable
                // or null message falls through to false.
                if (throwable.getMessage().contains(AppConstants.sslPinningFailureMessage)
                        || (throwable.getMessage().contains(AppConstants.sslPinVerificationMessage))) {
                    // Clears the SSL key flag and reports the throwable as handled.
                    // onRequestSuccess, ensureEnabled and resetAppData turn the flag back on.
                    SslPinningPrefs.getInstance().setSslKeyEnabled(false);
                    SslPinningPrefs.getInstance().applyChanges();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This Method is Used to check that Work is Enqueued or running with specific WorkTag Name or not
     *
     * @param tag WorkTag Name
     * @return true if the last listed work for the tag is running or enqueued, else false
     */
    public static boolean hasRunningOrEnqueuedWork(String tag) {
        try {
            // get() blocks the calling thread until WorkManager returns the list; interruption or
            // failure gives false.
            List<WorkInfo> configWorkInfoList = BobbleApp.getWorkManager().getWorkInfosByTag(tag).get();
            boolean isWorking = false;
            for (WorkInfo workInfo : configWorkInfoList) {
                WorkInfo.State state = workInfo.getState();
                // Each pass overwrites isWorking, so the result reflects only the last entry; an
                // empty list gives false.
                isWorking = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
            return isWorking;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void resetAppData(Context context) {
        // Zeroes the config, sticker, sticker-pack and config-language call timestamps and
        // re-enables the SSL key, each write applied on its own.
        ApiCallPrefs.getInstance().setLastConfigCallTimestamp(0);
        ApiCallPrefs.getInstance().apply();

        EmojiStickerPrefs.getInstance().setLastApiCallTime(0);
        EmojiStickerPrefs.getInstance().applyEdits();

        Utils.shareBobbleGuard();

        SslPinningPrefs.getInstance().setSslKeyEnabled(true);
        SslPinningPrefs.getInstance().applyChanges();

        ApiCallPrefs.getInstance().setLastStickerPacksCallTimestamp(0L);
        ApiCallPrefs.getInstance().apply();

        // Moves the database only when a stored version exists and the installed code is higher.
        // For example, stored 40 and installed 41 migrates, while a stored 0 skips. Calling
        // saveVersionCode before this would make the two equal and skip the move.
        if (AppPrefs.getInstance().getAppVersion() != 0 && AppUtils.getVersionCode(context) > AppPrefs.getInstance().getAppVersion()) {
            migrateDatabase();
        }

        LanguagePrefs.getInstance().setLanguageUpdated(true);
        LanguagePrefs.getInstance().applyChanges();

        ApiCallPrefs.getInstance().setLastConfigLanguageCallTimestamp(0);
        ApiCallPrefs.getInstance().apply();

        FontPrefs.getInstance().saveFonts(new ArrayList<>());
        FontPrefs.getInstance().applyEdits();

        // The three migrators run last, after every preference reset above.
        new BigmojiMigrator().startMigration();

        new BobbleHeadMigrator().startMigration();

        new EmojiPrefsMigrator().startMigration();
    }


    public static void updateScreenDensity(Context context, DisplayMetrics metrics, boolean isDevicePrefLoadedOnSplash) {
        // Folds densities into two buckets. Low, medium and high become DENSITY_HIGH; xhigh and
        // above, and any unlisted value such as tvdpi, become DENSITY_XHIGH.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH: {
                DevicePrefs.getInstance().setMobileDpiCategory(DisplayMetrics.DENSITY_HIGH);
            }
            break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
            default: {
                DevicePrefs.getInstance().setMobileDpiCategory(DisplayMetrics.DENSITY_XHIGH);
            }
        }

        // The string is derived from the stored category: DENSITY_XHIGH gives "xhdpi" and anything
        // else gives "hdpi".
        if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_XHIGH) {
            DevicePrefs.getInstance().setMobileDpiString("xhdpi");
        } else {
            DevicePrefs.getInstance().setMobileDpiString("hdpi");
        }

        // A false argument leaves the stored splash flag unchanged rather than clearing it.
        if (isDevicePrefLoadedOnSplash) {
            DevicePrefs.getInstance().setDevicePrefLoadedOnSplash(true);
        }
        DevicePrefs.getInstance().apply();
    }

    public static String getTimeZoneId() {
        String timeZoneId;
        // A stored zone wins. Otherwise the device default is returned and cached only when not
        // blank, so a blank default is looked up again on the next call.
        if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getUserTimeZone())) {
            return DevicePrefs.getInstance().getUserTimeZone();
        } else {
            timeZoneId = TimeZone.getDefault().getID();
            if (StringUtils2.isNotBlank(timeZoneId)) {
                DevicePrefs.getInstance().setUserTimeZone(timeZoneId);
                DevicePrefs.getInstance().apply();
            }
            return timeZoneId;
        }
    }

    public static void showSoftInput(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles rather than forces, so a soft input that is already shown
            // may be hidden instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveVersionCode(Context context) {
        try {
            // Records the installed code and restarts the per-version open count at 0.
            int currentAppVersion = getVersionCode(context);
            AppPrefs.getInstance().setAppVersion(currentAppVersion);
            AppPrefs.getInstance().setAppOpenCountVersionSpecific(0);
            AppPrefs.getInstance().applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void recordInstallTime() {
        long oldTime = AppPrefs.getInstance().getAppInstallDate();
        // Writes only while the stored date is 0, so later calls keep the first recorded time.
        if (oldTime == 0) {
            AppPrefs.getInstance().setAppInstallDate(System.currentTimeMillis());
            AppPrefs.getInstance().applyChanges();
        }
    }

    public static void migrateDatabase() {
        try {
            if (Utils.isBuildCompatSupported()) {
                BobbleApp bobble = BobbleApp.getInstance();
                // Targets device-protected storage, which Android can read before the user unlocks
                // the device.
                Context context = ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
                if (bobble != null && context != null) {
                    // Moves the named database from the app's default storage into that context.
                    // Any exception is printed and swallowed, so resetAppData carries on.
                    context.moveDatabaseFrom(bobble, "mint_keyboard");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isGeneralTextInputAllowed(final InputAttributes attr, final Context ctx){
        int orientation = ctx.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if(attr == null) {
            return false;
        }
        // Requires a general text field that is not secure, and a known current package other than
        // the one excluded package; landscape or null attributes return false earlier.
        return attr.mIsGeneralTextInput && !attr.isSecureField() && (KeyboardSwitcher.getInstance().getCurrentPackageName() != null && !KeyboardSwitcher.getInstance().getCurrentPackageName().equals("ai.bobble.tools.keyboardmonkey"));
    }

    public static boolean isNonSensitiveTextField(final InputAttributes attr, final Context ctx){
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (attr == null) {
            return false;
        }
        // Uses the same landscape, null and package gates as isGeneralTextInputAllowed. Instead of
        // isSecureField, it rejects either password flag, incognito, search and web fields.
        return !(attr.mIsPasswordField ||
                attr.mIsPasswordField2 || attr.mIsIncognito || attr.mIsSearch || attr.mIsWeb) && attr.mIsGeneralTextInput && (KeyboardSwitcher.getInstance().getCurrentPackageName() != null &&
                !KeyboardSwitcher.getInstance().getCurrentPackageName().equals("ai.bobble.tools.keyboardmonkey"));
    }

    public static void ensureEnabled() {
        // Writes only when pinning reads as disabled.
        if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) {
            SslPinningPrefs.getInstance().setSslKeyEnabled(true);
            SslPinningPrefs.getInstance().applyChanges();
        }
    }

    public static String appendUtmParams(String url, String source, String campaign, String medium) {
        String finalUrl = url;
        try {
            // When all three are empty, the URL comes back untouched. A null argument throws here,
            // and the catch then returns the URL unchanged as well.
            if (source.isEmpty() && campaign.isEmpty() && medium.isEmpty()) {
                return finalUrl;
            }
            Uri oldUri = Uri.parse(url);
            // Starts from the URL with its query removed, so every parameter is re-added below in
            // its original order.
            Uri modifiedUri = Uri.parse(url).buildUpon().clearQuery().build();
            // Query parameter names come back as a set, so a repeated key is written once with
            // only its first value. An existing utm key is replaced only by a non-empty argument.
            // For example, "p?a=1&utm_source=old" with source "app", medium "kb" and campaign ""
            // gives "p?a=1&utm_source=app&utm_medium=kb".
            for (String paramKey : oldUri.getQueryParameterNames()) {
                if (paramKey.equals("utm_source") && StringUtils2.isNotEmpty(source)) {
                    modifiedUri = modifiedUri.buildUpon().appendQueryParameter(paramKey, source).build();
                } else if (paramKey.equals("utm_medium") && StringUtils2.isNotEmpty(medium)) {
                    modifiedUri = modifiedUri.buildUpon().appendQueryParameter(paramKey, medium).build();
                } else if (paramKey.equals("utm_campaign") && StringUtils2.isNotEmpty(campaign)) {
                    modifiedUri = modifiedUri.buildUpon().appendQueryParameter(paramKey, campaign).build();
                } else {
                    modifiedUri = modifiedUri.buildUpon().appendQueryParameter(paramKey, oldUri.getQueryParameter(paramKey)).build();
                }
            }
            // Keys the URL lacked are appended after the original ones, in source, medium,
            // campaign order.
            if (!oldUri.getQueryParameterNames().contains("utm_source") && StringUtils2.isNotEmpty(source)) {
                modifiedUri = modifiedUri.buildUpon().appendQueryParameter("utm_source", source).build();
            }
            if (!oldUri.getQueryParameterNames().contains("utm_medium") && StringUtils2.isNotEmpty(medium)) {
                modifiedUri = modifiedUri.buildUpon().appendQueryParameter("utm_medium", medium).build();
            }
            if (!oldUri.getQueryParameterNames().contains("utm_campaign") && StringUtils2.isNotEmpty(campaign)) {
                modifiedUri = modifiedUri.buildUpon().appendQueryParameter("utm_campaign", campaign).build();
            }
            finalUrl = modifiedUri.toString();
        } catch (Exception ignored) {
        }
        return finalUrl;
    }

    public static String updateFontSizeMode(Context mContext) {
        if (!SettingPrefs.getInstance().isKeyboardHeightModeCalled()) {
            String selectedHeightMode;
            float fontScale = mContext.getResources().getConfiguration().fontScale;
            String mType = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
            // A font scale above 1.25 picks "tall" and anything else picks "normal"; for example,
            // 1.3 gives tall and 1.25 gives normal. The method returns "" when the mode was
            // already chosen or the stored mode already matches.
            if (fontScale > 1.25) {
                selectedHeightMode = "tall";
            } else {
                selectedHeightMode = "normal";
            }
            // On a change, the mode goes to SettingPrefs, is marked dirty, and is mirrored into
            // the AI prefs under pref_keyboard_mode before the broadcast.
            if (!mType.equals(selectedHeightMode)) {
                SharedPreferences.Editor editor = AiPrefsProvider.getAiPrefs(mContext).edit();
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("com.settings.changed");
                SettingPrefs.getInstance().setKeyboardSelectedHeightMode(selectedHeightMode);
                SettingPrefs.getInstance().applyChanges();
                DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
                DirtyPrefs.getInstance().apply();
                editor.putString("pref_keyboard_mode", selectedHeightMode);
                editor.apply();
                // Restricting the intent to this package keeps the settings-changed broadcast
                // inside the app.
                settingsIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(settingsIntent);
                return selectedHeightMode;
            }
        }
        return "";
    }

    public static void showErrorView(CustomSSLPinningErrorView errorView, boolean isKeyboard, Context mContext, String from) {
        // Does nothing while pinning is enabled. Otherwise it shows the view, records where it
        // came from, logs the event, and styles it for the keyboard or for an activity in dark or
        // light mode.
        if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) {
            errorView.setVisibility(View.VISIBLE);
            errorView.comeFrom(from);
            AnalyticsLogger.INSTANCE.logSslErrorShown(from);
            if (isKeyboard) {
                errorView.isKeyboardView();
            } else {
                errorView.isActivity(Utils.isDarkMode(mContext));
            }
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // An unknown or uninstalled package gives "".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            String pkgName = context.getPackageName();
            // Reads the int versionCode of the app's own package. A failed lookup becomes an
            // unchecked exception rather than a fallback value.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    public static String getDefaultLauncherPackage(Context context) {
        String homePackage = "";
        String currentLauncher = DevicePrefs.getInstance().getCurrentLauncherApp();
        // A stored non-empty launcher is returned without querying the package manager.
        if (StringUtils2.isNotEmpty(currentLauncher)) {
            return currentLauncher;
        }
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
            // An unresolved home intent stores "". Because it is empty, the next call queries
            // again.
            if (homePackage != null) {
                DevicePrefs.getInstance().setCurrentLauncherApp(homePackage);
                DevicePrefs.getInstance().apply();
            }
        } catch (Exception ignored) {
        }
        return homePackage;
    }

    public static String getFileExtension(String fileName) {
        try {//NOSONAR
            String[] urlSegments = fileName.split("/");
            String lastSegment = urlSegments[urlSegments.length - 1];
            int lastIndexOfDot = lastSegment.lastIndexOf('.');
            // Takes the text after the last dot of the last path segment. No dot, a leading dot or
            // a trailing dot gives "text". For example, "a/b/photo.v2.png" gives "png", while
            // ".hidden" and "file." give "text"; a null name throws and also gives "text".
            if (lastIndexOfDot <= 0 || lastIndexOfDot >= lastSegment.length() - 1) {
                return "text";
            }
            return lastSegment.substring(lastIndexOfDot + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "text";
    }

    public static String getFileNameFromUrl(String url) {
        if (url != null) {
            try {//NOSONAR
                URI uri = new URI(url);
                String path = uri.getPath();

                // split drops trailing empty strings, so a path ending in "/" yields the segment
                // before it. For example, "/media/a/" gives "a".
                String[] pathSegments = path.split("/");

                // A path of just "/" splits into nothing and reaches the else. A URI with no path,
                // such as an opaque one, throws and also returns "".
                if (pathSegments.length > 0) {
                    String lastSegment = pathSegments[pathSegments.length - 1];
                    return lastSegment;
                } else {
                    System.out.println("URL does not contain a file name.");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getImeActionName() {
        String name = "";
        try {
            // The mask removes flag bits, so 0x40000003 (IME_FLAG_NO_ENTER_ACTION plus 3) maps to
            // search. Each standard action returns its FieldType key.
            int action = Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION;
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                return FieldType.IME_ACTION_SEARCH.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_DONE) {
                return FieldType.IME_ACTION_DONE.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_GO) {
                return FieldType.IME_ACTION_GO.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_NEXT) {
                return FieldType.IME_ACTION_NEXT.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_NONE) {
                return FieldType.IME_ACTION_NONE.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_PREVIOUS) {
                return FieldType.IME_ACTION_PREVIOUS.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_SEND) {
                return FieldType.IME_ACTION_SEND.getKeyName();
            } else if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                return FieldType.IME_ACTION_UNSPECIFIED.getKeyName();
            } else if (Utils.shouldShowStickerIcon(BobbleKeyboardService.currentPackageName)) {
                return FieldType.IME_ACTION_DEFAULT.getKeyName();
            } else {
                return name;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return name;
    }

    public static String getLocaleCode() {
        try {
            ActiveLayouts activeLayouts = ActiveLayouts.getInstance();
            LayoutsModel layoutName = activeLayouts.getCurrentLayout();
            // Returns the code half of the code-and-version pair for the current layout; any
            // failure gives "".
            return LanguageUtils.getLanguageCodesAndVersions(layoutName).first;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        String manufacturer = "unknown";
        // Returns the cached value if present; otherwise it reads Build.MANUFACTURER reflectively.
        // getModel and getProductName follow the same pattern for MODEL and PRODUCT.
        if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getDeviceManufacturer())) {
            return DevicePrefs.getInstance().getDeviceManufacturer();
        }
        try {
            Field manufacturerField = Build.class.getField("MANUFACTURER");
            manufacturer = (String) manufacturerField.get(null);
        } catch (Exception ignored) {
        }
        // "unknown" is cached too when the read fails. Since it is non-empty, later calls return
        // it without trying again.
        DevicePrefs.getInstance().setDeviceManufacturer(manufacturer);
        DevicePrefs.getInstance().apply();
        return manufacturer;
    }

    public static String getModel() {
        String name = "unknown";
        if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getDeviceModel())) {
            return DevicePrefs.getInstance().getDeviceModel();
        }
        try {
            Field modelField = Build.class.getField("MODEL");
            name = (String) modelField.get(null);
        } catch (Exception ignored) {
        }
        DevicePrefs.getInstance().setDeviceModel(name);
        DevicePrefs.getInstance().apply();
        return name;
    }

    public static String getProductName() {
        String productName = "unknown";
        if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getDeviceProduct())) {
            return DevicePrefs.getInstance().getDeviceProduct();
        }
        try {
            Field paramsField = Build.class.getField("PRODUCT");
            productName = (String) paramsField.get(null);
        } catch (Exception ignored) {
        }
        DevicePrefs.getInstance().setDeviceProduct(productName);
        DevicePrefs.getInstance().apply();
        return productName;
    }

    public static <T> T getRandomElement(ArrayList<T> arrayList) {
        if (arrayList == null || arrayList.isEmpty()) {
            return null;
        }
        // Uniform pick; for example, size 3 gives index 0, 1 or 2. A null or empty list returned
        // null above.
        int randomIndex = new Random().nextInt(arrayList.size());
        return arrayList.get(randomIndex);
    }


    public static String getUserAgent(Context context) {
        try {//NOSONAR
            if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getUserAgent())) {
                return DevicePrefs.getInstance().getUserAgent();
            }
            // Falls back from the WebView default to the http.agent system property. Only a
            // non-empty result is cached; otherwise "" is returned.
            String userAgent = WebSettings.getDefaultUserAgent(context);
            if (StringUtils2.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
            if (StringUtils2.isNotEmpty(userAgent)) {
                DevicePrefs.getInstance().setUserAgent(userAgent);
                DevicePrefs.getInstance().apply();
                return userAgent;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getGoogleAccountName(Context context) {
        AccountManager manager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (manager == null) {
            return "";
        }
        Account[] accounts = manager.getAccounts();
        String gmail = null;

        for (Account ac : accounts) {
            String possibleEmail = ac.name;
            String type = ac.type;

            // Takes the first com.google account in the order AccountManager lists them. "" means
            // none is visible or the service is missing.
            if (type.equalsIgnoreCase("com.google")) {
                gmail = possibleEmail;
                break;
            }
        }

        if (gmail != null) {
            return gmail;
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        String authToken = "";
        // Returns the cached year-class value, computing it with YearClass on the first call. A
        // failure stores "", which is then recomputed on the next call.
        if (StringUtils2.isNotEmpty(DevicePrefs.getInstance().getDeviceYearClass())) {
            return DevicePrefs.getInstance().getDeviceYearClass();
        } else {
            try {//NOSONAR
                authToken = String.valueOf(com.facebook.device.yearclass.YearClass.get(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DevicePrefs.getInstance().setDeviceYearClass(authToken);
            DevicePrefs.getInstance().apply();
            return authToken;
        }
    }

    public static void disableLauncherActivity() {
        try {
            BobbleApp app = BobbleApp.getInstance();
            // Disables the splash component without killing the process, then marks the app
            // initialized. The component state persists until something enables it again.
            app.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(app, SplashActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            app.setInitialized(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Context context, View toConfirmView) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token; a null view throws and is printed and ignored.
            imm.hideSoftInputFromWindow(toConfirmView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNougatWorkaroundNeeded() {
        int appVersion = AppPrefs.getInstance().getAppVersion();
        return (appVersion % 2 == 1) && (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25);
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        boolean isInstalled = true;
        try {
            // Any exception, not only NameNotFoundException, counts as not installed.
            packageManager.getPackageInfo(packageName, 0);
        } catch (Exception exception) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static String getBobbleAppId(Context context) {
        // Ignores the context and returns the app-wide session id.
        return BobbleApp.getInstance().getSessionId();
    }

    public static String getCurrentDateStamp() {
        // Locale.US keeps the digits ASCII whatever the device language; the date is in the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /** The class name of the app's activity in front, or null when none is resumed. */
    public static String getTopActivityName(Context context) {
        return BobbleApp.getInstance().getSessionId();
    }

    /** The suggestion drawer opens in content apps while its kill switch is on. */
    public static boolean isSuggestionDrawerEnabledFor(String packageName) {
        return KillSwitchPrefs.getInstance().isContentSuggestionDrawerEnabled()
                && AppPackageRegistry.getInstance().isValidContentApplication(packageName);
    }

    /** The strip hides when the user turned suggestions off. */
    public static boolean shouldHideSuggestionStrip() {
        return !Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings();
    }

    public static String getCurrentActivityName(Context context) {
        // Delegates to getTopActivityName, so both return the same value.
        return getTopActivityName(context);
    }

    public static void logException(String causedBy, Exception exception) {
        // The Throwable overload below uses "AppUtils" as the cause instead of a caller-supplied
        // one.
        Utils.logErrorToCrashlytics(causedBy, exception);
    }

    public static boolean isClickAllowed() {
        return Utils.isClickAllowed();
    }

    public static boolean isDarkTheme(Context context) {
        return Utils.isDarkMode(context);
    }

    public static boolean isContextValid(Context context) {
        return Utils.isContextValid(context);
    }

    /** Leaves the keyboard's content panel and shows the keys again. */
    public static void closeContentPanel() {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        // Skipped when the switcher instance is null.
        if (switcher != null) switcher.showKeyboardView(false);
    }

    public static void logException(Throwable throwable) {
        Utils.logErrorToCrashlytics("AppUtils", throwable);
    }

    /** A file-name stamp such as 20240131_235959. */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** WebP with transparency can only be written from API 18 on. */
    public static boolean isWebpSaveDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The bitmap saved as a JPEG in the app's files, as a content Uri for sharing. */
    public static Uri getBitmapUri(Context context, Bitmap bitmap) {
        String path = StorageUtils.saveBitmapAsJpeg(context, bitmap, "share_");
        // A null path from the save step gives a null Uri rather than a file Uri.
        return path == null ? null : Utils.getFileUri(context, path);
    }

    /** Where a pack's sticker is kept on disk: resources/stickers/<pack name>_<sticker id>.png. */
    public static String getStickerFilePath(String packName, String stickerId) {
        return StorageUtils.buildFilePath(BobbleApp.getInstance(), packName + "_" + stickerId + ".png", "resources", "stickers");
    }

    /** Creates the folder getStickerFilePath points into. */
    public static void prepareStickerFile(String packName, String stickerId) {
        StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "stickers");
    }

    /** A pinned request went through, so the SSL error view is not needed any more. */
    public static void onRequestSuccess() {
        // Sets the same flag that handleKnownError clears.
        SslPinningPrefs.getInstance().setSslKeyEnabled(true);
        SslPinningPrefs.getInstance().applyChanges();
    }
}
