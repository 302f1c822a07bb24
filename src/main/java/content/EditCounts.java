package content;

/**
 * How often a piece of text was committed and how often that was undone.
 */
public class EditCounts {
    public int commits;
    public int reverts;
}
