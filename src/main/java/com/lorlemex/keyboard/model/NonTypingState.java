package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class NonTypingState {

    /**
     * maxCount is boxed and may be null. type is free text and is not checked here.
     */
    @a_2
    @c_2("maxCount")
    private Integer maxCount;

    @a_2
    @c_2("type")
    private String type;

    public Integer getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }

}
