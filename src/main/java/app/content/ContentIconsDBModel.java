package app.content;

/**
 * One row of the ContentIconsDBModel table: a content icon the top bar can show, the content it
 * opens, its dark and light image addresses and how many keyboard sessions it stays. isDefault is
 * 1 for the default icon and 0 for a campaign's.
 */
public class ContentIconsDBModel {
    public int id;

    public Long contentID;

    public int contentPackID;

    public Long contentPromptID;

    public String contentType;

    public String iconURLDark;

    public String iconURLLight;

    public Long repeatedKeyboardSessions;

    public Long sessions;

    public int isDefault;

    public ContentIconsDBModel(int id, Long contentID, int contentPackID, Long contentPromptID, String contentType,
                               String iconURLDark, String iconURLLight, Long repeatedKeyboardSessions, Long sessions,
                               int isDefault) {
        this.id = id;
        this.contentID = contentID;
        this.contentPackID = contentPackID;
        this.contentPromptID = contentPromptID;
        this.contentType = contentType;
        this.iconURLDark = iconURLDark;
        this.iconURLLight = iconURLLight;
        this.repeatedKeyboardSessions = repeatedKeyboardSessions;
        this.sessions = sessions;
        this.isDefault = isDefault;
    }
}
