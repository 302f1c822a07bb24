package listeners;

/**
 * Switches the clipboard panel between its bottom menu and the action menu shown while items are
 * selected.
 */
public interface BottomMenuController {

    void openBottomMenu();

    void closeBottomMenu();

    void openBottomActionMenu();

    void closeBottomActionMenu();
}
