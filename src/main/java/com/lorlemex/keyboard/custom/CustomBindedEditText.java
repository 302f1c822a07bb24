package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of a keyboard preview. The back key, pressed while the field has the keyboard,
 * tells the screen to close the preview.
 */
public class CustomBindedEditText extends AppCompatEditText {

    /**
     * The screen that shows the keyboard preview.
     */
    public interface BindedKeyboardView {
        void hideKeyboardBindedContainer();
    }

    private BindedKeyboardView mViewListener;

    public CustomBindedEditText(Context context) {
        super(context);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnViewListener(BindedKeyboardView listener) {
        mViewListener = listener;
    }

    public void UnsetOnViewListener() {
        mViewListener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mViewListener != null) {
            mViewListener.hideKeyboardBindedContainer();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
