package listeners;

/**
 * What the keyboard does with the clipboard panel's items and buttons.
 */
public interface ClipboardActionListener {

    /**
     * A copied clip was tapped: its text goes into the field.
     */
    void onClipClicked(String text);

    /**
     * A saved phrase was tapped: its text goes into the field.
     */
    void onTextSelected(String text);

    /**
     * Opens the dialog to add a phrase.
     */
    void onAddRequested();

    /**
     * Opens the dialog to edit the phrase with this id and text.
     */
    void onEditRequested(long id, String text);

    void onClipboardSettingTap();

    /**
     * Closes the panel and returns to the keyboard.
     */
    void onKeyboardTapped();
}
