package com.android.inputmethod.indic;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

/**
 * Input connection to an edit text inside the keyboard itself, such as its search box: what the
 * keyboard types goes into that field instead of the app's editor.
 */
public class CustomInputConnection extends BaseInputConnection {
    private final EditText mEditText;

    public CustomInputConnection(EditText editText) {
        super(editText, true);
        mEditText = editText;
    }

    @Override
    public Editable getEditable() {
        return mEditText.getText();
    }

    /** The keyboard's action key acts on the field as its own editor action. */
    @Override
    public boolean performEditorAction(int actionCode) {
        mEditText.onEditorAction(actionCode);
        return true;
    }
}
