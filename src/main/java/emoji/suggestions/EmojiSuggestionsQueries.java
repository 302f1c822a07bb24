package emoji.suggestions;

import java.util.List;

/**
 * Reads of the EmojiSuggestionsModel table; EmojiSuggestionsDao runs the query.
 */
public interface EmojiSuggestionsQueries {
    List<EmojiSuggestionsModel> findByEmojis(String text);
}
