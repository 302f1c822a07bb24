package com.android.inputmethod.indic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What the keyboard reads from the EditorInfo of the field being edited: the kind of field
 * (password, email, phone, web, search, date...), whether suggestions, languages, GIFs and stickers
 * may be offered there, and a field-type string for logging and placements.
 */
public final class InputAttributes {
    public final String mTargetApplicationPackageName;
    public final boolean mInputTypeNoAutoCorrect;
    public final boolean mIsPasswordField;
    public final boolean mIsPasswordField2;
    public final boolean mShouldShowSuggestions;
    public final boolean mApplicationSpecifiedCompletionOn;
    public final boolean mShouldInsertSpacesAutomatically;
    public final boolean mIsGeneralTextInput;
    public final boolean mIsEmail;
    public final boolean mIsPhone;
    public final boolean mIsSearch;
    public final boolean mIsWeb;
    public final boolean mIsUri;
    public final boolean mIsDate;
    public final boolean mIsIncognito;
    public final String mInputTypeString;
    public final String fieldTypeWithHint;
    public final boolean canShowGifAndStickerIcon;
    public final boolean canShowSuggestionStrip;
    public final boolean canUseLanguage;
    private final int mInputType;
    private final EditorInfo mEditorInfo;

    public InputAttributes(final EditorInfo editorInfo, final boolean isFullscreenMode,
                           final String packageNameForPrivateImeOptions) {
        mEditorInfo = editorInfo;
        mTargetApplicationPackageName = null != editorInfo ? editorInfo.packageName : null;
        final int inputType = null != editorInfo ? editorInfo.inputType : InputType.TYPE_NULL;
        mInputType = inputType;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final int flags = inputType & InputType.TYPE_MASK_FLAGS;
        final boolean isText = inputClass == InputType.TYPE_CLASS_TEXT;

        mIsPasswordField = isText && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        mIsPasswordField2 = isText && variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        mIsEmail = isText && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        mIsUri = isText && variation == InputType.TYPE_TEXT_VARIATION_URI;
        mIsWeb = isText && (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT || mIsUri);
        mIsPhone = inputClass == InputType.TYPE_CLASS_PHONE;
        mIsDate = inputClass == InputType.TYPE_CLASS_DATETIME;
        final int action = null != editorInfo ? editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION : 0;
        mIsSearch = action == EditorInfo.IME_ACTION_SEARCH || isText && variation == InputType.TYPE_TEXT_VARIATION_FILTER;
        mIsIncognito = null != editorInfo
                && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        mInputTypeNoAutoCorrect = isText && (flags & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0
                && (flags & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) == 0
                || (flags & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        mApplicationSpecifiedCompletionOn = isText && (flags & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0
                && isFullscreenMode;
        mIsGeneralTextInput = isText && !mIsPasswordField && !mIsPasswordField2 && !mIsEmail && !mIsUri
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER
                && variation != InputType.TYPE_TEXT_VARIATION_PHONETIC;
        mShouldShowSuggestions = isText && !mIsPasswordField && !mIsPasswordField2
                && (flags & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        mShouldInsertSpacesAutomatically = isText && !mIsEmail && !mIsUri && !mIsPasswordField
                && !mIsPasswordField2;
        canShowSuggestionStrip = inputType != InputType.TYPE_NULL && !isSecureField();
        canUseLanguage = mIsGeneralTextInput && !mIsIncognito;
        canShowGifAndStickerIcon = mIsGeneralTextInput && !mIsSearch && !mIsWeb && !isSecureField();

        if (mIsPasswordField || mIsPasswordField2) {
            mInputTypeString = "password";
        } else if (mIsEmail) {
            mInputTypeString = "email";
        } else if (mIsPhone) {
            mInputTypeString = "phone";
        } else if (inputClass == InputType.TYPE_CLASS_NUMBER) {
            mInputTypeString = "number";
        } else if (mIsDate) {
            mInputTypeString = "date";
        } else if (mIsUri) {
            mInputTypeString = "uri";
        } else if (mIsSearch) {
            mInputTypeString = "search";
        } else if (mIsWeb) {
            mInputTypeString = "web";
        } else if (inputType == InputType.TYPE_NULL) {
            mInputTypeString = "null";
        } else {
            mInputTypeString = "text";
        }
        final CharSequence hint = null != editorInfo ? editorInfo.hintText : null;
        fieldTypeWithHint = hint == null || hint.length() == 0 ? mInputTypeString
                : mInputTypeString + "_" + hint.toString().trim().toLowerCase();
    }

    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    public boolean isTypeNull() {
        return InputType.TYPE_NULL == mInputType;
    }

    /** A password field, or one that asks the keyboard not to learn from it. */
    public boolean isSecureField() {
        return mIsPasswordField || mIsPasswordField2 || mIsIncognito;
    }

    public boolean isJustSecureAndNotIncognito() {
        return (mIsPasswordField || mIsPasswordField2) && !mIsIncognito;
    }

    public boolean isSameInputType(final EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.inputType == mInputType;
    }
}
