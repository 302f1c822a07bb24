/*
 * Synchronises keyboard preferences with the remote preferences endpoint, but only while
 * Utils.isCrashlyticsOn() returns true. Two saved flags pick the step in sync(): push until a
 * first push is recorded, pull until a retrieval is recorded, then push on every later call. Only
 * a first push re-enters sync() itself; a pull just sets its flag. Pulled data goes through
 * PreferencesBackup.importPreferences, and pushed data comes from exportPreferences.
 */
package sync;

import android.content.Context;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import org.json.JSONObject;


import app.backup.PreferencesBackup;
import app.prefs.CloudSyncPrefs;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

public class SettingsSync {

    public static void sync() {
        // Every step, the pull included, is skipped while this check is false.
        if (!Utils.isCrashlyticsOn()) {
            return;
        }
        if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
            pushSettings(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isKbSettingsRetrieved()) {
            pushSettings(BobbleApp.getInstance().getApplicationContext());
        } else {
            pullSettings();
        }
    }

    private static void pullSettings() {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        ANResponse response = AndroidNetworking.get(ApiEndPoint.backend("https://api.sync-service.example/v1/users/preferences"))
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addQueryParameter("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
            
            .build()
            .executeForJSONObject();

        if (response != null && response.isSuccess()) {
            final JSONObject syncResponse = (JSONObject) response.getResult();
            // Only the keyboardPreferences object is imported; a reply without that key leaves the
            // retrieved flag unset, so the pull is tried again on the next sync.
            if (syncResponse != null && syncResponse.has("keyboardPreferences")) {
                try {
                    final JSONObject preferencesToSave = syncResponse.getJSONObject("keyboardPreferences");
                    PreferencesBackup.importPreferences(BobbleApp.getInstance().getApplicationContext(), preferencesToSave);
                    CloudSyncPrefs.getInstance().setKbSettingsRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "settingsSyncFromServer");
        }
    }

    private static void pushSettings(final Context context) {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }

        final JSONObject kbPreferencePayload = PreferencesBackup.exportPreferences(context);
        // When the exported preferences have no entries no request is sent, but the first push still
        // counts as done so the flow can move on to the pull.
        final JSONObject keyboardPreferences = kbPreferencePayload.optJSONObject("keyboardPreferences");
        if (keyboardPreferences == null || keyboardPreferences.length() == 0) {
            if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
            return;
        }
        // Posts the whole exported object, wrapper key included, as the JSON body.
        ANResponse response = AndroidNetworking.post(ApiEndPoint.backend("https://api.sync-service.example/v1/users/preferences"))
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addJSONObjectBody(kbPreferencePayload)
            .build()
            .executeForJSONObject();
        if (response != null && response.isSuccess()) {
            // Only the first success sets the flag and re-enters sync, which then pulls unless a
            // retrieval is already recorded.
            if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
        } else if (response != null) {
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "settingsSyncToServer");
        }
    }
}
