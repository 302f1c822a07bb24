package search.model;

import serialization.Expose;
import serialization.FieldLabel;

import java.util.List;

public class SuggestionResponse {
    @Expose
    @FieldLabel("suggestions")
    private List<SearchQuery> suggestions = null;


    /**
     * Returns null, not an empty list, until suggestions are set or deserialized.
     */
    public List<SearchQuery> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<SearchQuery> suggestions) {
        this.suggestions = suggestions;
    }
}
