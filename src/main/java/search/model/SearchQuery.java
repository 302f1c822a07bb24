package search.model;

import serialization.Expose;
import serialization.FieldLabel;

public class SearchQuery {
    @Expose
    @FieldLabel("searchString")
    private String searchString;


    /**
     * Accessor names differ from the field; serialization uses the "searchString" label.
     */
    public String getQuery() {
        return searchString;
    }

    public void setQuery(String query) {
        this.searchString = query;
    }
}
