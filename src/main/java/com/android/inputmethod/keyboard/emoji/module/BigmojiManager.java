/*
 * Turns a long press on an emoji into a bigmoji sticker. onEmojiHold fetches matching content
 * through the search manager, shows an enlarged copy of the emoji in a popup above the key, grows
 * and shakes it, and starts a countdown whose finish sends the content through the rendering
 * context. onEmojiRelease cuts the countdown short and sends at once if the hold is still active,
 * so a hold sends on timeout or on release but not on both. Timing comes from the preference
 * object given to the constructor, and a phase count of -1 turns holds off. Pending fetches and
 * sends share one CompositeDisposable, which dispose() clears along with the rendering context.
 */
package com.android.inputmethod.keyboard.emoji.module;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.emojirow.BigmojiManagerKt;
import com.lorlemex.keyboard.emojirow.BigmojiShareUtilKt;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;

import java.util.List;

import io.reactivex.Completable;

import rendering.BigmojiRenderingContext;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import app.threading.MainThreadScheduler;

import app.util3.KeyboardSettings2;
import app.util3.Logger;

public class BigmojiManager {

    /**
     * Number of timer ticks a hold lasts. It is overwritten from preferences in the constructor,
     * and -1 marks the feature as disabled for onEmojiHold.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = 3;
    private final Context mContext;
    private PopupWindow popupWindowEmojiAsSticker;
    /**
     * Counts countdown ticks during a hold and is put back to 1 by every reset.
     */
    private int mEmojiAsStickerCurrentPhase = 1;
    private final List<String> supportedMimeTypes;
    private final BigmojiSearchManager bigmojiSearchManager;
    /**
     * Countdown of the current hold, set only once the bigmoji content has arrived, so it stays
     * null until then.
     */
    CountDownTimer countDownTimer;

    private final BigmojiSoundManager bigmojiSoundManager;
    /**
     * Tick length in milliseconds; the whole hold lasts this times the phase count, for example
     * 300 * 3 = 900 ms.
     */
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    /**
     * True from the start of a hold until the send starts or a reset runs; onEmojiRelease sends
     * only while it is set, which stops a second send for the same hold.
     */
    private boolean isLongClickFlag = false;
    /**
     * Time of the last accepted hold on the elapsedRealtime clock, used for the 1200 ms debounce.
     */
    private long mLastOnLongClickTime = 0L;

    private final BigmojiRenderingContext renderingContext;
    /**
     * Inflated once with no parent and reused by every popup, with only its text changed per hold.
     */
    private final View stickerPopupView;
    private final EmojiTextView stickerPopupChildTextView;

    /**
     * Set only by the callback handed to doOnComplete in startRenderingContext, so the rendering context is
     * started once per manager.
     */
    private boolean isRenderingContextStarted = false;
    final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Chooses which default variant of the emoji is looked up and is passed along when sending.
     */
    @Emoji.EmojiType
    final int emojiType;

    public BigmojiManager(@NonNull Context context,
                          @NonNull StickerEmojiPrefUpdate stickerEmojiPrefUpdate,
                          BigmojiSearchManager bigmojiSearchManager,
                          BigmojiSoundManager bigmojiSoundManager,
                          List<String> supportedMimeTypes,
                          @Emoji.EmojiType int emojiType,
                          String screenName) {
        this.mContext = context;
        this.supportedMimeTypes = supportedMimeTypes;
        this.bigmojiSearchManager = bigmojiSearchManager;
        this.bigmojiSoundManager = bigmojiSoundManager;
        // The SDK instance is marked as a keyboard view and tagged with the current app package
        // and the screen name before being wrapped.
        ContentRenderingContext renderingContextSDK = BigmojiSDK.INSTANCE.newContentRenderingInstance();
        renderingContextSDK.setKeyboardView(true);
        renderingContextSDK.setPackageName(BobbleKeyboardService.currentPackageName);
        renderingContextSDK.setScreenName(screenName);
        renderingContext = new BigmojiRenderingContext(renderingContextSDK);
        this.emojiType = emojiType;
        stickerPopupView = LayoutInflater.from(context).inflate(R.layout.popup_emoji_as_sticker, null);
        stickerPopupChildTextView = stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);

        // Runs last, so the phase count and tick length are fixed before any hold can use them.
        updatePreferences(stickerEmojiPrefUpdate);
    }

    /**
     * Dismisses and drops the popup only while it is showing; a popup that is not showing keeps
     * its reference until the next call finds it showing.
     */
    private void dismissPopupWindowEAS() {
        try {
            if(null != popupWindowEmojiAsSticker && popupWindowEmojiAsSticker.isShowing()) {
                popupWindowEmojiAsSticker.dismiss();
                popupWindowEmojiAsSticker = null;
            }
        }catch (Exception e){
            Logger.printIfDebug(e);
        }
    }

    /**
     * Returns the popup text to its resting state: animations cleared, popup closed, hold flag
     * cleared, and scale 1 with no vertical shift applied at once through zero-length animators.
     * The phase goes back to 1 even for a null view.
     */
    private void mResetEmojiAnimationsAndOthers(TextView mEmojiPopUpWindowTextView) {
        try {
            if(null != mEmojiPopUpWindowTextView){
                mEmojiPopUpWindowTextView.clearAnimation();
                dismissPopupWindowEAS();
                isLongClickFlag = false;

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "scaleX", 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "scaleY", 1f);
                ObjectAnimator translateY = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "translationY", 0);
                scaleX.setDuration(0);
                scaleY.setDuration(0);
                translateY.setDuration(0);

                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleX)
                        .with(scaleY)
                        .with(translateY);
                scaleDown.start();
            }
            mEmojiAsStickerCurrentPhase = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the text four times and moves it up 194 px over the full hold time, so the growth ends
     * as the countdown fires, while a 50 ms side-to-side shake repeats and reverses 50 times.
     */
    private void mScaleAndTranslatePopupTextView(TextView mEmojiPopUpWindowTextView) {
        try {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "scaleX", 4f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "scaleY", 4f);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "translationY", -194f);
            ObjectAnimator translateXShake = ObjectAnimator.ofFloat(mEmojiPopUpWindowTextView, "translationX", 0, 3f, 5f, 3f, 0, -3f, -5f, -3f, 0);
            scaleX.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            scaleY.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            translateY.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            translateXShake.setRepeatCount(50);
            translateXShake.setRepeatMode(ObjectAnimator.REVERSE);
            translateXShake.setDuration(50);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.play(scaleX)
                    .with(scaleY)
                    .with(translateY)
                    .with(translateXShake);
            animSetXY.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives an already completed Completable after the first successful start, so later sends skip
     * restarting the context.
     */
    private Completable startRenderingContext() {
        if (isRenderingContextStarted) {
            return Completable.complete();
        }
        return renderingContext.start().doOnComplete(() -> isRenderingContextStarted = true);
    }

    private void updatePreferences(@NonNull StickerEmojiPrefUpdate stickerEmojiPrefUpdate) {
        EMOJI_AS_STICKER_PHASE_COUNT = stickerEmojiPrefUpdate.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = stickerEmojiPrefUpdate.getTotalDuration();
        // When the input field cannot show GIFs or stickers, the phase count becomes -1 and every
        // hold returns at once.
        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon) {
            EMOJI_AS_STICKER_PHASE_COUNT = -1;
        }
    }

    /**
     * Disposing the bag cancels a pending fetch or send; under RxJava rules, anything added to a
     * disposed CompositeDisposable is disposed at once.
     */
    public void dispose() {
        try {
            disposable.dispose();
            renderingContext.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void onEmojiHold(Emoji item, View mEmojiStickyView) {
        try {
            // Ignore repeated holds in quick succession, or when emoji-as-sticker is disabled
            if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200 || EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                return;
            }
            // Read before the debounce time is stored and before the popup resets; the lambdas
            // below capture this string.
            String mBigmoji = item.getDefaultEmoji(emojiType);
            mLastOnLongClickTime = SystemClock.elapsedRealtime();
            // Clears any popup and animation left by an earlier hold before a new one starts.
            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);

            if (bigmojiSoundManager != null) {
                bigmojiSoundManager.stopSound();
            }

            // A timer from an earlier hold must not be picked up by this hold's release.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            isLongClickFlag = true;
            // The result is handled on the main thread because it builds and shows a popup and
            // starts a CountDownTimer.
            Disposable disposableSubscribeBigmoji = BigmojiManagerKt
                    .getBigmoji(bigmojiSearchManager, mBigmoji, supportedMimeTypes, true)
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(bigmojiBobbleContent -> {
                        if (KeyboardSettings2.getBooleanSetting("bigMojiSoundsEnabled")) {
                            if (bigmojiSoundManager != null) {
                                bigmojiSoundManager.playEnlarge(bigmojiBobbleContent);
                            }
                        }
                        stickerPopupChildTextView.setText(mBigmoji);
                        Rect mEmojiStickyViewRect = new Rect();
                        mEmojiStickyView.getGlobalVisibleRect(mEmojiStickyViewRect);
                        // The popup is three key widths wide and nine key heights tall.
                        popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView, mEmojiStickyView.getWidth() * 3, mEmojiStickyView.getHeight() * 9, false);
                        popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                        // Places the popup one key width left of the key, so it centres over it,
                        // and 5.5 key heights above its top. For a 40x50 key at left 100, top 600,
                        // the 120x450 popup appears at x 60, y 325.
                        popupWindowEmojiAsSticker.showAtLocation(mEmojiStickyView, Gravity.TOP | Gravity.START, (mEmojiStickyViewRect.left - (mEmojiStickyView.getWidth())), (int) (mEmojiStickyViewRect.top - (mEmojiStickyView.getHeight() * 5.5)));
                        // When the timer runs out while still held, the bigmoji is sent
                        countDownTimer = new CountDownTimer((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT, EMOJI_AS_STICKER_TIME_FACTOR) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Counts a phase on each tick unless exactly 1 ms is left.
                                if (millisUntilFinished != 1) mEmojiAsStickerCurrentPhase++;
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    if (bigmojiSoundManager != null) {
                                        bigmojiSoundManager.stopSound();
                                    }
                                    isLongClickFlag = false;
                                    // The send waits for the rendering context to start. It is
                                    // added to the bag so dispose() can drop it, and the reset
                                    // runs again through the callback passed to doFinally.
                                    disposable.add(startRenderingContext().andThen(BigmojiShareUtilKt.sendBigmojiRx(bigmojiBobbleContent, emojiType, true, renderingContext.getRenderingContext(), bigmojiSoundManager, stickerPopupChildTextView, "kb_emoji_screen"))
                                            .observeOn(BobbleSchedulers.main())
                                            .doFinally(() -> BigmojiManager.this.mResetEmojiAnimationsAndOthers(stickerPopupChildTextView))
                                            .subscribe(unit -> {}, Throwable::printStackTrace));
                                    // Resets right away, without waiting for the send, so the
                                    // popup closes as soon as sending begins.
                                    mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                        // Starts the growth after the timer, so both run over the same span.
                        mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                    }, Throwable::printStackTrace);
            disposable.add(disposableSubscribeBigmoji);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing before the content arrives finds no timer and returns; the timer made later then
     * runs to its timeout.
     */
    public void onEmojiRelease() {
        try {
            if (null == countDownTimer) {
                return;
            }
            if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                countDownTimer.cancel();
            }
            // Calling onFinish by hand sends now instead of waiting, and onFinish clears the flag,
            // so a later release sends nothing.
            if (isLongClickFlag) {
                countDownTimer.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only closes the popup; the timer, subscriptions and rendering context are left to dispose().
     */
    public void selfDestroy(){
        dismissPopupWindowEAS();
    }

}
