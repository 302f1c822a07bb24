/*
 * Reads bundled JSON theme data from raw resources into strings, parses the seeded theme list with
 * the app's Gson, and picks density-specific image URLs for server themes. The four readers decode
 * UTF-8 in 1024-char chunks and return whatever text was read if an IOException stops them.
 * getDpiBucket maps screen density to a bucket name, and both URL pickers match on that name.
 * isThemeSelected compares a stored theme row with the theme currently in use.
 */
package app.util3;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import app.prefs.AiUiPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class ThemeUtils {

    public static String readCustomThemeJson(Context context) {
        Resources resources = context.getResources();
        // openRawResource sits outside the try, so a missing resource throws to the caller instead
        // of producing an empty string.
        InputStream fis = resources.openRawResource(R.raw.customtheme);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            int n;
            // read returns -1 only at end of stream, and each pass copies just the n chars read,
            // so a short final chunk adds no stale buffer content.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the raw stream in finally releases it both on success and on read
                // failure.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static ThemeVariation loadSeededThemeVariation() {
        String responseJson = readSeededThemes(BobbleApp.getInstance().getApplicationContext());
        // The JSON is read first, so a read failure reaches Gson as partial or empty text.
        return BobbleApp.getInstance().getGson().fromJson(responseJson, ThemeVariation.class);
    }

    public static String readSeededDarkTheme(Context context) {
        Writer writer = new StringWriter();
        InputStream fis = null;
        try {
            // Unlike readCustomThemeJson, the open is inside a try that catches Exception, so a
            // missing seededtheme_dark resource yields an empty string; fis then stays null, hence
            // the null check before close.
            fis = context.getResources()
                    .openRawResource(R.raw.seededtheme_dark);
            Reader reader;
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return writer.toString();
    }

    public static String readSeededLightTheme(Context context) {
        Writer writer = new StringWriter();
        InputStream fis = null;
        try {
            // Same handling as readSeededDarkTheme, reading seededtheme_light.
            fis = context.getResources()
                    .openRawResource(R.raw.seededtheme_light);
            Reader reader;
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return writer.toString();
    }

    private static String readSeededThemes(Context context) {
        Resources resources = context.getResources();
        InputStream fis = resources.openRawResource(R.raw.seeded_themes);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static String getBackgroundImageUrl(Context context, ApiTheme theme) {
        String dpi = getDpiBucket(context);
        String resPath;

        // xxhdpi is tested before xhdpi because "xxhdpi" also contains "xhdpi". "xxxhdpi" contains
        // "xxhdpi" and gets the XXHDPI URL, while hdpi, mdpi and ldpi all fall to the HDPI URL.
        // Density 2.625 gives xhdpi and thus the XHDPI URL.
        if (dpi.contains("xxhdpi")) {
            resPath = theme.getThemeBackgroundImageXXHDPIURL();
        } else if (dpi.contains("xhdpi")) {
            resPath = theme.getThemeBackgroundImageXHDPIURL();
        } else {
            resPath = theme.getThemeBackgroundImageHDPIURL();
        }

        return resPath;
    }

    public static String getPreviewImageUrl(Context context, ApiTheme theme) {
        String dpi = getDpiBucket(context);
        String resPath;

        // Same bucket mapping as getBackgroundImageUrl, applied to preview images.
        if (dpi.contains("xxhdpi")) {
            resPath = theme.getThemePreviewImageXXHDPIURL();
        } else if (dpi.contains("xhdpi")) {
            resPath = theme.getThemePreviewImageXHDPIURL();
        } else {
            resPath = theme.getThemePreviewImageHDPIURL();
        }

        return resPath;
    }

    public static boolean isThemeSelected(ThemeModel item) {
        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
        // In live theme mode, ThemeActivity.lastTheme replaces the icon manager's theme and may be
        // null.
        if (AiUiPrefs.getInstance().isLiveThemeGetMode())
            currentTheme = ThemeActivity.lastTheme;
        if (currentTheme == null) return false;
        // A theme id of -1 cannot tell items apart by server id alone, so the local row id must
        // also match; any other id matches on server id only.
        if (currentTheme.getThemeId() == -1) {
            return currentTheme.getThemeId() == item.serverThemeId
                    && currentTheme.getId() == item.id;
        } else {
            return currentTheme.getThemeId() == item.serverThemeId;
        }
    }

    public static String getDpiBucket(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        double density = metrics.density;

        // Thresholds run from high to low and the first one met wins: density 2.625 returns xhdpi,
        // 1.0 returns mdpi and 0.75 returns ldpi.
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

}
