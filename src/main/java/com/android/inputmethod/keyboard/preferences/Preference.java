/*
 * Base model for one row of the settings list. A Type tag says which setting or section the row
 * is, and an optional title gives its text. Subclasses add the data their kind of row needs. Both
 * fields can be changed after construction.
 */
package com.android.inputmethod.keyboard.preferences;

public class Preference {


    private Type mType;
    private String mTitle;

    /**
     * Leaves the title null; divider, debug, logout and version rows use this constructor.
     */
    public Preference(Type type) {
        mType = type;
    }

    public Preference(Type type, String title) {
        mType = type;
        mTitle = title;
    }


    public String getTitle() {
        return mTitle;
    }

    public Type getType() {
        return mType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * One constant for each row the settings list can show. CATEGORY_ names section headers,
     * SETTING_ names keyboard options, and the other names cover profile, sync, accessibility,
     * personalization, upgrade, smart services, privacy and debug rows.
     */
    public enum Type {
        CATEGORY_GENERAL,
        SETTING_LANGUAGES,
        SETTING_THEME,
        CATEGORY_CONTENT,
        SETTING_STICKERS,
        SETTING_GIF,
        CATEGORY_KEYBOARD,
        SETTING_AUTO_CORRECT,
        SETTING_HEIGHT,
        SETTING_VIBRATION,
        SETTING_VIBRATION_DURATION,
        SETTING_KEY_POPUP,
        SETTING_KEY_BORDER,
        SETTING_TOP_KEYS,
        SETTING_LONG_PRESS_DURATION,
        SETTING_SOUND,
        SETTING_EMOJI_ROW,
        SETTING_SUGGESTION_DRAWER_ANIMATION,
        SETTING_AUTO_OPEN_SD,
        SETTING_BIGMOJI_SOUND,
        SETTING_ADDITIONAL_SETTINGS,
        SETTING_SMART_COMPOSE,
        SETTING_IPL_SCORE_BAR,
        SETTING_MI_MUSIC_BAR,
        CATEGORY_HELP_AND_SUPPORT,
        SETTING_FEEDBACK,
        SETTING_CHECK_FOR_UPDATES,
        SETTING_PRIVACY_POLICY,
        SETTING_VERSION,
        SETTING_DIVIDER,
        USER_PROFILE_HEAD,
        MY_NUMBER,
        PHONE_NO,
        MY_INFO,
        NAME,
        BIRTHDAY,
        GENDER,
        SYNC,
        AUTO_SYNC,
        SYNC_ONCE,
        LOGOUT,
        //accessibility
        ACCESSIBILITY,
        TOUCH_TYPING,
        DOUBLE_TAP_TYPING,
        //personalization
        PERSONALIZE_YOUR_KEYBOARD,
        //upgrade
        UPGRADE_XCLUSIVE,
        CATEGORY_SMART_SERVICES,
        RECOMMENDED_APPS,
        SMART_SUGGESTIONS,
        CONTEXTUAL_PROMPT,
        PRIVACY_SETTINGS,
        WITHDRAWAL_OF_CONSENT,
        SETTING_MEME,
        DEBUG_EVENT_VIEW,
        SETTING_SMART_EMOJI,
    }
}
