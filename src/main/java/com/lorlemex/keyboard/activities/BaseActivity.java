package com.lorlemex.keyboard.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's own screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Screens that must not send the user on to enable the keyboard set this to false.
     */
    protected boolean mAskForEnable = true;

    /**
     * Screens that must open even while an app update is pending return true.
     */
    public boolean shouldSkipInAppUpdate() {
        return false;
    }

    /**
     * Styles the status bar for the screen; screens with their own light or dark theme override it.
     */
    protected void setupStatusBar() {
    }

    /**
     * Whether the system is in dark mode, which the screens follow for their colours.
     */
    protected boolean isDarkMode() {
        return (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }
}
