package model;

/**
 * The profile as edited on the profile screen: name, birthday, gender, image and the auto-sync
 * switch (1 on, 0 off).
 */
public class ProfileDraft {
    private String name;
    private String birthday;
    private String gender;
    private String image;
    private int autoSyncState;
    private int autoSyncFlag;

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAutoSyncState(int autoSyncState) {
        this.autoSyncState = autoSyncState;
    }

    public void setAutoSyncFlag(int autoSyncFlag) {
        this.autoSyncFlag = autoSyncFlag;
    }
}
