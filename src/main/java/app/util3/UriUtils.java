/*
 * Turns either an absolute file path or a drawable resource name into a Uri; a leading slash picks
 * the file branch, and anything else is looked up as a drawable in the app's package.
 */
package app.util3;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    public static Uri getFileProviderUri(Context context, String aFileOrResourcePath) {
        if (aFileOrResourcePath == null) return null;

        Uri uri;
        if (aFileOrResourcePath.startsWith("/")) {
            // We have a file path, get using FileProvider
            File fileAtPath = new File(aFileOrResourcePath);
            // FileProvider builds a content Uri for an authority ending in .fileprovider and
            // throws IllegalArgumentException if the file lies outside the paths configured for
            // that provider.
            uri = FileProvider.getUriForFile(context, "com.lorlemex.keyboard" + ".fileprovider", fileAtPath);
        } else {
            int resId = context.getResources().getIdentifier(aFileOrResourcePath, "drawable", context.getPackageName());
            uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
        }

        return uri;

    }

    /**
     * @param context                - context to get package name
     * @param aFileOrResourcePath    - path
     */
    public static Uri getFileOrResourceUri(Context context, String aFileOrResourcePath) {
        if (aFileOrResourcePath == null) return null;

        Uri uri;
        // Builds a plain file Uri here instead of a FileProvider content Uri; the resource branch
        // matches getFileProviderUri.
        if (aFileOrResourcePath.startsWith("/")) {
            // We have a file path, build a file URI
            uri = Uri.fromFile(new File(aFileOrResourcePath));
        } else {
            int resId = context.getResources().getIdentifier(aFileOrResourcePath, "drawable", context.getPackageName());
            uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
        }

        return uri;

    }
}
