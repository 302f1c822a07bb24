package content;

/**
 * A group of shown content, as the content event log reports it.
 */
public class ContentSummary {
}
