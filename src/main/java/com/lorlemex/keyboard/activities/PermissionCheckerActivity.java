/*
 * Reads permission names from the launching intent's "request_permission" extra, asks the system
 * for them, then finishes. With more than one name, all are requested together under the multi
 * code; with exactly one, that name picks the camera, audio or storage code, and storage is
 * skipped with an immediate finish once its pref flag is set. onRequestPermissionsResult writes
 * "show_rational_for_*" flags when a denial comes back and no rationale would be shown, creates
 * app folders when storage is granted, then clears "request_for_first_time" and finishes whatever
 * the request code.
 */
package com.lorlemex.keyboard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lorlemex.keyboard.R;

import java.util.ArrayList;

import app.prefs.AiPrefsProvider;
import app.util3.Utils;

public class PermissionCheckerActivity extends AppCompatActivity {

    private Intent launchIntent;
    private SharedPreferences prefs;

    /**
     * Each request code tells onRequestPermissionsResult which branch handles the answer; the
     * values only need to differ from one another.
     */
    final int cameraRequestCode = 101;
    final int audioRequestCode = 102;
    final int multiRequestCode = 103;
    final int storageRequestCode = 104;
    private ArrayList<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_permission_checker);
        prefs = AiPrefsProvider.getAiPrefs(getApplicationContext());

        launchIntent = getIntent();
        if (launchIntent != null) {
            readPermissionsFromIntent();
        }
    }

    private void readPermissionsFromIntent() {
        // This replaces the field's empty list; a missing extra gives null, and then neither
        // request path runs.
        pendingPermissions = launchIntent.getStringArrayListExtra("request_permission");
        if (pendingPermissions != null) {
            // An empty list matches neither branch, so nothing is requested.
            if (pendingPermissions.size() > 1) {
                requestPendingPermissions(true);
            } else if (pendingPermissions.size() == 1) {
                requestPendingPermissions(false);
            }
        }
    }

    private void requestPendingPermissions(boolean multiplePermissions) {
        if (multiplePermissions) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), multiRequestCode);
        } else {
            // Only reached when the list holds one name, so the loop body runs once and each
            // request sends that single-name list.
            for (int i = 0; pendingPermissions != null && i < pendingPermissions.size(); i++) {
                switch (pendingPermissions.get(i)) {
                    case Manifest.permission.CAMERA:
                        if (Manifest.permission.CAMERA.equals(pendingPermissions.get(i))) {
                            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), cameraRequestCode);
                        } else {
                            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), audioRequestCode);
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), audioRequestCode);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                        // This flag is set in onRequestPermissionsResult after a storage denial
                        // with no rationale to show; once true, the activity closes without asking
                        // again.
                        boolean showRationale = prefs.getBoolean("show_rational_for_write_external_storage", false);
                        if (!showRationale) {
                            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), storageRequestCode);
                        } else {
                            finish();
                        }
                    }

                    break;

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The multi result is handled only when exactly two answers come back and both are denied;
        // the flags written are fixed to camera and audio whatever names the list held.
        if (requestCode == multiRequestCode && grantResults.length == 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    prefs.edit().putBoolean("show_rational_for_camera", true).apply();
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    prefs.edit().putBoolean("show_rational_for_record_audio", true).apply();
                }
            }
        }

        if (requestCode == cameraRequestCode) {
            // Any result other than a single denial, an empty array included, takes the else
            // branch and sets RESULT_OK.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    prefs.edit().putBoolean("show_rational_for_camera", true).apply();
                }

                setResult(Activity.RESULT_CANCELED);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                setResult(Activity.RESULT_OK);
            }
        }

        if (requestCode == storageRequestCode) {
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        prefs.edit().putBoolean("show_rational_for_write_external_storage", true).apply();
                    }
                } else {
                    // Folders are created only on a granted storage answer.
                    Utils.createAppFolders("external", getApplicationContext());
                }
            } else {
                // A storage answer with zero or several results is only passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        if (requestCode == audioRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    prefs.edit().putBoolean("show_rational_for_record_audio", true).apply();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        // Runs for every request code, unknown ones included, so each answer marks the first
        // request as done and closes the activity.
        prefs.edit().putBoolean("request_for_first_time", false).apply();
        finish();
    }
}
