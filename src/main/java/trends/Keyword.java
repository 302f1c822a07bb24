/*
 * Gson-mapped trend entry holding one keyword string, comparable by that text so keyword lists can
 * be sorted.
 */
package trends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Keyword implements Comparable<Keyword> {

    @SerializedName("keyword")
    @Expose
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Orders keywords by their text; a missing text sorts first.
     */
    @Override
    public int compareTo(Keyword other) {
        // Null is treated as empty, so null against "apple" compares "" with "apple" and gives a
        // negative result.
        String mine = keyword == null ? "" : keyword;
        String theirs = other.keyword == null ? "" : other.keyword;
        return mine.compareTo(theirs);
    }

}
