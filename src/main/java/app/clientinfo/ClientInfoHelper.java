/*
 * Collects device, user, application, context and installed-store details into one nested JSON
 * object that describes the client. buildClientInfo calls five builder methods and stores each
 * result under its own section key; the builders are independent and can also be called on their
 * own. Most builders wrap all their puts in a single try block and log failures. A thrown
 * exception therefore leaves a partly filled object instead of failing the whole call.
 */
package app.clientinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ads4.AdvertisingPrefs;
import helper.AppHelper;
import app.network.NetworkInfoUtils;
import app.process.Logger;
import app.util.MiuiUtils;
import com.xiaomi.miglobaladsdk.config.AdSettings;

/**
 * This class is responsible for building client_info json from user device.
 */
public final class ClientInfoHelper {
    private static final String TAG = "ClientInfoHelper";
    /**
     * Keys used in the JSON built here; the five section keys name the top-level entries written
     * by buildClientInfo.
     */
    private static final String APPS_VERSION_INFO = "appsVersionInfo";
    private static final String CONTEXT = "context";
    private static final String APPLICATION_INFO = "applicationInfo";
    private static final String USER_INFO = "userInfo";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String CUSTOMIZED_REGION = "customizedRegion";
    private static final String COTA = "cota";
    private static final String MOD_DEVICE = "modDevice";
    private static final String GAID = "gaid";
    private static final String MIMARKET_VERSION = "mimarketVersion";
    private static final String GOOGLE_PLAY_VERSION = "googleplayVersion";

    /**
     * Build client info json object
     *
     * @param context android app context
     * @return Cclient info json object
     */
    public static JSONObject buildClientInfo(Context context) throws JSONException {
        // When a builder returns null, as buildApplicationInfo and buildCommonContext do for a
        // null context, JSONObject.put removes the key, so that section is simply absent.
        JSONObject clientInfo = new JSONObject();
        clientInfo.put(DEVICE_INFO, buildDeviceInfo(context));
        clientInfo.put(USER_INFO, buildCommonUserInfo(context));
        clientInfo.put(APPLICATION_INFO, buildApplicationInfo(context));
        clientInfo.put(CONTEXT, buildCommonContext(context));
        clientInfo.put(APPS_VERSION_INFO, buildAppVersionInfo(context));
        return clientInfo;
    }

    /**
     * Application info include platform, package name and version
     *
     * @param context android app context
     * @return Application info
     */
    public static JSONObject buildApplicationInfo(Context context) {
        if (context == null) {
            return null;
        }
        return buildCommonApplicationInfo(context, context.getPackageName());
    }

    /**
     * Applications common info include platform, package name and version
     *
     * @param context     android app context
     * @param packageName android app package name
     * @return Applications common info
     */
    public static JSONObject buildCommonApplicationInfo(Context context, String packageName) {
        // A null context, or a null or empty package name, yields null rather than an object with
        // blank fields.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        JSONObject applicationInfo = new JSONObject();
        // If one getter throws, the keys put before it stay and the later ones are missing; the
        // exception is logged, not rethrown.
        try {
            applicationInfo.put("platform", AppHelper.getPlatform());
            applicationInfo.put("packageName", packageName);
            applicationInfo.put("version", AppHelper.getAppVersionName(context, packageName));
        } catch (Exception e) {
            Logger.error(TAG, "buildCommonApplicationInfo exception", e);
        }
        return applicationInfo;
    }

    /**
     * Common context include other information
     *
     * @param context android app context
     * @return Common context info
     */
    public static JSONObject buildCommonContext(Context context) {
        if (context == null) {
            return null;
        }

        JSONObject commonContext = new JSONObject();
        try {
            // hasUc is always written as the fixed value 0.
            commonContext.put("hasUc", 0);
        } catch (Exception e) {
            Logger.error(TAG, "BuildCommonContext Exception", e);
        }
        return commonContext;
    }

    /**
     * Build common device info
     *
     * @return Common device info
     */
    public static JSONObject buildDeviceInfo(Context context) {
        // There is no null check here; any failure caused by a null context is caught below, and
        // the object keeps whatever keys were put before it.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("screenWidth", AppHelper.getScreenWidth(context));
            deviceInfo.put("screenHeight", AppHelper.getScreenHeight(context));
            // The cast truncates toward zero, so a density of 2.75 is sent as 2.
            deviceInfo.put("screenDensity", (int) AppHelper.getScreenDensity(context));
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("androidVersion", AppHelper.getAndroidVersion(context));
            deviceInfo.put("miuiVersion", AppHelper.getMiuiVersion());
            deviceInfo.put("miuiVersionName", AppHelper.getMiuiName());
            deviceInfo.put("bc", MiuiUtils.getMiuiType());
            // Locale.US keeps the lower-casing independent of the device locale, where rules such
            // as Turkish casing of "I" would change the result.
            deviceInfo.put("make", Build.MANUFACTURER.toLowerCase(Locale.US));
            // isInter records the same isMiuiTypeF check that decides below whether the three
            // region-related keys are added; when it is false, those keys are left out entirely.
            deviceInfo.put("isInter", MiuiUtils.isMiuiTypeF());
            deviceInfo.put("os", "android");
            if (MiuiUtils.isMiuiTypeF()) {
                deviceInfo.put(MOD_DEVICE, AppHelper.getModDevice());
                deviceInfo.put(CUSTOMIZED_REGION, AppHelper.getCustomizedRegion());
                deviceInfo.put(COTA, AppHelper.getCota());
            }
            // These values appear only if nothing above threw, because one catch covers the whole
            // sequence.
            deviceInfo.put("power", AppHelper.getPower(context));
            deviceInfo.put("carrierProvider", AppHelper.getCarrierProvider(context));
            deviceInfo.put("availMem", AppHelper.getAvailableMemory(context));
            deviceInfo.put("agreedTime", AppHelper.getAgreedTime(context));
            deviceInfo.put("fontScale", AppHelper.getFontScale(context));
            deviceInfo.put("batteryTemperature", AppHelper.getBatteryTemperature(context));
        } catch (Exception e) {
            Logger.error(TAG, "buildDeviceInfo exception", e);
        }
        return deviceInfo;
    }

    /**
     * Build common user info - responsible for adding locale, language, country, network type,
     * user agent and network provider.
     *
     * @return Common user info
     */
    public static JSONObject buildCommonUserInfo(Context context) {
        // Failures here also leave a partial object, but the exception goes to Logger.d rather
        // than Logger.error.
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("locale", AppHelper.getLocale());
            userInfo.put("language", AppHelper.getLanguage());
            userInfo.put("country", AppHelper.getCountry());
            userInfo.put("customization", AppHelper.getCustomization());
            userInfo.put("networkType", NetworkInfoUtils.getNetworkType(context));
            userInfo.put("connectionType", NetworkInfoUtils.getConnectionType(context));
            userInfo.put("ua", AdSettings.getUserAgent());
            userInfo.put("serviceProvider", NetworkInfoUtils.getServiceProvider(context));
            // The advertising ID is read from AdvertisingPrefs at call time, so the JSON holds
            // whatever value is stored there at that moment.
            userInfo.put(GAID, AdvertisingPrefs.getAdvertisingId());
            userInfo.put("isPersonalizedAdEnabled", MiuiUtils.isPersonalizedAdEnabled(context));
        } catch (Exception e) {
            Logger.d(TAG, "buildCommonUserInfo exception", e);
        }
        return userInfo;
    }

    /**
     * Build apps version info
     *
     * @return Apps version json object
     */
    public static JSONObject buildAppVersionInfo(Context context) {
        // Each entry maps a store app's key to the version name AppHelper reports for that
        // package; the com.android.vending entry is put second, so it is absent if the first
        // lookup throws.
        JSONObject appsVersion = new JSONObject();
        try {
            if (!TextUtils.isEmpty(MIMARKET_VERSION)) {
                appsVersion.put(MIMARKET_VERSION, AppHelper.getAppVersionName(context,
                        "com.xiaomi.mipicks"));
            }
            appsVersion.put(GOOGLE_PLAY_VERSION, AppHelper.getAppVersionName(context, "com.android.vending"));

        } catch (Exception e) {
            Logger.error(TAG, "buildAppVersionInfo", e);
        }
        return appsVersion;
    }
}
