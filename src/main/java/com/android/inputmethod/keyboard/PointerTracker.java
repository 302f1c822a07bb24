package com.android.inputmethod.keyboard;

/**
 * Follows one finger on the keyboard: finds the key under it on down, tracks slides to other keys,
 * repeats the delete key while held, and on up types the key through the
 * {@link KeyboardActionListener}. Sliding left from the delete key enters backspace slide mode,
 * in which one character is deleted per key width slid, when the finger lifts.
 */
public final class PointerTracker {
    public static final int NOT_A_COORDINATE = -1;
    private static final int CODE_DELETE = -5;
    private static final int CODE_SHIFT = -1;
    /** Delay before the first repeat of a held key, and between repeats. */
    public static final int KEY_REPEAT_START_TIMEOUT = 400;
    public static final int KEY_REPEAT_INTERVAL = 50;
    public static final int LONG_PRESS_TIMEOUT = 300;

    /** What draws the pressed keys and previews. */
    public interface DrawingProxy {
        void invalidateKey(Key key);

        void showKeyPreview(Key key);

        void dismissKeyPreview(Key key);

        void showSlidingKeyInputPreview(PointerTracker tracker);

        void dismissSlidingKeyInputPreview();

        void showGestureTrail(PointerTracker tracker, boolean showsFloatingPreviewText);
    }

    /** The timers a tracker needs: key repeat, long press, typing state and double-tap shift. */
    public interface TimerProxy {
        void startTypingStateTimer(Key typedKey);

        boolean isTypingState();

        void startKeyRepeatTimerOf(PointerTracker tracker, int repeatCount, int delay);

        void startLongPressTimerOf(PointerTracker tracker, int delay);

        void cancelLongPressTimerOf(PointerTracker tracker);

        void cancelLongPressShiftKeyTimers();

        void cancelKeyTimersOf(PointerTracker tracker);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void startUpdateBatchInputTimer(PointerTracker tracker);

        void cancelUpdateBatchInputTimer(PointerTracker tracker);

        void cancelAllUpdateBatchInputTimers();
    }

    private static DrawingProxy sOverlayDrawingProxy;
    private static boolean sInBackSpaceSlideMode;

    public final int mPointerId;
    private final KeyboardActionListener mListener;
    private final DrawingProxy mDrawingProxy;
    private final TimerProxy mTimerProxy;
    private Keyboard mKeyboard;
    private Key mCurrentKey;
    private int mDownX;
    private int mLastX;
    private int mLastY;
    private boolean mIsInSlidingKeyInput;
    private boolean mIsRepeating;
    private int mSlideDeleteCount;
    private boolean mIsInBackSpaceSlide;

    public PointerTracker(final int pointerId, final KeyboardActionListener listener,
                          final DrawingProxy drawingProxy, final TimerProxy timerProxy) {
        mPointerId = pointerId;
        mListener = listener;
        mDrawingProxy = drawingProxy;
        mTimerProxy = timerProxy;
    }

    /** The overlay that draws the pressed key's background over the keyboard. */
    public static void setsOverlayDrawingProxy(final DrawingProxy drawingProxy) {
        sOverlayDrawingProxy = drawingProxy;
    }

    public static boolean isInBackSpaceSlideMode() {
        return sInBackSpaceSlideMode;
    }

    public static void disableBackSpaceSlideMode() {
        sInBackSpaceSlideMode = false;
    }

    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        mCurrentKey = null;
    }

    public Key getKey() {
        return mCurrentKey;
    }

    public int getLastX() {
        return mLastX;
    }

    public int getLastY() {
        return mLastY;
    }

    public boolean isInSlidingKeyInput() {
        return mIsInSlidingKeyInput;
    }

    private Key detectKey(final int x, final int y) {
        return mKeyboard == null ? null : mKeyboard.getKeyAt(x, y);
    }

    private void setPressedKey(final Key key) {
        final Key old = mCurrentKey;
        mCurrentKey = key;
        if (old != null) {
            mDrawingProxy.dismissKeyPreview(old);
            mDrawingProxy.invalidateKey(old);
        }
        if (key != null) {
            mDrawingProxy.showKeyPreview(key);
            mDrawingProxy.invalidateKey(key);
        }
        if (sOverlayDrawingProxy != null) sOverlayDrawingProxy.invalidateKey(key);
    }

    public void onDownEvent(final int x, final int y, final long eventTime) {
        mDownX = x;
        mLastX = x;
        mLastY = y;
        mIsInSlidingKeyInput = false;
        mIsRepeating = false;
        mSlideDeleteCount = 0;
        mIsInBackSpaceSlide = false;
        final Key key = detectKey(x, y);
        setPressedKey(key);
        if (key == null) return;
        mListener.onPressKey(key.getCode(), 0, true);
        if (key.getCode() == CODE_DELETE) {
            mTimerProxy.startKeyRepeatTimerOf(this, 1, KEY_REPEAT_START_TIMEOUT);
        } else {
            mTimerProxy.startLongPressTimerOf(this, LONG_PRESS_TIMEOUT);
        }
    }

    public void onMoveEvent(final int x, final int y, final long eventTime) {
        mLastX = x;
        mLastY = y;
        final Key current = mCurrentKey;
        if (current != null && current.getCode() == CODE_DELETE) {
            final int keyWidth = Math.max(1, current.getWidth());
            final int slid = (mDownX - x) / keyWidth;
            if (slid > 0) {
                if (!sInBackSpaceSlideMode) {
                    sInBackSpaceSlideMode = true;
                    mTimerProxy.cancelKeyTimersOf(this);
                }
                mSlideDeleteCount = slid;
                mIsInBackSpaceSlide = true;
            } else if (sInBackSpaceSlideMode) {
                mSlideDeleteCount = 0;
            }
            return;
        }
        final Key key = detectKey(x, y);
        if (key == current) return;
        mTimerProxy.cancelKeyTimersOf(this);
        if (current != null) {
            mListener.onReleaseKey(current.getCode(), true, -1);
        }
        mIsInSlidingKeyInput = true;
        setPressedKey(key);
        if (key != null) {
            mListener.onPressKey(key.getCode(), 0, true);
            mDrawingProxy.showSlidingKeyInputPreview(this);
        }
    }

    public void onUpEvent(final int x, final int y, final long eventTime) {
        mTimerProxy.cancelKeyTimersOf(this);
        mDrawingProxy.dismissSlidingKeyInputPreview();
        final Key key = mCurrentKey;
        setPressedKey(null);
        if (key == null) return;
        final int code = key.getCode();
        if (sInBackSpaceSlideMode && mIsInBackSpaceSlide) {
            sInBackSpaceSlideMode = false;
            for (int i = 0; i < mSlideDeleteCount; i++) {
                mListener.onCodeInput(CODE_DELETE, NOT_A_COORDINATE, NOT_A_COORDINATE, false);
            }
        } else if (!mIsRepeating) {
            mListener.onCodeInput(code, x, y, false);
        }
        mListener.onReleaseKey(code, mIsInSlidingKeyInput && code != CODE_SHIFT, -1);
        mIsInSlidingKeyInput = false;
        mIsRepeating = false;
        mSlideDeleteCount = 0;
        mIsInBackSpaceSlide = false;
    }

    /** The held key repeats (delete): types it again and asks for the next repeat. */
    public void onKeyRepeat(final int code, final int repeatCount) {
        final Key key = mCurrentKey;
        if (key == null || key.getCode() != code || sInBackSpaceSlideMode) return;
        mIsRepeating = true;
        mListener.onPressKey(code, repeatCount, true);
        mListener.onCodeInput(code, NOT_A_COORDINATE, NOT_A_COORDINATE, true);
        mTimerProxy.startKeyRepeatTimerOf(this, repeatCount + 1, KEY_REPEAT_INTERVAL);
    }

    public void onCancelEvent() {
        mTimerProxy.cancelKeyTimersOf(this);
        mDrawingProxy.dismissSlidingKeyInputPreview();
        final Key key = mCurrentKey;
        setPressedKey(null);
        sInBackSpaceSlideMode = false;
        mIsInSlidingKeyInput = false;
        mIsRepeating = false;
        if (key != null) {
            mListener.onReleaseKey(key.getCode(), false, -1);
            mListener.onCancelInput();
        }
    }
}
