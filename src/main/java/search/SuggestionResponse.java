package search;

import ae.c_2;

import java.util.List;

public class SuggestionResponse {

    /**
     * Defaults to null, not an empty list. Check before iterating.
     */
    @ae.a_2
    @c_2("suggestions")
    private List<Keyword> suggestions = null;

    public List<Keyword> getSuggestions() {
        return suggestions;
    }

}
