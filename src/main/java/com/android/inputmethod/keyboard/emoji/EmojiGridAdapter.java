/*
 * Feeds a RecyclerView grid of emoji for one category page, either the recent list (category -1)
 * or a list loaded once from EmojiUnicodeMapper, and turns taps into text input and long presses
 * into shared stickers. A tap sends the emoji through KeyboardActionListener; emoji with skin
 * variants go through GestureClickListener and can open EmojiVariantPopup, whose pick comes back
 * through onVariantSelection. A long press shows a popup in which the emoji grows while a
 * CountDownTimer raises a phase counter. Releasing or letting the timer end sends the emoji as a
 * rendered image or an animated file, and dragging away cancels. The phase counter, long-press
 * flag and popup window are adapter fields, so every cell's handlers read and reset the same
 * state.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.analytics.StickerAnalyticsLogger;
import com.lorlemex.keyboard.managers.EmojiStickerRegistry;
import com.lorlemex.keyboard.managers.GestureClickListener;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.interfaces.ClickGestureCallback;
import com.lorlemex.keyboard.interfaces.GifSharingKeyboard;
import com.lorlemex.keyboard.preferences.KeyboardPreferences;
import com.lorlemex.keyboard.preferences.EmojiStickerConfig;
import com.lorlemex.keyboard.stickers.StickerPackageChecker;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.EmojiInputLock;
import com.lorlemex.keyboard.utils.EmojiBitmapRenderer;
import com.lorlemex.keyboard.utils.FileUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the callback of the EmojiVariantPopup it creates, receiving the variant the user
 * picks.
 */
public class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements EmojiVariantPopup.VariantsPopupInterface {
    private final Context mContext;
    /**
     * Created once with this adapter as its callback and used by every cell's double-click path.
     */
    private final EmojiVariantPopup variantPopup;
    /**
     * Passed to every Emoji and mapper call to choose which form of an emoji is shown, sent and
     * listed.
     */
    private final int emojiType;
    /**
     * -1 marks the recent page: it is refetched on every updateList, and taps on it are not added
     * to recents again.
     */
    private final int mCategory;
    private final int padding;
    /**
     * Inflated once in the constructor and reused as the content of each long-press popup; the
     * text view is what the grow animation enlarges.
     */
    private final TextView stickerPopupChildTextView;
    private final View stickerPopupView;
    private List<Emoji> mCurrentItems;
    private KeyboardActionListener mListener;
    private EmojiUnicodeMapper mEmojiUnicodeMapper;
    /**
     * Set after the first load of a non-recent page so later updateList calls skip reloading.
     */
    private boolean mIsUpdated = false;

    /**
     * Non-null only while a long-press popup is open; dismissPopupWindowEAS closes it and clears
     * the field.
     */
    private PopupWindow popupWindowEmojiAsSticker;
    /**
     * Number of growth phases; -1 switches off the long-press sticker feature for cells bound
     * afterwards. Replaced from preferences in the constructor.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = 3;

    /**
     * Press and release points in the cell's own coordinates, compared on release to tell a hold
     * from a drag away.
     */
    private Point mTouchEmojiPointActionDown = new Point(0, 0);
    private Point mTouchEmojiPointActionUp = new Point(0, 0);
    /**
     * Growth phase of the current long press: starts at 1, raised by timer ticks, put back to 1 by
     * mResetEmojiAnimationsAndOthers.
     */
    private int mEmojiAsStickerCurrentPhase = 1;
    /**
     * Milliseconds per phase: the timer interval, and multiplied by the phase count, the length of
     * both the timer and the grow animation.
     */
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    private int mEmojiMaxWidth = 512;
    private int mEmojiMinWidth = 100;
    /**
     * True from a long press that opened the popup until the next reset; release handling and
     * sendEmojiAsSticker act only while it is set.
     */
    private boolean isLongClickFlag = false;
    /**
     * Elapsed-realtime of the last accepted long press; a new one is refused until 1200 ms have
     * passed.
     */
    private long mLastOnLongClickTime = 0L;
    /**
     * When false, a release after dragging away still sends the sticker instead of cancelling.
     */
    private boolean shouldEnableBigmojiCancelOperation = true;
    /**
     * Bound to the looper of the thread that builds the adapter; runs the delayed send after the
     * timer finishes.
     */
    private final Handler handler = new Handler();

    EmojiGridAdapter(int mCategory, KeyboardActionListener mListener, EmojiUnicodeMapper mEmojiUnicodeMapper, Context context, StickerEmojiPrefUpdate stickerEmojiPrefUpdate, int type, int padding) {
        this.mCategory = mCategory;
        this.mListener = mListener;
        this.mCurrentItems = new ArrayList<>();
        this.mEmojiUnicodeMapper = mEmojiUnicodeMapper;
        this.emojiType = type;
        this.padding = padding;
        this.variantPopup = new EmojiVariantPopup(this);
        this.mContext = context;
        // Inflated without a parent so it can later be handed to a PopupWindow as its content.
        stickerPopupView = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_emoji_as_sticker, null);
        stickerPopupChildTextView = (TextView) stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);

        // Must run before any bind, because setUpViewHolderOne reads the phase count to decide
        // whether long-press listeners are attached at all.
        updatePreferences(stickerEmojiPrefUpdate);


    }

    /**
     * Sticker values come from the passed update object, while the cancel switch is read from
     * KeyboardPreferences.
     */
    private void updatePreferences(StickerEmojiPrefUpdate stickerEmojiPrefUpdate) {
        shouldEnableBigmojiCancelOperation = KeyboardPreferences.getInstance().isBigmojiCancelEnabled();
        EMOJI_AS_STICKER_PHASE_COUNT = stickerEmojiPrefUpdate.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = stickerEmojiPrefUpdate.getTotalDuration();
        mEmojiMaxWidth = stickerEmojiPrefUpdate.getMaxWidth();
        mEmojiMinWidth = stickerEmojiPrefUpdate.getMinWidth();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell uses the same layout; viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoticon_grid_item, parent, false);
        return new ViewHolderOne(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderOne viewHolderOne = (ViewHolderOne) holder;
        setUpViewHolderOne(viewHolderOne, position);
    }

    @Override
    public int getItemCount() {
        // mCurrentItems is null after selfDestroy, so the grid then reports zero items instead of
        // throwing.
        return mCurrentItems == null ? 0 : mCurrentItems.size();
    }

    /**
     * Sets up the contents of Emoji grid item views
     *
     * @param holder   the view holder of current item
     * @param position the position of current item
     */
    private void setUpViewHolderOne(final ViewHolderOne holder, final int position) {
        // Listeners are replaced on every bind, so each closure captures the emoji bound here;
        // click paths use getAdapterPosition for the live position, while the sticker send uses
        // this bind-time position.
        final Emoji emoji = mCurrentItems.get(position);
        holder.emojiText.setText(emoji.getDefaultEmoji(emojiType));
        // Emoji with skin variants: a single tap opens the variant popup until a skin has been
        // chosen and inserts directly after that; a double tap always opens the popup.
        if (emoji.hasSkinTypes(emojiType)) {
            holder.variantIndicator.setVisibility(View.VISIBLE);
            ClickGestureCallback clickGestureCallback = new ClickGestureCallback() {
                @Override
                public void onSingleClick(View view) {
                    if (emoji != null && holder != null) {
                        if (!emoji.isSkinSelected())
                            onEmojiDoubleClick(emoji, view, holder.getAdapterPosition());
                        else onEmojiSingleClick(emoji, holder.getAdapterPosition());
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    if (emoji != null && holder != null)
                        onEmojiDoubleClick(emoji, view, holder.getAdapterPosition());
                }
            };
            holder.emojiTextContainer.setOnClickListener(new GestureClickListener(clickGestureCallback));
        } else {
            holder.variantIndicator.setVisibility(View.GONE);
            holder.emojiTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emoji != null && holder != null)
                        onEmojiSingleClick(emoji, holder.getAdapterPosition());
                }
            });
        }

        // With a phase count of -1 neither the long-click nor the touch listener is set, so the
        // cell reacts only to taps.
        if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {

            // Each tick while the emoji is held grows the sticker by one phase
            CountDownTimer mCountDownTimer = new CountDownTimer(EMOJI_AS_STICKER_PHASE_COUNT * EMOJI_AS_STICKER_TIME_FACTOR, EMOJI_AS_STICKER_TIME_FACTOR) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick that reports exactly 1 ms left does not add a phase.
                    if (millisUntilFinished != 1) {
                        mEmojiAsStickerCurrentPhase++;
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        // The send waits 100 ms and is followed by the reset; sendEmojiAsSticker
                        // must run first because it reads the phase and long-press flag that the
                        // reset clears.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendEmojiAsSticker(holder.emojiText.getText().toString(), "global", position);
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                                handler.removeCallbacks(this);
                            }
                        }, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };


            holder.emojiTextContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {

                        // Returning false leaves the press unconsumed, so the view performs its
                        // normal click on release.
                        if (EmojiInputLock.isLocked()) return false;
                        // The target app must accept shared images and the feature must be
                        // switched on in EmojiStickerConfig.
                        if (!AppUtils.canShareImage(KeyboardSwitcher.getInstance().getCurrentPackageName(), mContext, KeyboardSwitcher.getInstance())) {
                            return false;
                        }
                        if (!EmojiStickerConfig.getInstance().isEmojiAsStickerEnabled())
                            return false;

                        SoundManager.getInstance().initEmojiSounds(BobbleApp.getInstance().getApplicationContext());
                        // Accepts a press only 1200 ms or more after the last accepted one.
                        // Example: last accepted at 5000, now 5900 gives 900, so the press is
                        // refused.
                        if ((SystemClock.elapsedRealtime() - mLastOnLongClickTime) >= 1200 && EMOJI_AS_STICKER_PHASE_COUNT != -1) {

                            if(KeyboardSwitcher.getInstance().getCurrentPackageName()==null)
                                return false;

                            // Also needs the input field to allow GIF and sticker icons, a
                            // supported sticker package, and an app other than this keyboard's own
                            // package.
                            if (!(Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon && StickerPackageChecker.getInstance().isPackageSupported(KeyboardSwitcher.getInstance().getCurrentPackageName()) && !KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase("com.lorlemex.keyboard"))) {
                                return false;
                            }

                            try {
                                JSONObject logJsonObject = new JSONObject();
                                // Logs the phase at press time, the time since the previous
                                // accepted press, and the emoji's first index in the list.
                                logJsonObject.put("", emoji.getDefaultEmoji(emojiType));
                                logJsonObject.put("type", "global");
                                logJsonObject.put("size", "" + mEmojiAsStickerCurrentPhase);
                                logJsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                                logJsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                                logJsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                                logJsonObject.put("position", mCurrentItems.indexOf(emoji));
                                StickerAnalyticsLogger.logEmojiStickerLongPress("", logJsonObject);
                            } catch (JSONException e) { e.printStackTrace(); }

                            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(holder.emojiText.getText().toString(), false);

                            // The time is stored before the reset, which clears any popup, flag or
                            // scale left from an earlier press.
                            mLastOnLongClickTime = SystemClock.elapsedRealtime();
                            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            isLongClickFlag = true;
                            stickerPopupChildTextView.setText(holder.emojiText.getText().toString());

                            Rect locationOfViewonScreen = new Rect();
                            // Screen coordinates of the visible part of the cell anchor the popup.
                            view.getGlobalVisibleRect(locationOfViewonScreen);

                            // The popup is three cells wide and nine tall, placed one cell width
                            // left and 5.5 cell heights above the cell. Example: a 100x120 cell at
                            // (400, 1500) gives a 300x1080 popup at (300, 840), with the cell in
                            // its middle column.
                            popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView, view.getWidth() * 3, view.getHeight() * 9, false);
                            popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                            popupWindowEmojiAsSticker.showAtLocation(view, Gravity.TOP | Gravity.START, locationOfViewonScreen.left - view.getWidth(), (int) (locationOfViewonScreen.top - view.getHeight() * 5.5));
                            // Timer and grow animation start together and run for the same phase
                            // count times time factor.
                            mCountDownTimer.start();
                            mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                            return true;
                        } else
                            return false;

                    } catch (Exception e) {
                        // An exception still reports the long click as handled, so no normal click
                        // follows.
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            // Always returns false, so the view's own click and long-click handling still gets
            // every event; this listener only watches press and release.
            holder.emojiTextContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (EmojiInputLock.isLocked())
                        return false;

                    if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            mTouchEmojiPointActionDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            mTouchEmojiPointActionUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());

                            // Stopping the timer first ends phase growth; the branches below call
                            // onFinish directly to send.
                            mCountDownTimer.cancel();
                            // Straight-line distance between press and release. Example: down (10,
                            // 10), up (70, 90) gives 100, which sends on a cell 120 wide and
                            // cancels on one 80 wide.
                            double distance = Math.sqrt(Math.pow(mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x, 2) + Math.pow(mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y, 2));

                            // Each branch needs an active long press, so short taps pass through
                            // untouched.
                            if (!shouldEnableBigmojiCancelOperation && isLongClickFlag) {
                                // With cancelling switched off, every release of a long press
                                // sends.
                                mCountDownTimer.onFinish();
                            } else if (distance < holder.emojiTextContainer.getWidth() && isLongClickFlag) {
                                mCountDownTimer.onFinish();
                            } else if (distance > holder.emojiTextContainer.getWidth() && isLongClickFlag) {

                                // Dragging farther than the cell width cancels: stop sound, cancel
                                // log, then reset without sending.
                                AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
                                try {
                                    JSONObject logJsonObject = new JSONObject();
                                    logJsonObject.put("", emoji.getDefaultEmoji(emojiType));
                                    logJsonObject.put("type", "global");
                                    logJsonObject.put("size", "" + mEmojiAsStickerCurrentPhase);
                                    logJsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                                    logJsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                                    logJsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                                    logJsonObject.put("position", mCurrentItems.indexOf(emoji));
                                    StickerAnalyticsLogger.logEmojiStickerCancelled("", logJsonObject);
                                } catch (JSONException e) { e.printStackTrace(); }


                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            }
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Method called when a Emoji is clicked
     *
     * @param emoji the emoji object which is clicked
     */
    public void onEmojiSingleClick(Emoji emoji, int emoji_position) {
        // Inserts through onTapEmoji; does nothing once selfDestroy has cleared the listener.
        if (emoji != null && mListener != null) {
            mListener.onTapEmoji(emoji.getDefaultEmoji(emojiType));
            // Taps on the recent page are not added to recents again.
            if (mCategory != -1)
                RecentEmojiHolder.getInstance().addToRecent(emoji);
            GifAnalytics.logEmojiTap(emoji.getDefaultEmoji(emojiType), "", emoji_position, "");

        }
    }

    /**
     * Method called when a Emoji is double clicked
     *
     * @param emoji the emoji object which is clicked
     * @param view  the view of emoji
     */
    public void onEmojiDoubleClick(Emoji emoji, View view, int pos) {
        // Only emoji with skin variants open the popup; onCancelInput runs before it is shown.
        if (emoji != null && mListener != null && emoji.hasSkinTypes(emojiType)) {
            mListener.onCancelInput();
            variantPopup.show(view, emoji, pos, padding, emojiType);
        }
    }

    /**
     * Updates the emoji category page information from data source
     */
    public void updateList() {
        // The recent page is refetched on every call; other pages load from the mapper only on the
        // first call.
        if (mCategory == -1) {
            mCurrentItems = RecentEmojiHolder.getInstance().getRecentEmojiList(emojiType);
            notifyDataSetChanged();
        } else if (!mIsUpdated) {
            mCurrentItems = mEmojiUnicodeMapper.getEmoticonList(mCategory, emojiType);
            notifyDataSetChanged();
            mIsUpdated = true;
        }
    }

    private void dismissPopupWindowEAS() {
        // Calling this with no popup open does nothing, so resets may call it at any time.
        if (popupWindowEmojiAsSticker != null) {
            popupWindowEmojiAsSticker.dismiss();
            popupWindowEmojiAsSticker = null;
        }
    }

    private void sendEmojiAsSticker(final String EMOJI_CHARACTOR_FOR_EMOJI_STICKER, String type, int pos) {
        // The stop sound plays on every call, even when nothing is sent.
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);

        // Sends only while the long press is active and at least one tick has raised the phase
        // above 1.
        if (mEmojiAsStickerCurrentPhase > 1 && isLongClickFlag) {
            // Animated emoji are shared to WhatsApp as GIF, everything else as a rendered bitmap
            String strCurrentAppName = KeyboardSwitcher.getInstance().getCurrentPackageName();
            boolean isWhatsApp = strCurrentAppName != null && (strCurrentAppName.equalsIgnoreCase("com.whatsapp") || strCurrentAppName.equalsIgnoreCase("com.whatsapp.w4b"));
            // WhatsApp with an animated file for this emoji gets that file shared; every other
            // case renders a still image.
            boolean canShowLottie = EmojiStickerRegistry.getInstance().getAnimatedEmojiPaths().containsKey(EMOJI_CHARACTOR_FOR_EMOJI_STICKER);
            if (isWhatsApp && canShowLottie) {
                sendBigMojiAnimation(EMOJI_CHARACTOR_FOR_EMOJI_STICKER, type);
            } else {
                // The still-image path always renders at phase 3, whatever phase the hold reached;
                // the value is copied to a final local for the background callable.
                mEmojiAsStickerCurrentPhase = 3;
                final int stickerPhase = mEmojiAsStickerCurrentPhase;
                // Rendering and saving run on the io scheduler; sound, sharing and feedback run on
                // the main thread in onSuccess.
                Single.fromCallable(new Callable<Uri>() {
                    @Override
                    public Uri call() {

                        Bitmap renderOftheEmoji;
                        // A downloaded static image is preferred; if it fails to load, the
                        // character itself is drawn. Either bitmap is then fit to 512.
                        if (EmojiStickerRegistry.getInstance().getStaticEmojiPaths().containsKey(EMOJI_CHARACTOR_FOR_EMOJI_STICKER)) {

                            Bitmap bmGif = EmojiBitmapRenderer.loadPhaseBitmap(EmojiStickerRegistry.getInstance().getStaticEmojiPaths().get(EMOJI_CHARACTOR_FOR_EMOJI_STICKER), stickerPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                            if (bmGif != null) {
                                renderOftheEmoji = EmojiBitmapRenderer.fitToSize(bmGif,512, EMOJI_CHARACTOR_FOR_EMOJI_STICKER, mContext);
                            } else {
                                renderOftheEmoji = EmojiBitmapRenderer.renderEmojiBitmap(EMOJI_CHARACTOR_FOR_EMOJI_STICKER, stickerPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                                renderOftheEmoji = EmojiBitmapRenderer.fitToSize(renderOftheEmoji, 512, EMOJI_CHARACTOR_FOR_EMOJI_STICKER, mContext);
                            }

                        } else {
                            renderOftheEmoji = EmojiBitmapRenderer.renderEmojiBitmap(EMOJI_CHARACTOR_FOR_EMOJI_STICKER, stickerPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                            renderOftheEmoji = EmojiBitmapRenderer.fitToSize(renderOftheEmoji,512, EMOJI_CHARACTOR_FOR_EMOJI_STICKER, mContext);

                        }

                        return EmojiBitmapRenderer.saveAsUri(renderOftheEmoji, mContext);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        try {

                            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(EMOJI_CHARACTOR_FOR_EMOJI_STICKER, true);

                            // Sharing needs both a target package and a saved Uri; otherwise only
                            // the sound and the shared flag follow.
                            if (KeyboardSwitcher.getInstance().getCurrentPackageName() != null && uri != null && KeyboardSwitcher.getInstance() != null) {
                                AppUtils.shareImage(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(), "",
                                        uri, KeyboardSwitcher.getInstance());
                            }
                            if (popupWindowEmojiAsSticker != null && popupWindowEmojiAsSticker.getContentView() != null)
                                AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                            KeyboardPreferences.getInstance().setEmojiStickerShared(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A render or save failure is only printed; nothing is shared.
                        e.printStackTrace();
                    }
                });
            }


            // The log is written as soon as the send starts, so for the still-image path it comes
            // before the async share finishes.
            try {
                JSONObject logJsonObject = new JSONObject();
                logJsonObject.put("", EMOJI_CHARACTOR_FOR_EMOJI_STICKER);
                logJsonObject.put("type", type);
                logJsonObject.put("size", "");
                logJsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                logJsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                logJsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                logJsonObject.put("position", pos);
                if (isWhatsApp && canShowLottie) {
                    logJsonObject.put("image_type", "animated");
                    logJsonObject.put("image_source", "server");
                    String path = EmojiStickerRegistry.getInstance().getAnimatedEmojiPaths().get(EMOJI_CHARACTOR_FOR_EMOJI_STICKER);
                    // Keeps the last path segment minus its first 23 characters. Example: a
                    // 30-character file name logs its last 7; a shorter name throws, and the empty
                    // catch skips the whole log.
                    logJsonObject.put("image_filename", path.split("/")[path.split("/").length - 1].substring(23));
                } else {
                    logJsonObject.put("image_type", "static");
                    if (EmojiStickerRegistry.getInstance().getStaticEmojiPaths().containsKey(EMOJI_CHARACTOR_FOR_EMOJI_STICKER)) {
                        logJsonObject.put("image_source", "server");
                        String path = EmojiStickerRegistry.getInstance().getStaticEmojiPaths().get(EMOJI_CHARACTOR_FOR_EMOJI_STICKER);
                        logJsonObject.put("image_filename", path.split("/")[path.split("/").length - 1].substring(23));
                    } else {
                        // Without a downloaded file the image comes from the character, logged
                        // with an empty filename.
                        logJsonObject.put("image_source", "unicode");
                        logJsonObject.put("image_filename", "");
                    }
                }

                StickerAnalyticsLogger.logEmojiStickerShared("", logJsonObject);
            } catch (Exception e) {
            }
        }
    }

    private void mResetEmojiAnimationsAndOthers(TextView popupEmoji) {

        // Clears any running animation and the popup, then snaps scale and translation back with
        // zero-duration animators so the next press starts from normal size.
        popupEmoji.clearAnimation();
        dismissPopupWindowEAS();
        isLongClickFlag = false;

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(popupEmoji, "scaleX", 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(popupEmoji, "scaleY", 1f);
        ObjectAnimator translateDown = ObjectAnimator.ofFloat(popupEmoji, "translationY", 0f);

        scaleDownX.setDuration(0);
        scaleDownY.setDuration(0);
        translateDown.setDuration(0);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY).with(translateDown);
        scaleDown.start();

        // Phase goes back to 1 last, after the flag is cleared, so a later send sees no active
        // press.
        mEmojiAsStickerCurrentPhase = 1;
    }

    private void mScaleAndTranslatePopupTextView(TextView popupEmoji) {

        // Grows the text to four times its size and lifts it by 48.5 * 4 = 194 pixels over phase
        // count times time factor, e.g. 900 ms for 3 x 300.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(popupEmoji, "scaleX", 4.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(popupEmoji, "scaleY", 4.0f);
        ObjectAnimator translateDown = ObjectAnimator.ofFloat(popupEmoji, "translationY", -48.5f*4.0f);

        // Sideways shake between -5 and 5 pixels, 50 ms per pass, played 51 times with direction
        // reversing each repeat, about 2.55 s in all.
        ObjectAnimator fly = ObjectAnimator.ofFloat(popupEmoji, "translationX", 0, 3, 5, 3, 0, -3, -5, -3, 0);


        scaleDownX.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        scaleDownY.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        translateDown.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);


        fly.setRepeatCount(50);
        fly.setRepeatMode(ValueAnimator.REVERSE);
        fly.setDuration(50);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY).with(translateDown).with(fly);
        scaleDown.start();
    }

    /**
     * Releases data and listener and closes both popups; afterwards getItemCount returns 0 and tap
     * handlers do nothing.
     */
    public void selfDestroy() {
        mEmojiUnicodeMapper = null;
        mCurrentItems = null;
        mListener = null;
        EmojiVariantPopup.dismiss();
        dismissPopupWindowEAS();
    }

    /**
     * Adds the pick to recents, inserts it as text and rebinds the cell so its text is read again
     * from getDefaultEmoji.
     */
    @Override
    public void onVariantSelection(Emoji selectedEmoji, int emojiPosition) {
        if (mListener != null && selectedEmoji != null) {
            RecentEmojiHolder.getInstance().addToRecent(selectedEmoji);
            mListener.onTextInput(selectedEmoji.getDefaultEmoji(emojiType), 0);
            notifyItemChanged(emojiPosition);
        }
    }


    private void sendBigMojiAnimation(String emoji, String typeOfFile) {

        // Shares only when the animated file is accessible, exists on disk and has a content Uri;
        // the shared flag and feedback follow only if shareGif reports success.
        String url = EmojiStickerRegistry.getInstance().getAnimatedEmojiPaths().get(emoji);
        if (FileUtils.isFileAccessible(mContext, url)) {
            File urlFile = new File(url);
            if (urlFile.exists()) {
                Uri gIFMetaDataQueryUri = AppUtils.getContentUri(mContext, url);
                GifSharingKeyboard gifSharingKeyboard = KeyboardSwitcher.getInstance();

                if (gIFMetaDataQueryUri != null && gifSharingKeyboard != null && gifSharingKeyboard.shareGif(gIFMetaDataQueryUri)) {
                    KeyboardPreferences.getInstance().setEmojiStickerShared(true);
                    if (popupWindowEmojiAsSticker != null)
                        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                }
            }
        }
    }

    /**
     * Define a viewHolder to hold the reference to the views inside an Emoji item
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {

        /**
         * Views of one grid cell, looked up once per holder; the container carries every click,
         * long-click and touch listener.
         */
        public EmojiTextView emojiText;
        private final ImageView variantIndicator;
        private final RelativeLayout emojiTextContainer;

        ViewHolderOne(View v) {
            super(v);
            emojiText = (EmojiTextView) v.findViewById(R.id.emojiText);
            emojiTextContainer = v.findViewById(R.id.emojiTextContiner);
            variantIndicator = v.findViewById(R.id.variantAvailable);
        }
    }
}
