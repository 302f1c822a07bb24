/*
 * Carries one feedback option as three values: whether it is selected, its numeric id and a
 * message. The constructor sets all three, and each can be changed afterwards through its setter.
 */
package com.lorlemex.keyboard.model;

public class Feedback {
    boolean isSelected;
    int optionId;
    String feedbackMessage;

    /**
     * There is no no-argument constructor, so every instance must be given all three values up
     * front.
     */
    public Feedback(boolean isSelected, int optionId, String feedbackMessage) {
        this.isSelected = isSelected;
        this.optionId = optionId;
        this.feedbackMessage = feedbackMessage;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public int getOptionId() {
        return optionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
