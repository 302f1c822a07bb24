package com.android.inputmethod.indic.inputlogic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.Suggest.OnGetSuggestedWordsCallback;
import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

/**
 * Looks up suggestions on a thread of its own, so that typing and gestures do not wait for the
 * dictionaries. Gesture results go back to the service's handler: updates to the strip, the last
 * one as the gesture's result.
 */
class InputLogicHandler implements Handler.Callback {
    private static final int MSG_GET_SUGGESTED_WORDS = 1;
    /** Message of the service's handler that takes the result of a finished gesture. */
    private static final int MSG_SHOW_TAIL_BATCH_INPUT_RESULT = 5;

    final Handler mNonUIThreadHandler;
    final BobbleKeyboardService mLatinIME;
    final InputLogic mInputLogic;
    private final Object mLock = new Object();
    private boolean mInBatchInput;

    /** Does nothing, for when no service is attached. */
    public static final InputLogicHandler NULL_HANDLER = new InputLogicHandler() {
        @Override
        public void reset() {
        }

        @Override
        public boolean handleMessage(final Message msg) {
            return true;
        }

        @Override
        public void onStartBatchInput() {
        }

        @Override
        public void onUpdateBatchInput(final InputPointers batchPointers, final int sequenceNumber) {
        }

        @Override
        public void onCancelBatchInput() {
        }

        @Override
        public void updateTailBatchInput(final InputPointers batchPointers, final int sequenceNumber) {
        }

        @Override
        public void getSuggestedWords(final int inputStyle, final int sequenceNumber,
                final OnGetSuggestedWordsCallback callback) {
        }

        @Override
        public void destroy() {
        }
    };

    private InputLogicHandler() {
        mNonUIThreadHandler = null;
        mLatinIME = null;
        mInputLogic = null;
    }

    public InputLogicHandler(final BobbleKeyboardService latinIME, final InputLogic inputLogic) {
        final HandlerThread handlerThread = new HandlerThread(InputLogicHandler.class.getSimpleName());
        handlerThread.start();
        mNonUIThreadHandler = new Handler(handlerThread.getLooper(), this);
        mLatinIME = latinIME;
        mInputLogic = inputLogic;
    }

    public void reset() {
        mNonUIThreadHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        mNonUIThreadHandler.getLooper().quitSafely();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == MSG_GET_SUGGESTED_WORDS) {
            mLatinIME.fetchSuggestedWords(msg.arg1, msg.arg2, (OnGetSuggestedWordsCallback) msg.obj);
        }
        return true;
    }

    public void onStartBatchInput() {
        synchronized (mLock) {
            mInBatchInput = true;
        }
    }

    public boolean isInBatchInput() {
        return mInBatchInput;
    }

    public void onCancelBatchInput() {
        synchronized (mLock) {
            mInBatchInput = false;
        }
    }

    /** Looks up the suggestions for the gesture so far, or for the whole gesture when it ends. */
    private void updateBatchInput(final InputPointers batchPointers, final int sequenceNumber,
            final boolean forEnd) {
        synchronized (mLock) {
            if (!mInBatchInput) {
                return;
            }
            mInputLogic.mWordComposer.setBatchInputPointers(batchPointers);
            getSuggestedWords(forEnd ? SuggestedWords.INPUT_STYLE_TAIL_BATCH
                    : SuggestedWords.INPUT_STYLE_UPDATE_BATCH, sequenceNumber,
                    suggestedWords -> showGestureSuggestions(suggestedWords, forEnd));
        }
    }

    private void showGestureSuggestions(final SuggestedWords suggestedWords, final boolean forEnd) {
        synchronized (mLock) {
            if (!mInBatchInput) {
                return;
            }
            if (forEnd) {
                mInBatchInput = false;
                mLatinIME.handler.obtainMessage(MSG_SHOW_TAIL_BATCH_INPUT_RESULT, suggestedWords).sendToTarget();
            } else {
                mLatinIME.handler.postSuggestions(suggestedWords, true);
            }
        }
    }

    public void onUpdateBatchInput(final InputPointers batchPointers, final int sequenceNumber) {
        updateBatchInput(batchPointers, sequenceNumber, false);
    }

    public void updateTailBatchInput(final InputPointers batchPointers, final int sequenceNumber) {
        updateBatchInput(batchPointers, sequenceNumber, true);
    }

    public void getSuggestedWords(final int inputStyle, final int sequenceNumber,
            final OnGetSuggestedWordsCallback callback) {
        mNonUIThreadHandler.obtainMessage(MSG_GET_SUGGESTED_WORDS, inputStyle, sequenceNumber,
                callback).sendToTarget();
    }
}
