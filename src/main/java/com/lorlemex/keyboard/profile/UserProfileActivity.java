/*
 * Account screen that logs a landing event on creation, with a name and section taken from the
 * launching intent's type and source extras. On destroy, when source is 0 it broadcasts the app's
 * open-keyboard action to this package with the incoming field_id, and it then queues a one-time
 * profile sync for a logged-in user that waits for a network connection.
 */
package com.lorlemex.keyboard.profile;

import analytics.SettingsEventLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import app.prefs.CloudSyncPrefs;
import app.util3.AppConstants;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.sync.UserProfileWorker;

public class UserProfileActivity extends BaseActivity {

    /**
     * Filled and sent only in onDestroy, so each activity instance sends it at most once.
     */
    private Intent broadcastIntent = new Intent();


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);

        toolbarTitle.setText(R.string.mint_account);
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProfileActivity.this.finish();
                    }
                }
        );
    }

    /**
     * Queues UserProfileWorker through WorkManager only for a logged-in user; the CONNECTED
     * constraint makes WorkManager hold the job until a network is available. Any exception is
     * printed and swallowed so onDestroy does not fail on it.
     */
    private void scheduleProfileSync() {
        try {
            if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                OneTimeWorkRequest syncTask = new OneTimeWorkRequest
                        .Builder(UserProfileWorker.class)
                        .setConstraints(constraints)
                        .build();

                BobbleApp.getWorkManager().enqueue(syncTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_profile);
        setupToolbar();
        String eventName = "setting";
        String section = "setting";

        // Outcomes: type login gives acquisition and login, type setting gives acquisition and
        // setting, and any other or missing type gives setting and setting. A source of 0 then
        // replaces only the section with kb_settings, so a login from the keyboard logs
        // acquisition and kb_settings.
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (type != null && type.equalsIgnoreCase("login")) {
                section = "login";
                eventName = "acquisition";
            } else {
                section = "setting";
                eventName = "setting";
            }

            // Runs after the first branch, which already set setting and setting for this type,
            // and changes eventName to acquisition.
            if (type != null && type.equalsIgnoreCase("setting")) {
                eventName = "acquisition";
                section = "setting";
            }

            // An absent source defaults to -1, so only an explicit 0 changes the section.
            int source = getIntent().getIntExtra("source", -1);

            if (source == 0) {
                section = "kb_settings";
            }

        }
        SettingsEventLogger.logLandedOnAccountSetting(
                eventName, section
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent incomingIntent = getIntent();

        if (incomingIntent != null) {

            int source = incomingIntent.getIntExtra("source", -1);

            if (source == 0) {
                // Came from keyboard

                int fieldId = incomingIntent.getIntExtra("field_id", -1);

                // setPackage limits the broadcast to receivers in this app; field_id is forwarded
                // as -1 when the incoming intent lacked it.
                broadcastIntent.setAction(AppConstants.openKeyboardAction);
                broadcastIntent.putExtra("field_id", fieldId);
                broadcastIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(broadcastIntent);

            }
        }

        // Runs on each destroy whatever the source, after any keyboard broadcast has been sent.
        scheduleProfileSync();
    }
}
