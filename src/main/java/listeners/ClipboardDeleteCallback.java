package listeners;

import java.util.Map;

/**
 * Deletion and pinning of the selected clipboard items.
 */
public interface ClipboardDeleteCallback {

    void cancelDeleteDialogInClipboard();

    void deleteItemInClipboard();

    /**
     * Called with the selected items' pinned states, to show the pin or unpin action.
     */
    void shouldDisplayPinOrUnPinOption(Map<Integer, Integer> selectedPinStates);
}
