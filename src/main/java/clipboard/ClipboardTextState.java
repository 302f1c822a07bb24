package clipboard;

/**
 * The last text copied to the clipboard while the keyboard was up, and how far the keyboard has
 * offered it: set by the keyboard service on each copy, read by the top bar and the suggestion
 * strip.
 */
public class ClipboardTextState {
    // The copied text, and where and when it was copied.
    public String text = "";
    public String copiedText = "";
    public String id = "";
    public long copiedAt;
    public String sourceScreen = "";
    public String screenName = "";

    // Whether it is new, may be offered, and what the user did with it.
    public boolean isFresh;
    public boolean isNew;
    public boolean canShow;
    public boolean isConsumed;
    public boolean isShown;
    public boolean isViewed;
    public boolean isVisible;
    public boolean isExpanded;

    // A clipboard action that is active, and one still waiting to run.
    public boolean active;
    public boolean isActive;
    public boolean pending;
    public boolean isPending;
}
