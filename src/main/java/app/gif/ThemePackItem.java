/*
 * Holds one theme pack's display data (name, description, banner, preview and download URLs), its
 * premium and enabled flags, and a creation timestamp. It also keeps progress and last-access
 * values that callers change through setters. id and createdTime are public fields, while url and
 * premium can only be set through the full constructor.
 */
package app.gif;

public class ThemePackItem {
    public Integer id;
    private String name;
    private String description;
    private String url;
    private String bannerImageUrl;
    private String previewUrl;

    private boolean premium;
    private boolean enabled;
    public long createdTime;

    private int progress;
    private long lastAccessTime;

    /**
     * Starts disabled, with progress 0 and lastAccessTime 0, and createdTime set to the moment of
     * construction.
     */
    public ThemePackItem() {
        this.createdTime = System.currentTimeMillis();

        this.enabled = false;
        this.progress = 0;

        this.lastAccessTime = 0;
    }

    /**
     * Arguments run id, bannerImageUrl, name, description, previewUrl, premium, enabled,
     * createdTime, url, so the banner comes before the name and url comes last. createdTime ends
     * up as the passed value, which replaces the clock reading taken first.
     */
    public ThemePackItem(Integer id, String bannerImageUrl, String name, String description, String previewUrl, boolean premium, boolean enabled, long createdTime, String url) {
        this.createdTime = System.currentTimeMillis();

        this.progress = 0;
        this.lastAccessTime = 0;

        this.id = id;
        this.bannerImageUrl = bannerImageUrl;
        this.name = name;
        this.description = description;
        this.previewUrl = previewUrl;
        this.premium = premium;
        this.enabled = enabled;
        this.createdTime = createdTime;
        this.url = url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * No range check is made, so any int is stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
