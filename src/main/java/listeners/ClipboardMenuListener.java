package listeners;

/**
 * The action menu of the saved phrases.
 */
public interface ClipboardMenuListener {

    void cancelDeleteDialogInPhase();

    void deleteItemInPhrase();

    /**
     * Edit is offered only while exactly one phrase is selected.
     */
    void enableEditOptionInButtonMenu(Boolean isEnable);
}
