package app.fonts;

/**
 * One font of the ServerFontsModel table: its server id, name, the languages it supports and the
 * character mappings that restyle typed text, plus the local state of the font list (new,
 * featured, viewed, last visited). The fields are read and written directly by
 * ServerFontsDao_Impl.
 */
public class FontModel {
    public int serverFontId;

    public String name;

    public String supportedLanguageCodes;

    public String characterMappings;

    public Long timeStamp;

    public boolean isNew;

    public boolean isShown;

    public int isSyncedFromServer;

    public long timeStampVisited;

    private int fontViewed;

    public String sku;

    public int priority;

    public FontModel(int serverFontId, String name, String sku) {
        this.serverFontId = serverFontId;
        this.name = name;
        this.sku = sku;
    }

    public FontModel(int serverFontId, String name, String supportedLanguageCodes, String characterMappings,
                     String sku, int priority, int isSyncedFromServer, boolean isNew) {
        this(serverFontId, name, sku);
        this.supportedLanguageCodes = supportedLanguageCodes;
        this.characterMappings = characterMappings;
        this.priority = priority;
        this.isSyncedFromServer = isSyncedFromServer;
        this.isNew = isNew;
        this.timeStamp = System.currentTimeMillis();
    }

    public int getId() {
        return serverFontId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMappings() {
        return characterMappings;
    }

    public void setCharacterMappings(String characterMappings) {
        this.characterMappings = characterMappings;
    }

    public void setSupportedLanguageCodes(String supportedLanguageCodes) {
        this.supportedLanguageCodes = supportedLanguageCodes;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * 1 when the font came from the server's font list, 0 for a seeded one.
     */
    public void setServerFont(int syncedFromServer) {
        this.isSyncedFromServer = syncedFromServer;
    }

    /**
     * A featured font is shown in the font list.
     */
    public void setFeatured(boolean featured) {
        this.isShown = featured;
    }

    public int getFontViewed() {
        return fontViewed;
    }

    public void setFontViewed(int fontViewed) {
        this.fontViewed = fontViewed;
    }

    public long getLastAccessTime() {
        return timeStampVisited;
    }
}
