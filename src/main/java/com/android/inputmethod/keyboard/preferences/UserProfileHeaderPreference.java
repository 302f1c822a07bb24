package com.android.inputmethod.keyboard.preferences;

/**
 * The profile row at the top of the settings list: the user's photo, name and phone number.
 */
public class UserProfileHeaderPreference extends Preference {

    private String mImageUri;
    private final String mUserName;
    private final String mPhoneNumber;

    public UserProfileHeaderPreference(Type type, String imageUri, String userName, String phoneNumber) {
        super(type);
        mImageUri = imageUri;
        mUserName = userName;
        mPhoneNumber = phoneNumber;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
