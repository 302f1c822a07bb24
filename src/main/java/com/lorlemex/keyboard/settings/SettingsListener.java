/*
 * Callback interface the settings UI uses to open a section, close, and report clipboard icon
 * taps.
 */
package com.lorlemex.keyboard.settings;

import android.view.View;

public interface SettingsListener {

    void openSection(SettingsSection section);

    void onClose();

    void onClipboardIconTap(View v, boolean b);
}
