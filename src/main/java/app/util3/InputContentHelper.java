/*
 * Inserts rich content, given as a content URI with a MIME type, into the focused editor through
 * its InputConnection, and checks whether an editor declares support for a MIME type. One instance
 * is created lazily and kept in a static field, and it stores the context from the first
 * getInstance call. Read access to the URI is given to the editor through a commit flag on API 25
 * and later, or by an explicit grant on older releases.
 */
package app.util3;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputContentHelper {
    /**
     * Only the first call's context is stored. Contexts passed in later calls are ignored.
     */
    public static InputContentHelper getInstance(Context context) {
        if(instance == null) {
            instance = new InputContentHelper(context);
        }
        return instance;
    }

    public static Context appContext;
    public static InputContentHelper instance = null;
    private InputContentHelper(Context context) {
        appContext= context;
    }

    /**
     * An editor counts as valid only when it exists and names its package, because that package
     * name is needed for the explicit permission grant.
     */
    private static boolean isValidEditorInfo(final EditorInfo editor, InputBinding binding)  {
        if (editor == null) {
            return false;
        }
        if(editor.packageName == null) {
            return false;
        }
        return true;
    }
    public boolean commitContent(String uuid, String mimeType, Uri uri, EditorInfo editor, InputConnection inputConnection, InputBinding binding) {
        if(!isValidEditorInfo(editor, binding)) {
            return false;
        }
        int flags = 0;
        // From API 25 the read grant travels with the commit as a flag, so no grant has to be made
        // beforehand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                // Older releases need a direct grant to the editor's package. If that fails, false
                // is returned and nothing is committed.
                appContext.grantUriPermission(editor.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                new StringBuilder().append("grantUriPermission failed packageName=").append(editor.packageName).append(" contentUri=").append(uri);
                e.printStackTrace();
                return false;
            }
        }
        try {
            // The ClipDescription uses the uuid as its label and lists a single MIME type, and no
            // link URI or extras are passed. An exception is treated as a failed commit.
            boolean result = InputConnectionCompat.commitContent(inputConnection, editor, new InputContentInfoCompat(uri, new ClipDescription(uuid, new String[]{mimeType}), null),  flags, null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
    public boolean supportsContentType(EditorInfo editor, String mimeType, InputConnection inputConnection, InputBinding binding) {
        if(editor == null) {
            return false;
        }
        if(inputConnection == null) {
            return false;
        }
        if (!isValidEditorInfo(editor, binding)) {
            return false;
        }
        String[]  mimeTypes = EditorInfoCompat.getContentMimeTypes(editor);

        // Returns true on the first declared type that matches.
        for (String supportedMimeType : mimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }
        return false;
    }

}
