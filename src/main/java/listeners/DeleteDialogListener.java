package listeners;

/**
 * The two buttons of the delete confirmation.
 */
public interface DeleteDialogListener {

    void clickDeleteInDeleteDialog();

    void clickCancelInDeleteDialog();
}
