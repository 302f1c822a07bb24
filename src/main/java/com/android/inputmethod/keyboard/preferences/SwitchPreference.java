/*
 * Settings row with an on/off toggle. It holds the default state, whether a divider is drawn and a
 * membership flag. The four-argument constructor leaves the flag false, and the five-argument one
 * sets it.
 */
package com.android.inputmethod.keyboard.preferences;

public class SwitchPreference extends Preference {

    protected boolean mDefaultValue;
    protected boolean mShowDivider;
    /**
     * Read through isMintXclusiveMember and written by both setNonMintXclusiveMember and the
     * five-argument constructor.
     */
    private boolean isMintXclusiveMember = false;

    public SwitchPreference(Type type, String title, boolean defaultValue, boolean showDivider) {
        super(type, title);
        mDefaultValue = defaultValue;
        mShowDivider = showDivider;
    }

    public SwitchPreference(Type type, String title, boolean defaultValue, boolean showDivider, boolean isMintXclusiveMember) {
        super(type, title);
        mDefaultValue = defaultValue;
        mShowDivider = showDivider;
        this.isMintXclusiveMember = isMintXclusiveMember;
    }

    public boolean getDefaultValue() {
        return mDefaultValue;
    }

    public boolean isMintXclusiveMember() {
        return isMintXclusiveMember;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    /**
     * Writes the same flag that isMintXclusiveMember returns, so passing true makes
     * isMintXclusiveMember return true.
     */
    public void setNonMintXclusiveMember(boolean nonMintXclusiveMember) {
        isMintXclusiveMember = nonMintXclusiveMember;
    }

    public void setShowDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
    }
}
