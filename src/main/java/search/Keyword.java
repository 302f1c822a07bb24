/*
 * Gson-mapped holder for one suggestion string read from the JSON field "keyword".
 */
package search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Keyword {

    @Expose
    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

}
