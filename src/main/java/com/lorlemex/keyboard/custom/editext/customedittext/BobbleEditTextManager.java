/*
 * Process-wide singleton that lets the keyboard type into an EditText of its own instead of the
 * host app's field. init must run first with a RichInputConnection and the keyboard service, and
 * getInstance throws until both are set. setCustomInputTarget builds an EditorInfo from the field,
 * routes the field's selection changes to the service's onUpdateSelection and switches the
 * connection to the field. resetCustomActiveInputTargetState drops the field and EditorInfo and
 * removes the custom connection. Pause state lives in the RichInputConnection and is only
 * forwarded here.
 */
package com.lorlemex.keyboard.custom.editext.customedittext;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.indic.RichInputConnection;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

public class BobbleEditTextManager {
    private static BobbleEditTextManager sInstance = new BobbleEditTextManager();
    private static String TAG = "BobbleEditTextManager";
    private EditorInfo mEditorInfo;
    private EditText mCustomEditText;
    private BobbleKeyboardService mBobbleIME;
    private RichInputConnection mRichInputConnections;
    private RichInputConnection richInputConnection;

    private BobbleEditTextManager() {
    }

    public static void init(RichInputConnection richInputConnection,
                            BobbleKeyboardService bobbleKeyboardService) {
        sInstance.initInternal(richInputConnection, bobbleKeyboardService);
    }

    private void checkInitialized() {
        if (!isInitialized()) {
            throw new RuntimeException(TAG + " is used before initialization");
        }
    }

    /**
     * Reads mCustomEditText, so it must run after the field is assigned; the package name comes
     * from the keyboard switcher, not from the field.
     */
    private void createEditorInfo() {
        final String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        mEditorInfo = new EditorInfo();
        mEditorInfo.inputType = mCustomEditText.getInputType();
        mEditorInfo.imeOptions = mCustomEditText.getImeOptions();
        mEditorInfo.actionId = mCustomEditText.getImeActionId();
        mEditorInfo.initialSelEnd = mCustomEditText.getSelectionEnd();
        mEditorInfo.initialSelStart = mCustomEditText.getSelectionStart();
        mEditorInfo.packageName = packageName;
    }

    public static BobbleEditTextManager getInstance() {
        sInstance.checkInitialized();
        return sInstance;
    }

    private void initInternal(RichInputConnection richInputConnections,
                              BobbleKeyboardService bobbleInputMethodService) {
        mRichInputConnections = richInputConnections;
        mBobbleIME = bobbleInputMethodService;
    }

    private void setSelectionChangeListener() {
        // Each listener swaps the new-then-old argument order into the service's old-then-new
        // order and passes -1 for both composing-region bounds, which onUpdateSelection takes as
        // no composing text.
        if (mCustomEditText instanceof com.quadarix.bobblesdk.core.views.BobbleEditText) {
            ((com.quadarix.bobblesdk.core.views.BobbleEditText) mCustomEditText).setSelectionUpdateListener((newSelStart, newSelEnd, oldSelStart, oldSelEnd) -> mBobbleIME.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, -1, -1));
        } else if (mCustomEditText instanceof BobbleEditText) {
            ((BobbleEditText) mCustomEditText).setSelectionUpdateListener((newSelStart, newSelEnd, oldSelStart, oldSelEnd) -> mBobbleIME.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, -1, -1));

        } else {
            throw new RuntimeException("EditText must be of the type BobbleEditText");
        }
    }

    public boolean isBobbleEditTextInUse() {
        // Returns false instead of throwing when init has not run.
        if (mRichInputConnections == null) { return false; }
        return mRichInputConnections.isCustomInputConnectionActive();
    }

    private boolean isInitialized() {
        return mRichInputConnections != null && mBobbleIME!=null;
    }

    public void resetCustomActiveInputTargetState(boolean searchDataConnection) {
        mCustomEditText = null;
        mRichInputConnections.removeCustomInputConnection(searchDataConnection);
        resetEditorInfoState();
    }

    private void resetEditorInfoState() {
        mEditorInfo = null;
    }

    public void setCustomInputTarget(EditText editText) {
        mCustomEditText = editText;
        createEditorInfo();
        // EditorInfo is built first because changeInputConnection receives it; a field of neither
        // accepted type throws here, after mCustomEditText and mEditorInfo are assigned but before
        // the connection is switched.
        setSelectionChangeListener();
        mRichInputConnections.changeInputConnection(editText, mEditorInfo);
    }

    public EditorInfo getEditorInfo() {
        // Null before any target is set and after a reset of the active target.
        return mEditorInfo;
    }

    public boolean isIsCustomInputConnectionPaused() {
        return mRichInputConnections.isIsCustomInputConnectionPaused();
    }

    /**
     * Keeps the current connection and swaps only the service, so getInstance keeps working if the
     * connection was already set.
     */
    public void reset(BobbleKeyboardService bobbleKeyboardService){
        sInstance.initInternal(mRichInputConnections, bobbleKeyboardService);
    }
    public void setIsCustomInputConnectionPaused(boolean paused) {
        mRichInputConnections.setIsCustomInputConnectionPaused(paused);
    }

}
