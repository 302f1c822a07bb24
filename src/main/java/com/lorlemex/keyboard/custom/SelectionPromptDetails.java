/*
 * Carries the display settings of a selection prompt as public fields and converts them when read:
 * color strings become color ints with fixed fallbacks, the per-language text map resolves to one
 * string, and the impression trackers are passed to ImpressionTracker for logging. Fields are not
 * checked when set, only by each getter at call time.
 */
package com.lorlemex.keyboard.custom;

import android.graphics.Color;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.HashMap;
import java.util.List;

public class SelectionPromptDetails {
    public String backgroundColor;
    public int maxTextLines;
    public String logoURL;
    public String textColor;
    public HashMap<String, String> text;
    public List<ImpressionTracker> impressionTrackers;

    /**
     * A null field, or a string Color.parseColor rejects, falls through to the hard-coded default
     * below, so callers always get a usable color int.
     */
    public int getNormalisedBackgroundColor() {
        try {
            if (backgroundColor != null) {
                return Color.parseColor(backgroundColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#19398a");
    }

    public int getNormalisedTextColor() {
        try {
            if (textColor != null) {
                return Color.parseColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#ffffff");
    }


    /**
     * Lookup order is the given code, then "en", then an empty string; for example "fr" with only
     * an "en" entry returns the English text.
     */
    public String getTextBasedOnLanguage(String language) {
        if (language == null) {
            language = "en";
        }

        if (text == null) {
            return "";
        }

        // Match the exact language code. E.g., gu-IN, hi-IN..
        String languageSpecificValue = text.get(language);
        if (languageSpecificValue != null) {
            return languageSpecificValue;
        }

        // Try falling back to English.
        String englishValue = text.get("en");
        if (englishValue != null) {
            return englishValue;
        }

        // Can't find relevant text. Return empty.
        return "";
    }

    public void logImpressions() {
        if (this.impressionTrackers != null) {
            ImpressionTracker.logMultiple(this.impressionTrackers, null);
        }
    }
}
