package search;

import ae.c_2;

public class Keyword {

    /**
     * No code here assigns this field, so it stays null unless set by reflection.
     */
    @ae.a_2
    @c_2("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

}
