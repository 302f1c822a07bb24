package trends;

import ae.c_2;

import java.util.List;

public class TrendsResponse {

    @c_2("trends")
    @ae.a_2
    private List<Keyword> trends = null;

    public List<Keyword> getTrends() {
        return trends;
    }

    public void setTrends(List<Keyword> trends) {
        this.trends = trends;
    }

}
