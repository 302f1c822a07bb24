/*
 * Synchronises clips and shortcuts with the remote keyboardShortcuts endpoint through ClipsBackup,
 * choosing the step from two saved flags: push until a first push succeeds, pull until a retrieval
 * is recorded, then push on later calls. The first successful push re-enters sync() itself, while
 * a pull only sets its flag. Later pushes skip the request when the export has nothing in it.
 */
package sync;

import android.content.Context;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import org.json.JSONObject;

import app.backup.ClipsBackup;
import app.clipboard.model.ClipboardPayload;
import app.prefs.CloudSyncPrefs;
import app.util3.AppUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

public class ShortcutsSync {

    public static void sync() {
        if (!CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce()) {
            pushShortcuts(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isKbShortcutsRetrieved()) {
            pushShortcuts(BobbleApp.getInstance().getApplicationContext());
        } else {
            pullShortcuts();
        }
    }

    private static void pullShortcuts() {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        // GET with the bearer token and the installed version code, parsed into a
        // ClipboardPayload.
        ANResponse response = AndroidNetworking.get(ApiEndPoint.backend("https://api.sync-service.example/v1/users/keyboardShortcuts"))
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addQueryParameter("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
            
            .build()
            .executeForObject(ClipboardPayload.class);
        if (response != null && response.isSuccess()) {
            final ClipboardPayload syncResponse = (ClipboardPayload) response.getResult();
            if (syncResponse != null) {
                try {
                    // Runs only when parsing produced an object; an import failure is printed and
                    // leaves the retrieved flag unset.
                    ClipsBackup.importClipsAndShortcuts(syncResponse);
                    CloudSyncPrefs.getInstance().setKbShortcutsRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "shortcutsSyncFromServer");
        }
    }

    private static void pushShortcuts(final Context context) {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        final JSONObject clipItemPayload = ClipsBackup.exportClipsAndShortcuts();
        // Skips the request only after the first push, and only when the export has neither clips
        // nor shortcuts; the first push is always sent, even when empty, so its flag can be set.
        if (!(CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce() && !clipItemPayload.has("clips") && !clipItemPayload.has("shortcuts"))) {
            ANResponse response = AndroidNetworking.post(ApiEndPoint.backend("https://api.sync-service.example/v1/users/keyboardShortcuts"))
                .addHeaders("Authorization", "Bearer " + accessToken)
                .addJSONObjectBody(clipItemPayload)
                .build()
                .executeForJSONObject();
            if (response != null && response.isSuccess()) {
                Logger.logTagged("Sync", "Shortcuts POST successful");
                // Later successful pushes end here after logging.
                if (!CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce()) {
                    CloudSyncPrefs.getInstance().setKbShortcutsPushedOnce(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                    sync();
                }
            } else if (response != null) {
                com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "shortcutsSyncToServer");
            }
        }
    }
}
