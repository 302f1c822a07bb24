package listeners;

/**
 * Taps on the clipboard panel's bottom menu.
 */
public interface BottomMenuListener {

    /**
     * A tab of the menu was tapped: the clipboard or the phrases.
     */
    void onClickOnClipboardMenu(String menu);

    void onClipboardSettingTap();

    void onClickOnKeyboard();
}
