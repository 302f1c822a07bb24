package profile;

/**
 * The sync server's answer to a profile download: the stored profile, if any.
 */
public class UserProfilePayload {
    private UserProfile profile;

    public UserProfile getProfile() {
        return profile;
    }
}
