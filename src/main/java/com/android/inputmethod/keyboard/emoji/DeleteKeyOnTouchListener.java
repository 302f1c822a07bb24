package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.voiceToText.rippleview.BackspaceListener;

/**
 * The delete key of the emoji and voice panels: deletes once when touched, and keeps deleting
 * while it is held, telling the keyboard listener and the panel of each press and release.
 */
public class DeleteKeyOnTouchListener implements View.OnTouchListener {
    private static final int CODE_DELETE = -5;
    private static final int NOT_A_COORDINATE = -1;
    private static final long KEY_REPEAT_START_TIMEOUT = 400;
    private static final long KEY_REPEAT_INTERVAL = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mKeyboardActionListener;
    private BackspaceListener mBackspaceListener;
    private int mRepeatCount;

    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            mRepeatCount++;
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.onCodeInput(CODE_DELETE, NOT_A_COORDINATE, NOT_A_COORDINATE, true);
            }
            mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
        }
    };

    public DeleteKeyOnTouchListener(final Context context) {
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void removeKeyboardActionListener() {
        mHandler.removeCallbacks(mRepeatRunnable);
        mKeyboardActionListener = null;
    }

    public void setOnBackSpaceEvent(final BackspaceListener backspaceListener) {
        mBackspaceListener = backspaceListener;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(v);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(v, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(v, false);
                return true;
            default:
                return false;
        }
    }

    private void onTouchDown(final View v) {
        mRepeatCount = 0;
        v.setPressed(true);
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onPressKey(CODE_DELETE, 0, true);
        }
        if (mBackspaceListener != null) {
            mBackspaceListener.onKeyDown(v);
        }
        mHandler.postDelayed(mRepeatRunnable, KEY_REPEAT_START_TIMEOUT);
    }

    /** Lifting the finger deletes once unless holding already deleted; cancelling does not. */
    private void onTouchUp(final View v, final boolean sendDelete) {
        mHandler.removeCallbacks(mRepeatRunnable);
        v.setPressed(false);
        if (mKeyboardActionListener != null) {
            if (sendDelete && mRepeatCount == 0) {
                mKeyboardActionListener.onCodeInput(CODE_DELETE, NOT_A_COORDINATE, NOT_A_COORDINATE, false);
            }
            mKeyboardActionListener.onReleaseKey(CODE_DELETE, false, 0);
        }
        if (mBackspaceListener != null) {
            mBackspaceListener.onKeyUp();
        }
    }
}
