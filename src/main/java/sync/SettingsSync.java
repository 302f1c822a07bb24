package sync;

import android.content.Context;

import com.lorlemex.keyboard.BobbleApp;

import org.json.JSONObject;

import app.cdn.CricketScoreCardBinding;

import app.backup.PreferencesBackup;
import app.prefs.CloudSyncPrefs;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import network.DownloadRequestFactory;
import network.http.HttpResponse;

public class SettingsSync {

    /**
     * Does nothing unless Utils.isCrashlyticsOn() is true. Flags decide the step: never pushed
     * means push, pushed but not retrieved means pull, and both set means push.
     */
    public static void sync() {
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
        HttpResponse response = DownloadRequestFactory.get("https://api.sync-service.example/v1/users/preferences")
            .addHeader("Authorization", "Bearer " + accessToken)
            .addQueryParameter("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
            
            .build()
            .execute();

        if (response != null && response.isSuccessful()) {
            final JSONObject syncResponse = (JSONObject) response.getResult();
            if (syncResponse != null && syncResponse.has("keyboardPreferences")) {
                try {
                    final JSONObject preferencesToSave = syncResponse.getJSONObject("keyboardPreferences");
                    PreferencesBackup.importPreferences(BobbleApp.getInstance().getApplicationContext(), preferencesToSave);
                    // Retrieved is set only after the import succeeds; an exception leaves it
                    // false, so the next sync() pulls again instead of pushing.
                    CloudSyncPrefs.getInstance().setKbSettingsRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            // A failed response changes no flag, so the same step is retried on the next sync(). A
            // null response is not reported.
            CricketScoreCardBinding.reportError(response.getError(), "settingsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
        }
    }

    private static void pushSettings(final Context context) {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }

        final JSONObject kbPreferencePayload = PreferencesBackup.exportPreferences(context);
        // When the exported string is empty no request is sent, but the first push still counts as
        // done so the flow can move on to the pull.
        if (kbPreferencePayload.toString().isEmpty()) {
            if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
            return;
        }
        HttpResponse response = DownloadRequestFactory.post("https://api.sync-service.example/v1/users/preferences")
            .addHeader("Authorization", "Bearer " + accessToken)
            .addJsonBody(kbPreferencePayload)
            .build()
            .execute();
        if (response != null && response.isSuccessful()) {
            // The flag is set before recursing, so the nested sync() takes the pull branch and
            // cannot come back here.
            if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
        } else if (response != null) {
            CricketScoreCardBinding.reportError(response.getError(), "settingsSyncToServer", BobbleApp.getInstance().getApplicationContext());
        }
    }
}
