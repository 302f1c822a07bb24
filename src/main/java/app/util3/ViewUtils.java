/*
 * Drawable, file and view helpers for the keyboard's themes and UI. Temp-file writers put files in
 * a directory that getResourcesDir makes under the private directory's resources folder. They
 * return a plain absolute path, or an empty string on failure. getCachedDrawable memoizes decoded
 * bitmap files in a map the caller owns. The remaining methods stand alone: key background
 * tinting, keyboard hiding, on-screen checks, dp to px conversion and two input checks.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.drawable.DrawableCompat;

import app.prefs.AppPrefs;
import app.prefs.SettingPrefs;

import com.android.inputmethod.indic.InputAttributes;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public final class ViewUtils {

    /**
     * Creates resources/<subDir>/<aFileNameWithPath> under the private directory as directories,
     * including the last part, and returns it, or null when any mkdirs fails or an exception
     * occurs.
     */
    private static File getResourcesDir(String aFileNameWithPath, String subDir) {
        try {
            File resources = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources");
            // exists is checked first because mkdirs returns false for a directory already
            // present, which would read as a failure here.
            if (!resources.exists()) {
                if (!resources.mkdirs()) return null;
            }

            File bobbleAnimations = new File(AppPrefs.getInstance().getAppPrivateDirectory() +
                    File.separator + "resources" + File.separator + subDir);
            if (!bobbleAnimations.exists()) {
                boolean created = bobbleAnimations.mkdirs();
                if (!created) return null;
            }

            File image = new File(AppPrefs.getInstance().getAppPrivateDirectory() +
                    File.separator + "resources" + File.separator + subDir + File.separator + aFileNameWithPath);
            if (!image.exists()) {
                boolean created = image.mkdirs();
                if (!created)
                    return null;
            }
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable getKeyBackgroundDrawable(String color, int code) {
        Drawable drawable = null;
        try {
            // Code 32 is the space character and gets the wide space background; every other code
            // gets the character key background.
            if (code == 32) {
                drawable = ContextCompat.getDrawable(BobbleApp.getInstance().getAppContext(), R.drawable.space_key_bg_normal_136x43);
                // parseColor throws IllegalArgumentException for bad input; drawable is already
                // assigned, so it is returned untinted.
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.parseColor(color));
            } else {
                drawable = ContextCompat.getDrawable(BobbleApp.getInstance().getAppContext(), R.drawable.character_key_bg_normal_31x43);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable loadBitmapDrawable(String fileName) {

        Drawable drawable = null;
        try {
            // decodeFile returns null for a missing or undecodable file, and the BitmapDrawable is
            // still created around it, so this returns null only if construction throws.
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            drawable = new BitmapDrawable(BobbleApp.getInstance().getAppContext().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }


    public static Drawable getCachedDrawable(HashMap<String, Drawable> cachedDrawables, String fileName) {
        // containsKey, not a null check, decides a hit, so any value once stored is returned
        // without reloading; the map has no synchronization here.
        if (cachedDrawables.containsKey(fileName))
            return cachedDrawables.get(fileName);

        Drawable bitmap = loadBitmapDrawable(fileName);
        cachedDrawables.put(fileName, bitmap);
        return bitmap;
    }

    public static String writeBytesToTempFile(byte[] bytes, String prefix, String extension, String dirName) {
        File file = null;
        try {
            File folder = getResourcesDir(dirName, "customTheme");
            // A null folder from getResourcesDir makes createTempFile use the system temp
            // directory. With the underscore, prefixes of two or more characters meet the
            // three-character minimum; prefix "a" gives "_a", fails and returns an empty string.
            file = File.createTempFile("_" + prefix, extension, folder);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return Uri.fromFile(file).toString().replace("file://", "");
    }

    public static String saveBitmapToTempFile(Bitmap bitmap, String dirName) {
        File file = null;
        try {
            File folder = getResourcesDir(dirName, "themeContent");

            // dirName doubles as the name prefix, so the same three-character rule applies; the
            // folder sits under themeContent rather than customTheme.
            file = File.createTempFile("_" + dirName, ".png", folder);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] buffer = bos.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(file)) {

                fos.write(buffer);
                fos.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return Uri.fromFile(file).toString().replace("file://", "");
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        try {

            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager == null) return;
            View currentFocusedView = activity.getCurrentFocus();
            // A new unattached View has a null window token; the call still runs, and a false
            // result is only logged.
            if (currentFocusedView == null)
                currentFocusedView = new View(activity);
            boolean hidden = inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            if (!hidden) {
                Logger.logTagged("ViewUtil", "failed to hide keyboard");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isViewVisibleOnScreen(View view) {
        if(view == null) return false;
        if (!view.isShown()) {
            return false;
        }

        final Rect actualPosition = new Rect();
        // getGlobalVisibleRect fills the clipped rect in global coordinates; intersect returns
        // false when it misses the display, e.g. left -50 and right -10 against a width of 1080.
        view.getGlobalVisibleRect(actualPosition);
        return actualPosition.intersect(new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels));
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(float dp, Context context) {
        // Math.round rounds half up: 10dp at density 2.625 is 26.25px and gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPxRounded(float dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        // Adding 0.5 then truncating matches Math.round for positive values but truncates toward
        // zero for negatives: -1.7px gives -1 here and -2 from dpToPx.
        return (int) (px + 0.5f);
    }

    public static boolean isFeatureEnabled() {
        // True only when both the talkback setting and double-tap typing are on.
        return SettingPrefs.getInstance().isKeyboardTalkbackSetting() &&
                SettingPrefs.getInstance().isKeyboardDoubleTapTypingEnable();
    }

    public static boolean isPasswordOrIncognito(InputAttributes inputAttributes) {
        // A null InputAttributes gives false; either password flag or the incognito flag makes it
        // true.
        return inputAttributes != null && (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2 ||
                inputAttributes.mIsIncognito);
    }
}
