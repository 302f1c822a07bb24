/*
 * Draws the pressed-state background of one key, as an overlay above the keyboard. The constructor
 * hands this view to PointerTracker as its overlay drawing proxy. invalidateKey then records a key
 * and schedules a redraw, and onDraw moves the canvas to that key, lets the key pick one of seven
 * state-list drawables, and sizes and draws it in onDrawKeyBackground. Those drawables are built
 * from the current theme when the view is created and rebuilt by resetKeyBackgroundParams, and all
 * of them use the corner radius read from the style attributes. The view measures itself to the
 * keyboard given through setmKeyBoard, and the other proxy callbacks and the timer proxy do
 * nothing.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.util3.KeyboardSettings2;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.ViewUtils;

/**
 * An overlay view that draws the pressed-state background of the key that is currently pressed.
 */
public class MainKeyboardOverlayView extends View implements PointerTracker.DrawingProxy {

    private final int mDefaultKeyLabelFlags;
    private Keyboard mKeyBoard;
    /**
     * Filled from mKeyBackground's padding each time that drawable is built; the non-aspect branch
     * of onDrawKeyBackground grows the drawn background by these amounts on every side.
     */
    private final Rect mKeyBackgroundPadding;
    private Drawable mKeyBackground;
    /**
     * One pressed-state drawable per kind of key, passed in this fixed order to
     * Key.selectBackgroundDrawable, which chooses the one that fits the pressed key.
     */
    private StateListDrawable mFunctionalKeyBackground, mSpacebarBackground, mEnterKeybackground,mShiftKeybackground,mSymbolSwitchBackground,mDeleteBackground;
    /**
     * Cache behind mFunctionalKeyBackground: setFunctionalKeyBackground builds it only while it is
     * null, and changeFunctionalKeyBackgroundState replaces it outright.
     */
    private StateListDrawable functionalKeyBackGroundStates;
    private final String TAG = MainKeyboardOverlayView.class.getSimpleName();
    /**
     * Corner radius given to every rounded rectangle built here, so it must be set before any of
     * the background builders run.
     */
    private final float mKeyBorderRadius;
    /**
     * The key whose background onDraw paints; null means onDraw draws nothing, so at most one key
     * is shown at a time.
     */
    private Key pressedKey = null;

    /**
     * Delegates with R.attr.mainKeyboardViewStyle as the default style attribute, so inflation
     * from XML uses the main keyboard view's style.
     */
    public MainKeyboardOverlayView(final Context context,final AttributeSet attrs){
        this(context,attrs,R.attr.mainKeyboardViewStyle);
    }

    /**
     * Rebuilds the functional-key state list from the theme and stores it in
     * functionalKeyBackGroundStates, not in mFunctionalKeyBackground, so it only takes effect once
     * setFunctionalKeyBackground hands the cache out again. With a null theme the new list has no
     * states at all.
     */
    public   void changeFunctionalKeyBackgroundState(Theme theme, boolean colorKeyBorder) {
        functionalKeyBackGroundStates = new StateListDrawable();

        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        gradientDrawable.setCornerRadius(mKeyBorderRadius);

        if(theme != null) {

            Drawable originalDrawable = null;

            // An empty or missing image URI skips loading, and the pressed state falls back to the
            // plain rounded rectangle.
            if (StringUtils2.isNotEmpty(theme.getKeyBackgroundImageUri())) {
                originalDrawable = ViewUtils.loadBitmapDrawable(theme.getKeyBackgroundImageUri());
            }

            // Light themes get the dark shadow color and dark themes the light one, whether it
            // tints the image or fills the rectangle.
            if(theme.isLightTheme()) {
                if (originalDrawable != null) {
                    Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                    DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_dark));
                    functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                } else {
                    gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
                    functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                }
            } else{
                if (originalDrawable != null) {
                    Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                    DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_light));
                    functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                } else {
                    gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
                    functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                }
            }
        }
    }

    @Override
    public void showGestureTrail(PointerTracker tracker,boolean showsCustomIcon){
        // Nothing to do.
    }

    @Override
    public void invalidateKey(final Key key){
        pressedKey = key;
        invalidate();
    }

    @Override
    public void showSlidingKeyInputPreview(final PointerTracker tracker) {
        // Nothing to do.
    }

    @Override
    public void dismissSlidingKeyInputPreview() {
        // Nothing to do.
    }

    @Override
    public void showKeyPreview(final Key key) {
        // Nothing to do.
    }

    @Override
    public void dismissKeyPreview(Key key) {
        // Nothing to do.
    }

    @Override
    protected void onDraw(final Canvas canvas){
        super.onDraw(canvas);
        if(null == pressedKey){
            return;
        }

        // Key coordinates are relative to the keyboard, so the view's own padding is added to land
        // on the key's drawn position.
        final int dx = pressedKey.getDrawX() + getPaddingLeft();
        final int dy = pressedKey.getY() + getPaddingTop();

        // From here on the background is drawn in key-local coordinates with (0,0) at the key's
        // corner; the matching translate below puts the canvas back the way it came in.
        canvas.translate(dx, dy);

        final Drawable background = pressedKey.selectBackgroundDrawable(mKeyBackground,mFunctionalKeyBackground,mSpacebarBackground,mEnterKeybackground,mShiftKeybackground,mSymbolSwitchBackground,mDeleteBackground);

        if(background != null){
            // The service's static word-emoji sync flag decides whether the aspect-ratio branch in
            // onDrawKeyBackground is allowed at all.
            onDrawKeyBackground(canvas,background, BobbleKeyboardService.isWordEmojiSyncEnabled);
        }
        canvas.translate(-dx, -dy);

    }

    /**
     * Sizes the chosen background either to keep its intrinsic shape inside the key or to cover
     * the key plus mKeyBackgroundPadding, then draws it with the canvas already translated to the
     * key.
     */
    protected void onDrawKeyBackground(final Canvas canvas,final Drawable background,boolean isWordEmojiSyncEnabled){
        final int keyDrawX = 0;
        int bgWidth;
        int bgHeight;
        int bgActualWidth = this.pressedKey.getDrawWidth();
        int bgActualHeight = this.pressedKey.getHeight();
        int bgOffsetX;
        int bgOffsetY;
        // The aspect-ratio branch needs all three conditions; otherwise the background stretches
        // to the padded key box.
        if (this.pressedKey.needsToKeepBackgroundAspectRatio(keyDrawX) && !this.pressedKey.hasCustomActionLabel() && isWordEmojiSyncEnabled) {
            final int backgroundWidth = background.getIntrinsicWidth();
            final int backgroundHeight = background.getIntrinsicHeight();
            // Picks the smaller scale so the whole background fits inside the key. Example: key
            // 100x60 with a 50x50 background gives min(2.0, 1.2) = 1.2, so it is drawn 60x60 and
            // centered with offsets 20 and 0.
            final float scale = Math.min(
                (float) bgActualWidth / backgroundWidth, (float) bgActualHeight / backgroundHeight);
            bgWidth = (int) (backgroundWidth * scale);
            bgHeight = (int)(backgroundHeight * scale);
            bgOffsetX = (bgActualWidth - bgWidth) / 2;
            bgOffsetY = (bgActualHeight - bgHeight) / 2;
        } else {
            // Example: a 100x60 key with padding 4 left, 4 right, 2 top and 2 bottom gives a
            // 108x64 background shifted by -4 and -2, so it reaches past the key by the padding on
            // every side.
            bgWidth = bgActualWidth + this.mKeyBackgroundPadding.left + this.mKeyBackgroundPadding.right;
            bgHeight = bgActualHeight +this.mKeyBackgroundPadding.top + this.mKeyBackgroundPadding.bottom;
            bgOffsetX = -this.mKeyBackgroundPadding.left;
            bgOffsetY = -this.mKeyBackgroundPadding.top;
        }
        final Rect bounds = background.getBounds();
        // Bounds are reset only when the size differs, which avoids repeated setBounds calls while
        // the same key stays pressed.
        if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
            background.setBounds(0, 0, bgWidth, bgHeight);
        }
        // The offset is undone right after drawing so the caller's translate back to the view
        // origin stays correct.
        canvas.translate(bgOffsetX, bgOffsetY);
        background.draw(canvas);
        canvas.translate(-bgOffsetX, -bgOffsetY);
    }

    @Override
    protected void onMeasure(final int w,final int h){
        // Until a keyboard is set, the view measures like a plain View.
        if(null == mKeyBoard){
            super.onMeasure(w,h);
            return;
        }

        // The measured size is the keyboard's occupied area plus padding and ignores the measure
        // specs; for example, an occupied area of 1080x600 with 10 px padding on each side gives
        // 1100x620.
        final int width = mKeyBoard.mOccupiedWidth + getPaddingLeft() + getPaddingRight();
        final int height = mKeyBoard.mOccupiedHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width,height);
    }

    /**
     * Rebuilds every pressed-state background for the current theme, with the same steps as the
     * constructor. It does not invalidate, so the new drawables show on the next draw.
     */
    public void resetKeyBackgroundParams(SharedPreferences prefs) {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        boolean colorKeyBorder = KeyboardSettings2.getBooleanSetting("keyBorderEnabled");
        // A temporary theme that sets its own key border flag overrides the saved keyBorderEnabled
        // setting.
        if (ThemeIconManager.getInstance().isThemeTemporary() && theme != null && theme.getKeyboardSettings() != null && theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
            colorKeyBorder = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyBorder());
        }
        mKeyBackground = setKeyBackground(theme);
        // Re-reads the padding right away so the non-aspect branch in onDrawKeyBackground matches
        // the new key background.
        mKeyBackground.getPadding(mKeyBackgroundPadding);
        // Must run before setFunctionalKeyBackground: that method only builds when its cache is
        // null, so without this call it would return the drawable from the earlier theme.
        changeFunctionalKeyBackgroundState(theme, colorKeyBorder);
        mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
        mSpacebarBackground = setSpaceKeyBackground(theme, colorKeyBorder);
        mEnterKeybackground = setCustomKeyBackground(theme,theme != null ? theme.getEnterKeyBackgroundImageUri() : null);
        mShiftKeybackground = setCustomKeyBackground(theme,theme != null ? theme.getShiftKeyBackgroundImageUri() : null);
        mSymbolSwitchBackground = setCustomKeyBackground(theme,theme != null ? theme.getEnterKeyBackgroundImageUri() : null);
        mDeleteBackground = setCustomKeyBackground(theme,theme != null ? theme.getBackspaceKeyBackgroundImageUri() : null);

    }

    /**
     * Builds a state list for one key from the theme plus an image URI. The pressed state is the
     * tinted image when the URI loads, otherwise a rounded rectangle in the shadow color. A null
     * theme gives a list with no states.
     */
    StateListDrawable setCustomKeyBackground(Theme theme, String backgroundURI) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        try {
            if (theme != null) {

                // The keyboard background color is added first, under state_empty.
                // StateListDrawable uses the first state spec that matches, so adding order
                // matters.
                if (StringUtils2.isNotEmpty(theme.getKeyboardBackgroundColor())) {
                    // Color.parseColor throws on a color string it cannot parse. The catch below
                    // then returns the list with whatever states were added before the failure.
                    ColorDrawable bg = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_empty}, bg);
                }

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(mKeyBorderRadius);

                Drawable originalDrawable = null;
                if (StringUtils2.isNotEmpty(backgroundURI)) {
                    originalDrawable = ViewUtils.loadBitmapDrawable(backgroundURI);
                }

                if(theme.isLightTheme()) {
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                } else{
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stateListDrawable;
    }

    /**
     * Returns the cached functional-key state list, building it from the theme only if no list
     * exists yet. The construction steps mirror changeFunctionalKeyBackgroundState, and there is
     * no try/catch around them.
     */
    StateListDrawable setFunctionalKeyBackground(Theme theme) {


        if (functionalKeyBackGroundStates == null) {
            functionalKeyBackGroundStates = new StateListDrawable();

            GradientDrawable gradientDrawable = new GradientDrawable();

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            gradientDrawable.setCornerRadius(mKeyBorderRadius);

            if(theme != null) {

                Drawable originalDrawable = null;

                if (StringUtils2.isNotEmpty(theme.getKeyBackgroundImageUri())) {
                    originalDrawable = ViewUtils.loadBitmapDrawable(theme.getKeyBackgroundImageUri());
                }

                if(theme.isLightTheme()) {
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_dark));
                        functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
                        functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                } else{
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_light));
                        functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
                        functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                }
            }
        }
        return functionalKeyBackGroundStates;
    }

    /**
     * Builds the state list for ordinary keys the same way as setCustomKeyBackground, with the
     * theme's key background image standing in for a per-key URI.
     */
    StateListDrawable setKeyBackground(Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        try {
            if (theme != null) {

                if (StringUtils2.isNotEmpty(theme.getKeyboardBackgroundColor())) {
                    ColorDrawable bg = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_empty}, bg);
                }

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(mKeyBorderRadius);

                Drawable originalDrawable = null;
                if (StringUtils2.isNotEmpty(theme.getKeyBackgroundImageUri())) {
                    originalDrawable = ViewUtils.loadBitmapDrawable(theme.getKeyBackgroundImageUri());
                }

                if(theme.isLightTheme()) {
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                } else{
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Builds the space bar's pressed state. With key borders on it uses the space-bar image or a
     * full rounded rectangle. With borders off it uses a narrower highlight layered over a
     * transparent full-size shape. A null theme gives an empty list, and there is no try/catch
     * here.
     */
    StateListDrawable setSpaceKeyBackground(Theme theme, boolean colorKeyBorder) {
        Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground");
        Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground else");

        LayerDrawable keyboardLayerDrawable;

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(mKeyBorderRadius);

        // The fully transparent layer fills the key's whole bounds, so the layer drawable keeps
        // the key size while only the inset layer shows.
        GradientDrawable transparentDrawable = new GradientDrawable();
        transparentDrawable.setShape(GradientDrawable.RECTANGLE);
        transparentDrawable.setColor(Color.parseColor("#00000000"));
        transparentDrawable.setCornerRadius(mKeyBorderRadius);

        if (theme != null) {

            Drawable originalDrawable = null;

            if (StringUtils2.isNotEmpty(theme.getSpaceBarBackgroundImageUri())) {
                originalDrawable = ViewUtils.loadBitmapDrawable(theme.getSpaceBarBackgroundImageUri());
            }

            if(theme.isLightTheme()) {
                if (colorKeyBorder) {
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        // Image tints for the space bar use the space-specific shadow colors,
                        // while the fallback rectangles below use the general shadow colors.
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_space_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                        Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground light wide");
                    }
                } else {
                    // narrow light space key
                    Drawable[] layers = new Drawable[]{
                        transparentDrawable,
                        getResources().getDrawable(R.drawable.btn_keyboard_spacebar_pressed)
                    };

                    keyboardLayerDrawable = new LayerDrawable(layers);
                    keyboardLayerDrawable.setLayerInset(0, 0, 0, 0, 0);
                    // Insets the pressed drawable by SPACE_BAR_HEIGHT_MARGIN at top and bottom,
                    // leaving its width untouched, so the highlight is shorter than the key.
                    keyboardLayerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, keyboardLayerDrawable);
                    Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground light narrow");
                }
            } else{
                if (colorKeyBorder) {
                    if (originalDrawable != null) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getContext().getColor(R.color.pressed_state_shadow_space_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wrappedDrawable);
                    } else {
                        gradientDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
                        Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground dark wide");
                    }
                } else {
                    // narrow dark space key
                    Drawable[] layers = new Drawable[]{
                        transparentDrawable,
                        getResources().getDrawable(R.drawable.dark_btn_keyboard_spacebar_pressed)
                    };

                    keyboardLayerDrawable = new LayerDrawable(layers);
                    keyboardLayerDrawable.setLayerInset(0, 0, 0, 0, 0);
                    // Same layering as the light branch, using the dark pressed space bar
                    // drawable.
                    keyboardLayerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, keyboardLayerDrawable);
                    Logger.logTagged("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground dark narrow");
                }
            }
        }
        return stateListDrawable;
    }

    /**
     * requestLayout makes onMeasure run again so the view takes the new keyboard's occupied size.
     */
    public void setmKeyBoard(Keyboard mKeyBoard) {
        this.mKeyBoard = mKeyBoard;
        requestLayout();
    }

    /**
     * Returns a new TimerProxy on each call in which every method does nothing and both queries
     * return false, so callers never see a typing state or a double-tap shift timeout from it.
     */
    public PointerTracker.TimerProxy getDummyTimerProxy() {
        return new PointerTracker.TimerProxy() {
            @Override
            public void startUpdateBatchInputTimer(PointerTracker tracker) {

            }

            @Override
            public void cancelUpdateBatchInputTimer(PointerTracker tracker) {

            }

            @Override
            public void cancelAllUpdateBatchInputTimers() {

            }

            @Override
            public void startTypingStateTimer(Key typedKey) {

            }

            @Override
            public boolean isTypingState() {
                return false;
            }

            @Override
            public void startKeyRepeatTimerOf(PointerTracker tracker, int repeatCount, int delay) {

            }

            @Override
            public void startLongPressTimerOf(PointerTracker tracker, int delay) {

            }

            @Override
            public void cancelLongPressTimerOf(PointerTracker tracker) {

            }
            @Override
            public void startDoubleTapShiftKeyTimer() {

            }

            @Override
            public void cancelDoubleTapShiftKeyTimer() {

            }

            @Override
            public boolean isInDoubleTapShiftKeyTimeout() {
                return false;
            }

            @Override
            public void cancelLongPressShiftKeyTimers() {

            }

            @Override
            public void cancelKeyTimersOf(PointerTracker tracker) {

            }
        };
    }

    public MainKeyboardOverlayView(Context context,AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mDefaultKeyLabelFlags = 0;
        // Created before any background is built, because the key background builders below fill
        // it through getPadding.
        mKeyBackgroundPadding = new Rect();


        // Registers this view through PointerTracker.setsOverlayDrawingProxy as a DrawingProxy;
        // invalidateKey is the proxy method that sets pressedKey.
        PointerTracker.setsOverlayDrawingProxy(this);
        final Theme theme = ThemeIconManager.getInstance().getTheme();
        boolean colorKeyBorder = KeyboardSettings2.getBooleanSetting("keyBorderEnabled");
        // a temporary theme's own key border setting takes precedence over the saved setting
        if (ThemeIconManager.getInstance().isThemeTemporary() && theme != null && theme.getKeyboardSettings() != null && theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
            colorKeyBorder = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyBorder());
        }
        // Attributes come from the MainKeyboardView styleable, with R.style.KeyboardView as the
        // fallback style.
        TypedArray keybBoardViewAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.MainKeyboardView, defStyle, R.style.KeyboardView);
        // Reads the dimension at index 2 of the styled attributes, or 0 when it is absent. This
        // has to happen before the set* calls below, which read mKeyBorderRadius for their corner
        // radius.
        mKeyBorderRadius = keybBoardViewAttributes.getDimension(2,0.0f);

        // The TypedArray is recycled as soon as the one value is read, because it must not be used
        // after recycle.
        keybBoardViewAttributes.recycle();
        mKeyBackground = setKeyBackground(theme);
        mKeyBackground.getPadding(mKeyBackgroundPadding);
        // At construction functionalKeyBackGroundStates is still null, so this call builds it from
        // the theme.
        mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
        mSpacebarBackground = setSpaceKeyBackground(theme,colorKeyBorder);
        mEnterKeybackground = setCustomKeyBackground(theme,theme != null ? theme.getEnterKeyBackgroundImageUri() : null);
        mShiftKeybackground = setCustomKeyBackground(theme,theme != null ? theme.getShiftKeyBackgroundImageUri() : null);
        mSymbolSwitchBackground = setCustomKeyBackground(theme,theme != null ? theme.getEnterKeyBackgroundImageUri() : null);
        mDeleteBackground = setCustomKeyBackground(theme,theme != null ? theme.getBackspaceKeyBackgroundImageUri() : null);

    }
}
