package com.lorlemex.keyboard.settings;

/**
 * Represents the different sections of the settings.
 */

public enum SettingsSection {
    /**
     * Each value names one section; SettingsListener.openSection receives one of these to choose
     * what to open.
     */
    LOGIN,
    THEMES,
    STICKERS,
    LANGUAGES,
    FONTS,
    SETTINGS,
    USER_PROFILE,
    MI_MUSIC,
    CLIPBOARD,
    LOCATION;
}
