/*
 * Gson model for one suggestion, mapping the JSON field "searchString" to the value read and
 * written through getQuery and setQuery.
 */
package search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchQuery {
    @Expose
    @SerializedName("searchString")
    private String searchString;


    public String getQuery() {
        return searchString;
    }

    public void setQuery(String query) {
        this.searchString = query;
    }
}
