package listeners;

/**
 * The results of the add or edit phrase dialog.
 */
public interface PhraseDialogListener {

    void onShortcutAdd(String text);

    void onShortcutEdit(long id, String text);

    void onShortcutCancel();

    /**
     * The dialog's text field was tapped.
     */
    void onShortcutTap();
}
