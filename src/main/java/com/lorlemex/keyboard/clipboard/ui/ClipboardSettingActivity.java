package com.lorlemex.keyboard.clipboard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;

import analytics.ClipQuickReplyLogger;
import app.clipboard.ClipboardPrefs;
import app.util3.AppConstants;

/**
 * Settings screen holding the single switch that turns the clipboard feature on or off.
 */
public class ClipboardSettingActivity extends BaseActivity {

    private Intent broadcastIntent = new Intent();

    private void setupToolbar() {
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = t.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = t.findViewById(R.id.btn_back);
        textView.setText(R.string.clipboard_setting);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_setting);
        ToggleButton toggleButton = findViewById(R.id.activity_setting_toggle_button);

        // The initial state is set before the listener is attached, so loading the stored value is
        // neither logged nor written back.
        toggleButton.setChecked(ClipboardPrefs.getInstance().isClipboardEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                ClipQuickReplyLogger.logClipboardSettingToggled(check);
                // The new value is set first and then apply() is called so the change is saved.
                ClipboardPrefs.getInstance().setClipboardEnabled(check);
                ClipboardPrefs.getInstance().apply();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on destroy. When the activity was started with source 0, a broadcast asks the
        // keyboard to reopen for the given field_id. setPackage limits delivery to this app. If
        // the extras are missing they default to -1 and no broadcast is sent.
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                broadcastIntent.setAction(AppConstants.openKeyboardAction);
                broadcastIntent.putExtra("field_id", fieldId);
                broadcastIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, the toolbar and its back handler are set up again every
        // time the screen resumes.
        setupToolbar();
    }
}
