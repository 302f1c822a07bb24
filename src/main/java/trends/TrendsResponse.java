/*
 * Gson-mapped response whose trends array becomes a list of Keyword objects; the list stays null
 * when the field is absent.
 */
package trends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrendsResponse {

    @SerializedName("trends")
    @Expose
    private List<Keyword> trends = null;

    public List<Keyword> getTrends() {
        return trends;
    }

    public void setTrends(List<Keyword> trends) {
        this.trends = trends;
    }

}
