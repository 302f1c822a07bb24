/*
 * Presents the screen shown before a theme is applied, with toggles for key borders and the top
 * key row plus back and done buttons. A toggle change is stored on the theme's own keyboard
 * settings, or straight into the global KeyboardSettings2 store when the theme has none. It is
 * then broadcast inside this app's package under the "com.settings.update" action. setTheme loads
 * the toggle states and clears the pending values. Done resolves any untouched toggle, writes both
 * values to the theme and the global store, and reports the theme to the listener. Back copies the
 * global values onto the theme, may delete the theme's downloaded folders, and asks the listener
 * to reset.
 */
package com.lorlemex.keyboard.themes.view;

import analytics.ThemeEvents;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;

import app.cdn.ThemeDownloader;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.io.File;

import listeners.ThemeSelectionListener;

import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.ThemePrefs;

import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;

public class SetThemeView extends RelativeLayout {

    /**
     * Receives the apply and reset calls; both buttons do nothing while it is null.
     */
    private ThemeSelectionListener mListener;
    private Theme mTheme;
    private Context mContext;
    /**
     * Latest toggle values as "true" or "false". An empty string means the toggle has not changed
     * since setTheme, and done then falls back to the current stored value.
     */
    private String mIsTopKeysOn = "";
    private String mIsKeyBorderOn = "";

    /**
     * When the theme has settings, the change stays on the theme object until done or back;
     * otherwise it is written and committed to the global store at once. The broadcast names the
     * setting, is limited to this app's package and carries isForced. The event gets the old state
     * then the new one, so switching on logs "off", "on".
     */
    private CompoundButton.OnCheckedChangeListener keyBorderListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                mIsKeyBorderOn = String.valueOf(b);
                if (mTheme != null && mTheme.getKeyboardSettings() != null) {
                    mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(b));
                } else {
                    KeyboardSettings2.setBooleanSetting("keyBorderEnabled", b, false);
                    KeyboardSettings2.commitSettings();
                }

                Intent settingsIntent = new Intent();
                settingsIntent.setAction("com.settings.update");
                settingsIntent.putExtra("com.settings.name", "keyBorderEnabled");
                settingsIntent.putExtra("isForced", true);
                settingsIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(settingsIntent);
                ThemeEvents.logSwitchedKeyBorder(b?"off":"on",b?"on":"off");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same flow as keyBorderListener for the top key row, under the "topKeyEnabled" setting name
     * and its own event.
     */
    private CompoundButton.OnCheckedChangeListener topKeyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                mIsTopKeysOn = String.valueOf(b);
                if (mTheme != null && mTheme.getKeyboardSettings() != null) {
                    mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(b));
                } else {
                    KeyboardSettings2.setBooleanSetting("topKeyEnabled", b, false);
                    KeyboardSettings2.commitSettings();
                }
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("com.settings.update");
                settingsIntent.putExtra("com.settings.name", "topKeyEnabled");
                settingsIntent.putExtra("isForced", true);
                settingsIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(settingsIntent);
                ThemeEvents.logSwitchedTopKey(b?"off":"on",b?"on":"off");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SetThemeView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Shared by all constructors. mTheme is always null at this point, so both toggles start from
     * the global store; setTheme loads the theme's values later.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated and no button gets a handler.
        if (inflater != null) {
            inflater.inflate(R.layout.layout_set_theme, this);

            final AppCompatImageView backButton = findViewById(R.id.backButton);
            final AppCompatImageView doneButton = findViewById(R.id.doneButton);
            final ToggleButton keyBorderToggle = findViewById(R.id.keyBorderToggle);
            final ToggleButton topKeyToggle = findViewById(R.id.topKeyToggle);

            if (mTheme != null && mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                boolean isEnabled = Boolean.valueOf(mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder());
                // The listener is detached while setChecked runs, so loading the initial state
                // does not write settings, broadcast or log an event.
                keyBorderToggle.setOnCheckedChangeListener(null);
                keyBorderToggle.setChecked(isEnabled);
                keyBorderToggle.setOnCheckedChangeListener(keyBorderListener);
            } else {
                keyBorderToggle.setOnCheckedChangeListener(null);
                keyBorderToggle.setChecked(KeyboardSettings2.getBooleanSetting("keyBorderEnabled"));
                keyBorderToggle.setOnCheckedChangeListener(keyBorderListener);
            }

            if (mTheme != null && mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                boolean isEnabled = Boolean.valueOf(mTheme.getKeyboardSettings().getEnableKeyboardTopKeys());
                topKeyToggle.setOnCheckedChangeListener(null);
                topKeyToggle.setChecked(isEnabled);
                topKeyToggle.setOnCheckedChangeListener(topKeyListener);
            } else {
                topKeyToggle.setOnCheckedChangeListener(null);
                topKeyToggle.setChecked(KeyboardSettings2.getBooleanSetting("topKeyEnabled"));
                topKeyToggle.setOnCheckedChangeListener(topKeyListener);
            }

            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Copies the global values back onto the theme, which drops changes made
                        // only on the theme. Changes made while the theme had no settings were
                        // already committed and stay.
                        if (mTheme.getKeyboardSettings() != null) {
                            mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(KeyboardSettings2.getBooleanSetting("topKeyEnabled")));
                            mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(KeyboardSettings2.getBooleanSetting("keyBorderEnabled")));
                        }
                        ThemeEvents.logNotChangeOnThemeChange(getThemeId());
                        Theme theme = ThemeIconManager.getInstance().getTheme();
                        // Cleanup runs only when the local theme list exists and lacks the current
                        // theme from ThemeIconManager. It then removes the customTheme and
                        // themeContent folders under the app's private resources directory, named
                        // by this view's theme id.
                        if (ThemePrefs.getInstance().getLocalThemeList() != null && !ThemePrefs.getInstance().getLocalThemeList().contains(String.valueOf(theme.getThemeId()))) {
                            ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + getThemeId()));
                            ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "themeContent" + File.separator + getThemeId()));
                        }
                        mListener.resetThemeView();
                    }
                }
            });

            doneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Empty means the toggle was not touched, so take the theme's value, or
                        // the global one if the theme has none. A theme with key border "true" and
                        // no tap keeps "true".
                        if (StringUtils2.isEmpty(mIsKeyBorderOn)) {
                            if (mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                                mIsKeyBorderOn = mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder();
                            } else {
                                mIsKeyBorderOn = String.valueOf(KeyboardSettings2.getBooleanSetting("keyBorderEnabled"));
                            }
                        }
                        if (StringUtils2.isEmpty(mIsTopKeysOn)) {
                            if (mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                                mIsTopKeysOn = mTheme.getKeyboardSettings().getEnableKeyboardTopKeys();
                            } else {
                                mIsTopKeysOn = String.valueOf(KeyboardSettings2.getBooleanSetting("topKeyEnabled"));
                            }
                        }
                        // The theme gets the final values only when it has settings, but the
                        // global store always gets them through Boolean.valueOf. Any string other
                        // than "true", ignoring case, is saved as false.
                        if (mTheme.getKeyboardSettings() != null) {
                            mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(mIsTopKeysOn);
                            mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(mIsKeyBorderOn);
                        }
                        KeyboardSettings2.setBooleanSetting("topKeyEnabled", Boolean.valueOf(mIsTopKeysOn), false);
                        KeyboardSettings2.setBooleanSetting("keyBorderEnabled", Boolean.valueOf(mIsKeyBorderOn), false);
                        KeyboardSettings2.commitSettings();
                        // Called after the commit, so the listener sees the updated global
                        // settings.
                        mListener.onThemeApplied(mTheme);
                    }
                }
            });
        }
    }

    /**
     * Binds a theme to the view. The title depends on whether a live theme is applied, and the
     * exclusive badge shows only for themes with a SKU. It clears the pending toggle values and
     * loads each toggle from the theme's setting, or the global one when that is absent.
     */
    public void setTheme(Theme theme) {
        mTheme = theme;
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (AiUiPrefs.getInstance().isLiveThemeApplied()) {
            toolbarTitle.setText(R.string.live_theme_applied);
        } else
            toolbarTitle.setText(R.string.apply_theme);

        final ToggleButton keyBorderToggle = findViewById(R.id.keyBorderToggle);
        final ToggleButton topKeyToggle = findViewById(R.id.topKeyToggle);
        AppCompatImageView xclusiveImage = findViewById(R.id.xclusive_content_image);

        // Clearing these makes done use the stored values unless the user toggles again after this
        // call.
        mIsTopKeysOn = "";
        mIsKeyBorderOn = "";

        // Stops here when the toggles are not in the view, leaving the badge and toggles
        // untouched.
        if (keyBorderToggle == null || topKeyToggle == null) return;
        if (mTheme != null && mTheme.getSku() != null) {
            xclusiveImage.setVisibility(View.VISIBLE);
        } else {
            xclusiveImage.setVisibility(View.GONE);
        }
        if (mTheme != null && mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
            boolean isEnabled = Boolean.valueOf(mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder());
            // Same detach-and-reattach as in init, so binding a theme is not treated as a user
            // change.
            keyBorderToggle.setOnCheckedChangeListener(null);
            keyBorderToggle.setChecked(isEnabled);
            keyBorderToggle.setOnCheckedChangeListener(keyBorderListener);
        } else {
            keyBorderToggle.setOnCheckedChangeListener(null);
            keyBorderToggle.setChecked(KeyboardSettings2.getBooleanSetting("keyBorderEnabled"));
            keyBorderToggle.setOnCheckedChangeListener(keyBorderListener);
        }

        if (mTheme != null && mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
            boolean isEnabled = Boolean.valueOf(mTheme.getKeyboardSettings().getEnableKeyboardTopKeys());
            topKeyToggle.setOnCheckedChangeListener(null);
            topKeyToggle.setChecked(isEnabled);
            topKeyToggle.setOnCheckedChangeListener(topKeyListener);
        } else {
            topKeyToggle.setOnCheckedChangeListener(null);
            topKeyToggle.setChecked(KeyboardSettings2.getBooleanSetting("topKeyEnabled"));
            topKeyToggle.setOnCheckedChangeListener(topKeyListener);
        }
    }

    public SetThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SetThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns 0 when no theme is set; back uses this id to name the folders it deletes.
     */
    public int getThemeId() {
        return mTheme != null ? mTheme.getThemeId() : 0;
    }

    public void setListener(ThemeSelectionListener listener) {
        mListener = listener;
    }
}
