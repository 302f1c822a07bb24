package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that reports the back key pressed while it has the keyboard, with its text.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Told when the back key is released over the field.
     */
    public interface EditTextImeBackListener {
        void onImeBack(CustomEditText editText, String text);
    }

    private EditTextImeBackListener mOnImeBack;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnImeBack != null) {
            mOnImeBack.onImeBack(this, String.valueOf(getText()));
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
