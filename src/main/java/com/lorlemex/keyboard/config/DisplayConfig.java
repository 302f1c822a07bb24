package com.lorlemex.keyboard.config;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lorlemex.keyboard.BobbleApp;

/**
 * What the sticker and GIF panels show: the last page of each (kept across panels and restarts),
 * and whether the device is a tablet. Setters are only staged until apply().
 */
@SuppressLint("CommitPrefEdits")
public class DisplayConfig {

    private static DisplayConfig instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private int lastStickerPage;
    private int lastGifTab;

    private DisplayConfig() {
        prefs = BobbleApp.getInstance().getSharedPreferences("DisplayConfig", MODE_PRIVATE);
        editor = prefs.edit();
        load();
    }

    public static synchronized DisplayConfig getInstance() {
        if (instance == null) {
            instance = new DisplayConfig();
        }
        return instance;
    }

    /** Reads the stored values again. */
    public void load() {
        lastStickerPage = prefs.getInt("last_sticker_page", 0);
        lastGifTab = prefs.getInt("last_gif_tab", 0);
    }

    public void apply() {
        editor.apply();
    }

    public int getLastStickerPage() {
        return lastStickerPage;
    }

    public void setLastStickerPage(int page) {
        lastStickerPage = page;
        editor.putInt("last_sticker_page", page);
    }

    public int getLastGifTab() {
        return lastGifTab;
    }

    public void setLastGifTab(int tab) {
        lastGifTab = tab;
        editor.putInt("last_gif_tab", tab);
    }

    /** A large screen (sw600dp and up). */
    public boolean isTablet() {
        return (BobbleApp.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
