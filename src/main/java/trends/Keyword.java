package trends;

import ae.c_2;

public class Keyword {

    @c_2("keyword")
    @ae.a_2
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
