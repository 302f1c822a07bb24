/*
 * Callbacks for left-side top-bar icon taps and long presses, clipboard text and icon taps, voice
 * taps, and microphone permission prompts.
 */
package com.lorlemex.keyboard.topbar;

import android.view.View;

public interface TopBarListener {
    void onLeftMenuTap(View view, TopBarIcon type);

    void onLeftMenuTapLongPress(View view, TopBarIcon type);

    // Clipboard Listener Methods
    void onClipboardTextTap(String text);

    void onClipboardIconTap(View view, boolean mToCloseClipboardView);

    void onVoiceIconTap();

    void openPromptForRecordAudioPermission();
}
