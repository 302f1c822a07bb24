package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

/**
 * The view that shows the current {@link Keyboard}: it draws each key with its label on the
 * canvas, hands touches to one {@link PointerTracker} a finger, and runs the trackers' timers
 * (key repeat, long press, double-tap shift).
 */
public class MainKeyboardView extends View implements PointerTracker.DrawingProxy,
        PointerTracker.TimerProxy {

    /** Look of the key preview popup, shared by every keyboard view. */
    public static final class KeyPreviewDrawParams {
        public int mPreviewBackgroundColor = Color.WHITE;
        public int mPreviewTextColor = Color.BLACK;

        /** The theme changed: the preview takes the default look again until it is set. */
        public void resetPreviewBackground() {
            mPreviewBackgroundColor = Color.WHITE;
            mPreviewTextColor = Color.BLACK;
        }
    }

    public static final KeyPreviewDrawParams mKeyPreviewDrawParams = new KeyPreviewDrawParams();

    private static final int MSG_REPEAT_KEY = 1;
    private static final int MSG_LONG_PRESS_KEY = 2;
    private static final int MSG_UPDATE_BATCH_INPUT = 3;
    private static final int TYPING_STATE_TIMEOUT = 1000;

    private Keyboard mKeyboard;
    private KeyboardActionListener mKeyboardActionListener;
    private final SparseArray<PointerTracker> mPointerTrackers = new SparseArray<>();
    private Key mPressedKey;
    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mKeyRect = new RectF();
    private int mKeyColor = Color.rgb(0xFF, 0xFF, 0xFF);
    private int mFunctionalKeyColor = Color.rgb(0xC8, 0xCC, 0xD4);
    private int mPressedKeyColor = Color.rgb(0x9E, 0xA4, 0xAE);
    private int mKeyTextColor = Color.rgb(0x20, 0x20, 0x20);
    private int mSpaceBarTextColor = Color.rgb(0x60, 0x60, 0x60);
    private boolean mShowsTopVisuals = true;
    private boolean mKeyPreviewPopupEnabled = true;
    private int mKeyPreviewPopupDismissDelay;
    private boolean mSlidingKeyInputPreviewEnabled = true;
    private boolean mGestureInputEnabled;
    private boolean mGestureTrailEnabled;
    private boolean mGestureFloatingPreviewTextEnabled;
    private boolean mSuggestionEnabled;
    private boolean mOOBEModeEnabled;
    private boolean mMainDictionaryAvailable;
    private boolean mShortcutImeReady;
    private boolean mTalkBackOn;
    private long mDoubleTapShiftStartTime = -1;
    private long mLastTypingTime = -1;

    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final PointerTracker tracker = (PointerTracker) msg.obj;
            switch (msg.what) {
                case MSG_REPEAT_KEY:
                    final Key key = tracker.getKey();
                    if (key != null) tracker.onKeyRepeat(key.getCode(), msg.arg1);
                    break;
                case MSG_LONG_PRESS_KEY:
                default:
                    break;
            }
        }
    };

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        resetTextParams();
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mPointerTrackers.clear();
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return mKeyboardActionListener;
    }

    public void setKeyboard(final Keyboard keyboard) {
        cancelAllOngoingEvents();
        mKeyboard = keyboard;
        for (int i = 0; i < mPointerTrackers.size(); i++) {
            mPointerTrackers.valueAt(i).setKeyboard(keyboard);
        }
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    private PointerTracker getPointerTracker(final int pointerId) {
        PointerTracker tracker = mPointerTrackers.get(pointerId);
        if (tracker == null) {
            tracker = new PointerTracker(pointerId, mKeyboardActionListener, this, this);
            tracker.setKeyboard(mKeyboard);
            mPointerTrackers.put(pointerId, tracker);
        }
        return tracker;
    }

    /** A touch x in this view, as an x on the keyboard. Coordinates below 0 stay as they are. */
    public int getKeyX(final int x) {
        return x >= 0 ? x - getPaddingLeft() : x;
    }

    public int getKeyY(final int y) {
        return y >= 0 ? y - getPaddingTop() : y;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mKeyboard == null || mKeyboardActionListener == null) return false;
        final int action = event.getActionMasked();
        final long eventTime = event.getEventTime();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                getPointerTracker(event.getPointerId(i)).onMoveEvent(
                        getKeyX((int) event.getX(i)), getKeyY((int) event.getY(i)), eventTime);
            }
            return true;
        }
        final int index = event.getActionIndex();
        final PointerTracker tracker = getPointerTracker(event.getPointerId(index));
        final int x = getKeyX((int) event.getX(index));
        final int y = getKeyY((int) event.getY(index));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                tracker.onDownEvent(x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                tracker.onUpEvent(x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAllOngoingEvents();
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isInDraggingFinger() {
        for (int i = 0; i < mPointerTrackers.size(); i++) {
            if (mPointerTrackers.valueAt(i).isInSlidingKeyInput()) return true;
        }
        return false;
    }

    public void cancelAllOngoingEvents() {
        mTimerHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < mPointerTrackers.size(); i++) {
            mPointerTrackers.valueAt(i).onCancelEvent();
        }
        mPressedKey = null;
    }

    public void closing() {
        cancelAllOngoingEvents();
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
    }

    public void deallocateMemory() {
        mPointerTrackers.clear();
    }

    /** There is no more-keys panel: long presses do not open one. */
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Keyboard keyboard = mKeyboard;
        if (keyboard == null) return;
        final float radius = keyboard.mMostCommonKeyHeight / 10f;
        for (final Key key : keyboard.getSortedKeys()) {
            final float left = getPaddingLeft() + key.getDrawX();
            final float top = getPaddingTop() + key.getY() + key.getHeight() / 20f;
            mKeyRect.set(left, top, left + key.getDrawWidth(),
                    getPaddingTop() + key.getY() + key.getHeight() * 19f / 20f);
            mKeyPaint.setColor(key == mPressedKey ? mPressedKeyColor
                    : key.isModifier() || key.getCode() == Key.CODE_ENTER ? mFunctionalKeyColor : mKeyColor);
            canvas.drawRoundRect(mKeyRect, radius, radius, mKeyPaint);
            final String label = key.getLabel();
            if (label == null || label.isEmpty()) continue;
            final boolean preview = key == mPressedKey && mKeyPreviewPopupEnabled && !key.isModifier();
            final float size = key.getHeight() * (preview ? 0.6f : label.length() > 1 ? 0.3f : 0.45f);
            mLabelPaint.setTextSize(size);
            mLabelPaint.setColor(key.isSpacebar() ? mSpaceBarTextColor : mKeyTextColor);
            final float baseline = mKeyRect.centerY() - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2;
            canvas.drawText(label, mKeyRect.centerX(), baseline, mLabelPaint);
        }
        if (mShowsTopVisuals) {
            mKeyPaint.setColor(mFunctionalKeyColor);
            canvas.drawRect(0, 0, getWidth(), Math.max(1, getHeight() / 200f), mKeyPaint);
        }
    }

    // DrawingProxy

    @Override
    public void invalidateKey(final Key key) {
        invalidate();
    }

    @Override
    public void showKeyPreview(final Key key) {
        mPressedKey = key;
        invalidate();
    }

    @Override
    public void dismissKeyPreview(final Key key) {
        if (mPressedKey == key) mPressedKey = null;
        invalidate();
    }

    @Override
    public void showSlidingKeyInputPreview(final PointerTracker tracker) {
        if (mSlidingKeyInputPreviewEnabled) invalidate();
    }

    @Override
    public void dismissSlidingKeyInputPreview() {
        invalidate();
    }

    @Override
    public void showGestureTrail(final PointerTracker tracker, final boolean showsFloatingPreviewText) {
        if (mGestureTrailEnabled) invalidate();
    }

    public void dismissGestureFloatingPreviewText() {
        invalidate();
    }

    // TimerProxy

    @Override
    public void startTypingStateTimer(final Key typedKey) {
        mLastTypingTime = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isTypingState() {
        return mLastTypingTime >= 0 && SystemClock.uptimeMillis() - mLastTypingTime < TYPING_STATE_TIMEOUT;
    }

    @Override
    public void startKeyRepeatTimerOf(final PointerTracker tracker, final int repeatCount, final int delay) {
        mTimerHandler.sendMessageDelayed(mTimerHandler.obtainMessage(MSG_REPEAT_KEY, repeatCount, 0, tracker), delay);
    }

    @Override
    public void startLongPressTimerOf(final PointerTracker tracker, final int delay) {
        mTimerHandler.sendMessageDelayed(mTimerHandler.obtainMessage(MSG_LONG_PRESS_KEY, tracker), delay);
    }

    @Override
    public void cancelLongPressTimerOf(final PointerTracker tracker) {
        mTimerHandler.removeMessages(MSG_LONG_PRESS_KEY, tracker);
    }

    @Override
    public void cancelLongPressShiftKeyTimers() {
        mTimerHandler.removeMessages(MSG_LONG_PRESS_KEY);
    }

    @Override
    public void cancelKeyTimersOf(final PointerTracker tracker) {
        mTimerHandler.removeMessages(MSG_REPEAT_KEY, tracker);
        mTimerHandler.removeMessages(MSG_LONG_PRESS_KEY, tracker);
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        mDoubleTapShiftStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        mDoubleTapShiftStartTime = -1;
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        return mDoubleTapShiftStartTime >= 0
                && SystemClock.uptimeMillis() - mDoubleTapShiftStartTime < ViewConfiguration.getDoubleTapTimeout();
    }

    @Override
    public void startUpdateBatchInputTimer(final PointerTracker tracker) {
        mTimerHandler.sendMessage(mTimerHandler.obtainMessage(MSG_UPDATE_BATCH_INPUT, tracker));
    }

    @Override
    public void cancelUpdateBatchInputTimer(final PointerTracker tracker) {
        mTimerHandler.removeMessages(MSG_UPDATE_BATCH_INPUT, tracker);
    }

    @Override
    public void cancelAllUpdateBatchInputTimers() {
        mTimerHandler.removeMessages(MSG_UPDATE_BATCH_INPUT);
    }

    // Settings the service and the switcher hand on.

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mKeyPreviewPopupEnabled = previewEnabled;
        mKeyPreviewPopupDismissDelay = delay;
    }

    public void setKeyPreviewAnimationParams(final boolean hasCustomAnimationParams,
            final float showUpStartXScale, final float showUpStartYScale, final int showUpDuration,
            final float dismissEndXScale, final float dismissEndYScale, final int dismissDuration) {
        // The preview is drawn on the key itself, without an animation.
    }

    public void setSlidingKeyInputPreviewEnabled(final boolean enabled) {
        mSlidingKeyInputPreviewEnabled = enabled;
    }

    public void setGestureHandlingEnabledByUser(final boolean gestureInputEnabled,
            final boolean gestureTrailEnabled, final boolean gestureFloatingPreviewTextEnabled) {
        mGestureInputEnabled = gestureInputEnabled;
        mGestureTrailEnabled = gestureTrailEnabled;
        mGestureFloatingPreviewTextEnabled = gestureFloatingPreviewTextEnabled;
    }

    public void setSuggestionEnabled(final boolean enabled) {
        mSuggestionEnabled = enabled;
    }

    public void setOOBEModeEnabled(final boolean enabled) {
        mOOBEModeEnabled = enabled;
    }

    public void setMainDictionaryAvailability(final boolean available) {
        mMainDictionaryAvailable = available;
    }

    public void updateShortcutKey(final boolean available) {
        mShortcutImeReady = available;
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public void setTalkBackOnOff(final boolean on) {
        mTalkBackOn = on;
    }

    /** A line along the keyboard's top edge, shown unless the emoji row sits right above it. */
    public void setTopVisuals(final boolean showsTopVisuals) {
        if (mShowsTopVisuals != showsTopVisuals) {
            mShowsTopVisuals = showsTopVisuals;
            invalidate();
        }
    }

    public void updateKeyboardView(final boolean forceToChangeLanguageOnKeyboard) {
        requestLayout();
        invalidate();
    }

    public void resetTextParams() {
        mLabelPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 20f);
        invalidate();
    }

    public void resetSpaceBarTextColor(final Context context) {
        mSpaceBarTextColor = Color.rgb(0x60, 0x60, 0x60);
        invalidate();
    }

    /** Key and key-text colours of the current theme; a pressed key keeps its own colour. */
    public void resetKeyBackgroundParams(final boolean isTemporaryTheme) {
        final Theme theme = ThemeIconManager.getInstance().getTheme();
        mKeyColor = Color.parseColor(theme.getKeyBackgroundColor());
        mFunctionalKeyColor = Color.parseColor(theme.getFunctionalKeyBackgroundColor());
        mKeyTextColor = Color.parseColor(theme.getKeyTextColor());
        invalidate();
    }

    public void resetGestureParams() {
        cancelAllUpdateBatchInputTimers();
    }
}
