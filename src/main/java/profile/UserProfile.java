package profile;

/**
 * The user's profile as the sync server stores it (the same keys UserProfileBackup exports).
 */
public class UserProfile {
    private String name;
    private String birthdate;
    private String gender;
    private String phoneNumber;
    private String countryCode;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthdate;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
