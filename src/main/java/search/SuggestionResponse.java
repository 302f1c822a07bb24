/*
 * Gson model for a suggestion reply: the "suggestions" array becomes a list of Keyword objects,
 * and the list stays null when the field is absent.
 */
package search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionResponse {

    @Expose
    @SerializedName("suggestions")
    private List<Keyword> suggestions = null;

    public List<Keyword> getSuggestions() {
        return suggestions;
    }

}
