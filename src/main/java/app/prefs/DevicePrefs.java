/*
 * Caches device and environment details (launcher, user agent, font scale, time zone, screen and
 * device sizes, DPI category, model, manufacturer, product and year class) in the ai_device_prefs
 * protected file behind a synchronized singleton. Setters only stage values on one shared editor
 * and getters read the saved file, so a batch of setters must end with apply() before the values
 * can be read back. Two boolean flags record whether the loading was done at each of two points.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class DevicePrefs {
    private static DevicePrefs instance;
    /**
     * Static and assigned by the constructor; every getter reads this file.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter; staged values are saved only by apply().
     */
    private static SharedPreferences.Editor editor;

    private static final String KEY_DEVICE_METRIC_LOADED_ON_KB_LAUNCH = "device_metric_loaded_on_kb_launch";
    private static final String KEY_DEVICE_PREF_LOADED_ON_SPLASH = "device_pref_loaded_on_splash";
    private static final String KEY_CURRENT_LAUNCHER_APP = "current_launcher_app";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_FONT_SCALE = "font_scale";
    private static final String KEY_USER_TIME_ZONE = "user_time_zone";
    private static final String KEY_SCREEN_HEIGHT = "screenHeight";
    private static final String KEY_SCREEN_WIDTH = "screenWidth";
    private static final String KEY_MOBILE_DPI_STRING = "mobile_dpi_string";
    private static final String KEY_MOBILE_DPI_CATEGORY = "mobile_dpi_category";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
    private static final String KEY_DEVICE_PRODUCT = "device_product";
    private static final String KEY_DEVICE_YEAR_CLASS = "device_year_class";
    private static final String KEY_DEVICE_HEIGHT = "deviceHeight";
    private static final String KEY_DEVICE_WIDTH = "deviceWidth";

    @SuppressLint("CommitPrefEdits")
    private DevicePrefs() {
        // edit() is called once, so all setters on this instance stage onto the same editor.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_device_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls still build just one instance.
     */
    public static synchronized DevicePrefs getInstance() {
        if (instance == null) {
            instance = new DevicePrefs();
        }
        return instance;
    }


    /**
     * Saves all staged values asynchronously; the null check only guards an editor that was never
     * created.
     */
    public void apply() {
        if (editor != null) {
            Logger.logTagged("DevicePref", "DevicePrefs apply");
            editor.apply();
        }
    }


    /**
     * Only staged; isDeviceMetricLoadedOnKbLaunch() still returns false until apply() runs.
     */
    public void setDeviceMetricLoadedOnKbLaunch(boolean isDeviceMetricLoaded){
        editor.putBoolean(KEY_DEVICE_METRIC_LOADED_ON_KB_LAUNCH, isDeviceMetricLoaded);
    }

    public boolean isDeviceMetricLoadedOnKbLaunch(){
        // false until the flag is both set and applied.
        return prefs.getBoolean(KEY_DEVICE_METRIC_LOADED_ON_KB_LAUNCH,false);
    }

    public void setDevicePrefLoadedOnSplash(boolean isDevicePrefLoaded){
        editor.putBoolean(KEY_DEVICE_PREF_LOADED_ON_SPLASH, isDevicePrefLoaded);
    }

    public boolean isDevicePrefLoadedOnSplash(){
        // false until the flag is both set and applied.
        return prefs.getBoolean(KEY_DEVICE_PREF_LOADED_ON_SPLASH,false);
    }



    public String getCurrentLauncherApp() {
        return prefs.getString(KEY_CURRENT_LAUNCHER_APP, "");
    }

    public void setCurrentLauncherApp(String userAgent) {
        editor.putString(KEY_CURRENT_LAUNCHER_APP, userAgent);
    }

    public void setUserAgent(String userAgent) {
        editor.putString(KEY_USER_AGENT, userAgent);
    }

    public String getUserAgent() {
        return prefs.getString(KEY_USER_AGENT, "");
    }

    public void setFontScale(float scale) {
        editor.putFloat(KEY_FONT_SCALE, scale);
    }

    public float getFontScale() {
        // -1 means no scale has been stored, which a real scale never equals.
        return prefs.getFloat(KEY_FONT_SCALE, -1);
    }

    public void setUserTimeZone(String userTimeZone) {
        editor.putString(KEY_USER_TIME_ZONE, userTimeZone);
    }

    public String getUserTimeZone() {
        return prefs.getString(KEY_USER_TIME_ZONE, "");
    }

    public void setScreenHeight(int screenHeight) {
        editor.putInt(KEY_SCREEN_HEIGHT, screenHeight);
    }

    public int getScreenHeight() {
        // 0 until a height is stored, so 0 means unknown rather than a real size.
        return prefs.getInt(KEY_SCREEN_HEIGHT, 0);
    }

    public void setScreenWidth(int screenWidth) {
        editor.putInt(KEY_SCREEN_WIDTH, screenWidth);
    }

    public int getScreenWidth() {
        // 0 until a width is stored.
        return prefs.getInt(KEY_SCREEN_WIDTH, 0);
    }

    public void setMobileDpiString(String mobileDpiString) {
        editor.putString(KEY_MOBILE_DPI_STRING, mobileDpiString);
    }

    public void setMobileDpiCategory(int mobileDpiCategory) {
        editor.putInt(KEY_MOBILE_DPI_CATEGORY, mobileDpiCategory);
    }

    public int getMobileDpiCategory() {
        // 0 until a category is stored.
        return prefs.getInt(KEY_MOBILE_DPI_CATEGORY, 0);
    }

    public void setDeviceModel(String deviceModel) {
        editor.putString(KEY_DEVICE_MODEL, deviceModel);
    }

    public String getDeviceModel() {
        return prefs.getString(KEY_DEVICE_MODEL, "");
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        editor.putString(KEY_DEVICE_MANUFACTURER, deviceManufacturer);
    }

    public String getDeviceManufacturer() {
        return prefs.getString(KEY_DEVICE_MANUFACTURER, "");
    }

    public void setDeviceProduct(String deviceProduct) {
        editor.putString(KEY_DEVICE_PRODUCT, deviceProduct);
    }

    public String getDeviceProduct() {
        return prefs.getString(KEY_DEVICE_PRODUCT, "");
    }

    public void setDeviceYearClass(String deviceYearClass) {
        editor.putString(KEY_DEVICE_YEAR_CLASS, deviceYearClass);
    }

    public String getDeviceYearClass() {
        return prefs.getString(KEY_DEVICE_YEAR_CLASS, "");
    }

    public void setDeviceHeight(int deviceHeight) {
        // Kept under its own key, separate from the screen height set by setScreenHeight().
        editor.putInt(KEY_DEVICE_HEIGHT, deviceHeight);
    }

    public int getDeviceHeight() {
        // 0 until a device height is stored.
        return prefs.getInt(KEY_DEVICE_HEIGHT, 0);
    }

    public void setDeviceWidth(int deviceWidth) {
        editor.putInt(KEY_DEVICE_WIDTH, deviceWidth);
    }

    public int getDeviceWidth() {
        // 0 until a device width is stored.
        return prefs.getInt(KEY_DEVICE_WIDTH, 0);
    }
}
