/*
 * Groups a language's code, identifier, layout names and values; languageVocabType starts as
 * AppConstants.Language.OTHERS and the other fields start as null or 0.
 */
package com.lorlemex.keyboard.model;

import app.util3.AppConstants;

public class KeyboardLanguageLayout {
    public String languageCode;
    public String languageIdentifier;
    public String layoutType;
    public String transliterationLayoutType;
    public String layoutValue;
    public int transliterationImageIdentifier;
    public AppConstants.Language languageVocabType = AppConstants.Language.OTHERS;
}
