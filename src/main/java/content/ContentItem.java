package content;

/**
 * One piece of content shown to the user, with its download and render times (ms).
 */
public class ContentItem {
    private ContentType contentType;
    private long renderTime;
    private long id;
    private long downloadTime;
    private boolean optimized;

    public ContentType getContentType() {
        return contentType;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public long getId() {
        return id;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public boolean isOptimized() {
        return optimized;
    }
}
