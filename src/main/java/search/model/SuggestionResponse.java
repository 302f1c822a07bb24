/*
 * Gson model for a suggestion response; the list stays null when the JSON has no "suggestions"
 * field, and getSuggestions then returns null.
 */
package search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionResponse {
    @Expose
    @SerializedName("suggestions")
    private List<SearchQuery> suggestions = null;


    public List<SearchQuery> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<SearchQuery> suggestions) {
        this.suggestions = suggestions;
    }
}
