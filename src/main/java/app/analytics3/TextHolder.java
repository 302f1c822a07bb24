/*
 * Mutable holder for one string, which stays null until setValue is called.
 */
package app.analytics3;

public class TextHolder {
    private String text;

    public String getValue() {
        return text;
    }

    public void setValue(String text) {
        this.text = text;
    }
}
