/*
 * Settings row that opens another screen or choice. It carries a default text, an
 * additional-settings flag, a divider flag and the selected item with its position. Every field
 * can be changed after construction.
 */
package com.android.inputmethod.keyboard.preferences;

public class IntentPreference extends Preference {

    protected String mDefaultValue;
    protected boolean mHasAdditionalSettings;
    protected boolean mShowDivider;
    /**
     * Set only through setters, so the item starts as null and the position starts at 0 until a
     * choice is recorded.
     */
    protected String mSelectedItem;
    protected int mSelectedItemPosition;

    /**
     * Sets the default text and both flags; the selection fields keep their initial values.
     */
    public IntentPreference(Type type, String title, boolean hasAdditionalSettings,
                            String defaultValue, boolean showDivider) {
        super(type, title);
        mHasAdditionalSettings = hasAdditionalSettings;
        mDefaultValue = defaultValue;
        mShowDivider = showDivider;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public String getSelectedItem()
    {
        return mSelectedItem;
    }

    public int getSelectedItemPosition(){
        return mSelectedItemPosition;
    }

    public boolean hasAdditionalSettings() {
        return mHasAdditionalSettings;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setDefaultValue(String defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    public void setHasAdditionalSettings(boolean hasAdditionalSettings) {
        this.mHasAdditionalSettings = hasAdditionalSettings;
    }

    public void setSelectedItem(String selectedItem) {
        mSelectedItem = selectedItem;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    public void setShowDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
    }
}
