/*
 * Shows a keyboard strip with two swipeable pages in a ViewPager built by the inner
 * EmojiPageAdapter: page 0 is a row of emoji cells, page 1 holds the digits 1 to 0. Callers push
 * suggestions through setEmojiData or setEmojiDataNew. Both rebuild mEmojiList, then either
 * rewrite the existing cells through itemRenderer or, when no emoji row exists yet, make the
 * adapter rebuild its pages. Taps go to the EmojiNumberRowInterface listener. A long press on an
 * emoji, when preference gates allow, fetches bigmoji content, shows an enlarging popup and sends
 * the content after a countdown or on release. The view also fills an optional ad icon, inflated
 * from a ViewStub, with native ads or downloaded static icons, runs swipe hints and tutorials, and
 * keeps Rx subscriptions in two CompositeDisposables that are cleared on detach.
 */
package com.lorlemex.keyboard.emojirow;

import analytics.AdEventLogger;
import analytics.ContentEventLogger2;
import analytics.EmojiTutorialLogger;
import analytics.TypingStats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import app.database.dao.UrlDao;
import app.language.ActiveLayouts;
import app.prefs.AdsPlacementsPrefs;
import app.prefs.AdsPrefs;
import app.prefs.AppPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.SslPinningPrefs;
import app.threading.MainThreadScheduler;
import app.util3.AppUtils;
import app.util3.FileUtils;
import app.util3.KeyboardSettings2;
import app.util3.Logger;
import app.util3.StorageUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import rendering.BigmojiRenderingContext;

import callbacks.DownloadCallback;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.keyboard.emoji.NumberRowVariantPopup;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.androidnetworking.error.ANError;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.AppNextAd;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.appnext.NativeAdsLoader;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;
import com.lorlemex.keyboard.custom.CustomViewPager;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import emoji.datastore.EmojiDataStoreHelper;
import emoji.suggestions.EmojiSuggestionsModel;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleBackground;

import executors.AppExecutors;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

import network.HttpClient;

import networking.RequestPriority;
import networking.Requests;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

/**
 * Implements the ads loader callback interface, so the loader started for the emoji bar reports
 * loaded ads, displayed ads and errors back to this view through onAdsLoadedForEmojiBar,
 * onAdsDisplayedForEmojiBar and onError.
 */
public class EmojiNumberRowView extends LinearLayout implements NativeAdsLoader.AppNextLoaderAdsForEmojiRowInterface {
    /**
     * Fixed file names inside the resources/AdditionalEmoji folder. The additional-emoji icon
     * names are reused on every download, while the static-ad names get a timestamp prefix in
     * downloadStaticAdIcons, so each static-ad download writes a new file.
     */
    private static String DARK_MODE_ADDITIONAL_EMOJI_FILE_NAME = "emoji-row-additional-emojis-dark-icon.png";
    private static String DARK_MODE_STATIC_ADS_FILE_NAME = "emoji-row-static-ad-emojis-dark-icon.png";
    /**
     * Tag values set on the emoji row's and the number row's LinearLayout by the page adapter.
     */
    private static int EMOJI_ROW_TAG = 1;
    private static String LIGHT_MODE_ADDITIONAL_EMOJI_FILE_NAME = "emoji-row-additional-emojis-light-icon.png";
    private static String LIGHT_MODE_STATIC_ADS_FILE_NAME = "emoji-row-static-ad-light-icon.png";
    private static int NUMBER_ROW_TAG = 2;
    /**
     * Sign applied to every fake-drag step of the swipe hint. It is set to 1 when the animator
     * starts and to -1 when it repeats, so the second pass drags the pager back the way it came.
     */
    private int animFactor;
    private ViewStub appNextAdLayoutStub;
    /**
     * Timer of the current long-press enlargement. onTick advances the phase, and onFinish sends
     * the bigmoji. Releasing the finger cancels the timer and calls onFinish at once.
     */
    private CountDownTimer countDownTimer;
    /**
     * Slide animation of the hint circle. A cell tap while the swipe hint runs cancels and resets
     * it.
     */
    private TranslateAnimation cursorAnimation;
    private View emojiNumberLayout;
    /**
     * Rows found in the emoji suggestion table for the animated emoji. Only the first row's URL is
     * used for the last-icon animation.
     */
    private List<EmojiSuggestionsModel> emojiSuggestionsModels;
    /**
     * Emoji variant type passed to every default-variant lookup. Set it through setEmojiType
     * before emoji data is applied, or variants are picked for type 0.
     */
    private int emojiType;
    /**
     * Receiver of taps, page changes and last-icon clicks. The cell click handlers call it without
     * a null check.
     */
    private EmojiNumberRowInterface mListener;
    /**
     * Created anew for each ad load, and destroyed and cleared on detach.
     */
    private NativeAdsLoader mNativeAdsLoader;
    private CustomViewPager mViewPager;
    private EmojiPageAdapter mViewPagerAdapter;
    private NumberRowVariantPopup numberRowVariantPopup;
    /**
     * Popup of the long press in progress. It is null when none is showing, and
     * dismissPopupWindowEAS nulls it after dismissing.
     */
    private PopupWindow popupWindowEmojiAsSticker;
    /**
     * Enlarging text inside the current long-press popup. sendBigmoji resets this view when it
     * finishes.
     */
    private EmojiTextView stickerPopupChildTextView;
    /**
     * Root of the inflated ad stub, set by the stub's inflate listener. Many methods read null
     * here as "not inflated yet" and inflate instead of filling.
     */
    private RelativeLayout mAppNextAdLayout;
    private AppCompatImageView mCircleTwo;
    private Context mContext;
    /**
     * Cell row of page 0. It is reassigned each time the adapter builds page 0 and is null before
     * that. While it is null, data setters fall back to notifyDataSetChanged.
     */
    private LinearLayout mEmojiLayout;
    /**
     * Random UUID made for each ad load and passed to the loader as the request identifier.
     */
    String mApiRequestIdentifier;
    private ImageView mPage1MarkerView;
    private ImageView mPage2MarkerView;
    private View mPagerView;
    private LinearLayout mParentEmojiLayout;
    final Handler numberRowHandler = new Handler();
    /**
     * Lead ad of the batch on record. updateAdLayout binds the layout only while this is non-null,
     * and compares it with the first candidate to decide between hiding and rebinding.
     */
    private NativeAd firstItemOfNativeAd;
    private LinearLayout mAdLayout;
    /**
     * Main-looper handler that restores the normal last icon after the animated emoji has shown
     * for the configured time.
     */
    private final Handler mBigmmojiTutorialHandler = new Handler(Looper.getMainLooper());
    /**
     * Container and image of the additional-emoji icon at the row's end. Both come from the page 0
     * layout and are null until that page is built.
     */
    private LinearLayout mLastIconContener;
    private ImageView mLastIconImageView;
    /**
     * elapsedRealtime of the last started bigmoji share. A long press within 1200 ms of it is
     * refused. updatePreferences resets it to 0.
     */
    private long mLastOnLongClickTime = 0;
    /**
     * Number of enlargement phases, read from preferences. The value -1 disables long press, the
     * touch handling and the tutorial.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = -1;
    /**
     * True from the moment the popup appears until a reset or a send. A release while it is true
     * sends at once, and sendBigmoji clears it so a later release cannot send again.
     */
    private boolean isLongClickFlag = false;
    /**
     * Milliseconds per phase: the preference total duration divided by the phase count. Example:
     * total 900 and 3 phases give 300 ms ticks and a 900 ms timer and growth animation.
     */
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    private String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * Built-in emoji row. setDefaultEmojis replaces this array with the helper's default array
     * during init, so the lists below only start from these literals.
     */
    private String[] emojis = {"😘", "😂", "😍", "💋", "👌", "😭", "😁", "👍", "🙏"};
    private ArrayList<String> mNumberList = new ArrayList<>(Arrays.asList(this.numbers));
    private ArrayList<String> mEmojiList = new ArrayList<>(Arrays.asList(this.emojis));
    /**
     * Last non-empty suggestion list passed to setEmojiData, returned by getSuggestedEmojiList.
     */
    private ArrayList<String> mSuggestedEmoji = new ArrayList<>(Arrays.asList(this.emojis));
    private ArrayList<String> mTopEmojiExpression = new ArrayList<>(Arrays.asList(this.emojis));
    private HashSet<String> faceEmojis = new HashSet<>(Arrays.asList(this.emojis));
    /**
     * Face-emoji share and previous-word retainer count, both set by setInitialEmojis.
     */
    private int mPermissibleFaceEmojisNo = 4;
    private int mPreviousWordEmojiRetainer = 0;
    /**
     * Touch points of the long-pressed cell, recorded on down and on up or cancel.
     */
    private Point mTouchEmojiPointActionDown = new Point(0, 0);
    private Point mTouchEmojiPointActionUp = new Point(0, 0);
    /**
     * Phase counter. Each timer tick raises it by one, and every reset puts it back to 1.
     */
    private int mEmojiAsStickerCurrentPhase = 1;
    /**
     * Refreshed from preferences in updatePreferences.
     */
    private boolean shouldEnableBigmojiCancelOperation = true;
    /**
     * Bounds for the enlarged emoji, refreshed from preferences in updatePreferences.
     */
    private int mEmojiMaxWidth = 512;
    private int mEmojiMinWidth = 100;
    /**
     * Source label for each row position, such as "OTF", "recent_and_global", "global" or a
     * personalization event type. A tap logs the label at the cell's tag index as "type" when that
     * index is in range.
     */
    private ArrayList<String> emojiSelectedFrom = new ArrayList<>(10);
    /**
     * Single animator reused by every swipe hint. Its listeners are removed before each reuse, so
     * old callbacks do not pile up.
     */
    private ValueAnimator animator = new ValueAnimator();
    /**
     * Last ViewPager scroll state, used to tell a finger swipe from a programmatic page change.
     */
    private int mPreviousState = 0;
    private boolean mUserScroll = false;
    /**
     * Current native ads, each wrapped with a viewed flag, in the order of the last batch.
     */
    private List<AppNextAd> mNativeAdList = new ArrayList<>();
    /**
     * Collects the ads of one load until their count reaches the total the loader announced.
     */
    private List<NativeAd> mTempNativeAds = new ArrayList<>();
    /**
     * Holds long-press, bigmoji-send and boot-completion subscriptions. It is cleared and disposed
     * on detach.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Path last loaded into the last icon, so Glide is not asked again for the same file.
     */
    private String mLastEmojiIconUrl = "";
    private final Random mRand = new Random();
    private String mEmojiUri = "";
    /**
     * Holds the last-icon lookup subscription. It is disposed on detach, so a late result cannot
     * touch the views.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String appliedWatermarkType = null;
    private final Handler mDelayedLoader = new Handler();
    /**
     * First emoji of the latest set given to setEmojiDataNew. It is stored through
     * setAnimatedEmojiId when the last icon is clicked.
     */
    private String mAnimatedEmoji = "";

    /**
     * Callbacks for the host: emoji and text taps, page changes with a flag that tells user swipes
     * apart, and clicks on the additional-emoji icon.
     */
    public interface EmojiNumberRowInterface {
        void onBigMojiTap(String emoji);

        void onClickedLastEmoji();

        void onEmojiTap(String emoji);

        void onRowStateChange(int position, boolean isUserScroll);

        void onTextTap(String text);
    }

    /**
     * Requested row state: TYPE_EMOJI selects page 0, TYPE_NUMBER selects page 1, and TYPE_BLANK
     * hides the pager and the ad layout.
     */
    public enum ROW_TYPE {
        TYPE_EMOJI,
        TYPE_NUMBER,
        TYPE_BLANK
    }

    /**
     * Each constructor stores the context before init, because init passes mContext to the variant
     * popup.
     */
    public EmojiNumberRowView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * True only for slot 8, the ninth emoji, and only while the additional-emojis icon flag is on.
     * That slot then gets no cell, and the last-icon container takes its place.
     */
    private boolean canOpenEmojiView(int position) {
        return position == 8 && EmojiDataStoreHelper.INSTANCE.getEnableEmojiRowAdditionalEmojisIconCache();
    }

    /**
     * Plays a swipe hint. It shows and slides a circle, then after 300 ms fake-drags the pager
     * through the range 0 to -offset and back, using one animator repeat. With repeatAnimation
     * true, the end callback runs the hint once more with repeat off, so autoAnimate gives exactly
     * two hints.
     */
    private void animateViewPager(final CustomViewPager pager, final int offset, final int duration, final boolean repeatAnimation) {
        this.mCircleTwo = (AppCompatImageView) findViewById(R.id.circle_two);
        this.mCircleTwo.setAlpha(0.6f);
        scaleView(this.mCircleTwo, 100.0f, 200.0f);
        // scaleView hides the circle whenever it is visible, so the circle is made visible again
        // after that call.
        this.mCircleTwo.setVisibility(0);
        // Slides the circle from x = 300 to x = 100 pixels over 300 ms and keeps it at the end
        // position.
        this.cursorAnimation = new TranslateAnimation(300.0f, 100.0f, 0.0f, 0.0f);
        this.cursorAnimation.setDuration(300);
        this.cursorAnimation.setRepeatCount(0);
        this.cursorAnimation.setRepeatMode(0);
        this.cursorAnimation.setFillAfter(true);
        this.mCircleTwo.startAnimation(this.cursorAnimation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A hint already in progress is left alone rather than restarted. The listeners
                // are stripped first because the animator instance is shared across calls.
                if (!EmojiNumberRowView.this.animator.isRunning()) {
                    EmojiNumberRowView.this.animator.removeAllUpdateListeners();
                    EmojiNumberRowView.this.animator.removeAllListeners();
                    EmojiNumberRowView.this.animator.setIntValues(0, -offset);
                    EmojiNumberRowView.this.animator.setDuration((long) duration);
                    // One repeat in restart mode plays the 0 to -offset range twice.
                    // onAnimationRepeat flips animFactor, so the second pass drags the other way.
                    EmojiNumberRowView.this.animator.setRepeatCount(1);
                    EmojiNumberRowView.this.animator.setRepeatMode(1);
                    EmojiNumberRowView.this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Each update drags by animFactor times the current animated value.
                            // Example: with offset 20, the first pass feeds values from 0 down to
                            // -20, multiplied by 1.
                            Integer dragOffset = EmojiNumberRowView.this.animFactor * ((Integer) valueAnimator.getAnimatedValue()).intValue();
                            try {
                                if (pager != null) {
                                    if (!pager.isFakeDragging()) {
                                        // fakeDragBy needs an active fake drag, so one is begun on
                                        // the first update. Any pager exception is logged instead
                                        // of breaking the animation.
                                        pager.beginFakeDrag();
                                    }
                                    pager.fakeDragBy((float) dragOffset.intValue());
                                }
                            } catch (Exception e) {
                                Utils.logException(e);
                            }
                        }
                    });
                    EmojiNumberRowView.this.animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                if (pager != null) {
                                    // Ending the fake drag lets the pager settle back onto a page.
                                    pager.endFakeDrag();
                                }
                            } catch (Exception e) {
                                Utils.logException(e);
                            }
                            if (repeatAnimation) {
                                EmojiNumberRowView.this.animateViewPager(EmojiNumberRowView.this.mViewPager, 20, 800, false);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            EmojiNumberRowView.this.animFactor = 1;
                            if (EmojiNumberRowView.this.mCircleTwo != null) {
                                EmojiNumberRowView.this.mCircleTwo.setAlpha(0.8f);
                                EmojiNumberRowView.this.mCircleTwo.setAnimation(AnimationUtils.loadAnimation(EmojiNumberRowView.this.getContext(), R.anim.fade_out));
                                EmojiNumberRowView.this.scaleView(EmojiNumberRowView.this.mCircleTwo, 200.0f, 100.0f);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                            EmojiNumberRowView.this.animFactor = -1;
                        }
                    });
                    EmojiNumberRowView.this.animator.start();
                }
                handler.removeCallbacks(this);
            }
        }, 300L);
    }

    /**
     * Swaps the last icon for an animated emoji, but only when the current app's input attributes
     * are valid. A background task takes the first emoji of the set, looks it up in the suggestion
     * table, and prefers the stored local file of its URL over the remote URL. The main thread
     * then shows the result circle-cropped at 35 dp and schedules a return to the 21 dp
     * additional-emoji icon.
     */
    private void addAnimationToLastEmojiIcon(final LinkedHashSet<String> emojiSet) {
        String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        if (StringUtils2.isNotEmpty(currentPackageName) && Utils.isValidInput(currentPackageName, Settings.getInstance().getCurrent().mInputAttributes)) {
            Single.fromCallable(new Callable<String>() {
                @Override
                public String call() {
                    try {
                        Iterator<String> iterator = emojiSet.iterator();
                        // The set's first entry becomes mAnimatedEmoji. An empty set leaves the
                        // previous value in place for the lookup.
                        if (iterator.hasNext()) {
                            EmojiNumberRowView.this.mAnimatedEmoji = iterator.next();
                        }
                        EmojiNumberRowView.this.emojiSuggestionsModels = AppDatabase.getInstance().emojiSuggestionDao().findByEmojis(EmojiNumberRowView.this.mAnimatedEmoji);
                        // No suggestion row gives an empty result, so onSuccess loads nothing new.
                        if (EmojiNumberRowView.this.emojiSuggestionsModels.isEmpty()) {
                            return "";
                        }
                        UrlDao urlDao = AppDatabase.getInstance().urlDao();
                        String url = EmojiNumberRowView.this.emojiSuggestionsModels.get(0).getUrl();
                        String localPath;
                        if (urlDao.findByUrl(url) == null) {
                            localPath = "";
                        } else {
                            localPath = urlDao.findByUrl(url).getLocalPath();
                        }
                        EmojiNumberRowView.this.mEmojiUri = localPath;
                        // Without a stored local copy, the remote URL is loaded directly.
                        if (StringUtils2.isEmpty(localPath) && url != null) {
                            EmojiNumberRowView.this.mEmojiUri = url;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any database or lookup exception becomes an empty result, so these
                        // failures reach onSuccess rather than onError.
                        return "";
                    }
                    return EmojiNumberRowView.this.mEmojiUri;
                }
            }).subscribeOn(Schedulers.from(AppExecutors.getInstance().getExecutorProvider().forContentTasks())).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new SingleObserver<String>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onSubscribe(Disposable subscription) {
                    if (EmojiNumberRowView.this.mCompositeDisposable != null) {
                        EmojiNumberRowView.this.mCompositeDisposable.add(subscription);
                    }
                }

                @Override
                public void onSuccess(String iconUri) {
                    // Requires a non-empty URI and a valid context. The session counter and the
                    // "shown this session" flag are raised only when an image is actually
                    // requested.
                    if (StringUtils2.isNotEmpty(iconUri) && Utils.isContextValid(EmojiNumberRowView.this.mContext)) {
                        EmojiNumberRowView.this.mLastIconImageView.getLayoutParams().height = ViewUtils.dpToPxRounded(35.0f, EmojiNumberRowView.this.mContext);
                        EmojiNumberRowView.this.mLastIconImageView.getLayoutParams().width = ViewUtils.dpToPxRounded(35.0f, EmojiNumberRowView.this.mContext);
                        CircleCrop transformation = new CircleCrop();
                        ((RequestBuilder) ((RequestBuilder) Glide.with(EmojiNumberRowView.this.mContext).load(iconUri).transform(transformation)).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))).into(EmojiNumberRowView.this.mLastIconImageView);
                        EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(EmojiDataStoreHelper.INSTANCE.getEmojiAnimationCurrentSessionCountCache() + 1L);
                        EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(true);
                    }
                    // The flag can be true from an earlier call in the same keyboard session, so
                    // the restore is scheduled even when this lookup found nothing.
                    if (EmojiDataStoreHelper.getIsEmojiAnimationShownForKbSession()) {
                        EmojiNumberRowView.this.mBigmmojiTutorialHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Theme theme = ThemeIconManager.getInstance().getTheme();
                                String additionalEmojiIconLocalPath = EmojiNumberRowView.this.getAdditionalEmojiIconLocalPath();
                                // Shrinks the icon back to 21 dp and reloads the downloaded
                                // additional-emoji icon, with the theme's built-in drawable as
                                // placeholder when no file exists.
                                EmojiNumberRowView.this.mLastIconImageView.getLayoutParams().height = ViewUtils.dpToPxRounded(21.0f, EmojiNumberRowView.this.mContext);
                                EmojiNumberRowView.this.mLastIconImageView.getLayoutParams().width = ViewUtils.dpToPxRounded(21.0f, EmojiNumberRowView.this.mContext);
                                if (Utils.isContextValid(EmojiNumberRowView.this.mContext)) {
                                    ((RequestBuilder) ((RequestBuilder) Glide.with(EmojiNumberRowView.this.mContext).load(additionalEmojiIconLocalPath).placeholder(theme.isLightTheme() ? R.drawable.ic_additional_emojis_light_mode : R.drawable.ic_additional_emojis_dark_mode)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(EmojiNumberRowView.this.mLastIconImageView);
                                }
                                EmojiNumberRowView.this.mBigmmojiTutorialHandler.removeCallbacks(this);
                            }
                        }, EmojiDataStoreHelper.getEmojiAnimationDurationForKbSession());
                    }
                }
            });
        }
    }

    /**
     * Stops any playing bigmoji sound. It does nothing when the keyboard has no sound helper.
     */
    private void clearSound() {
        BigmojiSoundManager bigmojiHelper = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiHelper;
        if (bigmojiHelper == null) {
            return;
        }
        bigmojiHelper.stopSound();
    }

    /**
     * Caches the light and then the dark additional-emoji icon under fixed names when the feature
     * flag is on, and deletes the folder when it is off. Each early return ends the whole method,
     * so the dark icon is only reached after a light download has been started.
     */
    public static void downloadAdditionalEmojisIcon() {
        try {
            if (EmojiDataStoreHelper.INSTANCE.getEnableEmojiRowAdditionalEmojisIconCache()) {
                String directoryPath = StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "AdditionalEmoji");
                String lightIconUrl = EmojiDataStoreHelper.INSTANCE.getEmojiRowAdditionalEmojisIconLightThemeUrl();
                String lightFileName = LIGHT_MODE_ADDITIONAL_EMOJI_FILE_NAME;
                String filePathOfAdditionalEmoji = getFilePathOfAdditionalEmoji(lightFileName);
                // An existing file is never re-downloaded, even if the configured URL has changed
                // since.
                if (FileUtils.resourceExists(BobbleApp.getInstance(), filePathOfAdditionalEmoji)) {
                    return;
                }
                // A blank URL wipes the whole folder, taking the other theme's icon with it.
                if (lightIconUrl == null || lightIconUrl.isEmpty()) {
                    StorageUtils.deleteFile(directoryPath);
                    return;
                }
                Requests.DownloadRequestBuilder requestBuilder = HttpClient.download(lightIconUrl, directoryPath, lightFileName);
                RequestPriority priority = RequestPriority.IMMEDIATE;
                // Completion and error callbacks are empty. Readers check whether the file exists
                // when they need it, through getAdditionalEmojiIconLocalPath.
                requestBuilder.setPriority(priority).build().startDownload(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete() {
                    }

                    @Override
                    public void onError(ANError aNError) {
                    }
                });
                String darkIconUrl = EmojiDataStoreHelper.INSTANCE.getEmojiRowAdditionalEmojisIconDarkThemeUrl();
                String darkFileName = DARK_MODE_ADDITIONAL_EMOJI_FILE_NAME;
                String filePathOfAdditionalEmoji2 = getFilePathOfAdditionalEmoji(darkFileName);
                if (FileUtils.resourceExists(BobbleApp.getInstance(), filePathOfAdditionalEmoji2)) {
                    return;
                }
                if (darkIconUrl == null || darkIconUrl.isEmpty()) {
                    StorageUtils.deleteFile(directoryPath);
                    return;
                }
                HttpClient.download(darkIconUrl, directoryPath, darkFileName).setPriority(priority).build().startDownload(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete() {
                    }

                    @Override
                    public void onError(ANError aNError) {
                    }
                });
            } else {
                StorageUtils.deleteFile(StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "AdditionalEmoji"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the light and dark static-ad icons. Each file name gets a millisecond timestamp
     * prefix, and AdsPrefs records the path and URL only after a download completes. A blank URL
     * clears the folder and that theme's stored path, then returns.
     */
    public static void downloadStaticAdIcons(final String lightIcon, final String darkIcon) {
        try {
            if (EmojiDataStoreHelper.INSTANCE.getEnableEmojiRowAdditionalEmojisIconCache()) {
                final String filePath = StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "AdditionalEmoji");
                String lightFileName = LIGHT_MODE_STATIC_ADS_FILE_NAME;
                if (lightIcon == null || lightIcon.isEmpty()) {
                    StorageUtils.deleteFile(filePath);
                    AdsPrefs.getInstance().setLightStaticAdIconPath("");
                    AdsPrefs.getInstance().apply();
                    return;
                }
                // One timestamp serves both files, so a call writes a pair such as
                // t_emoji-row-static-ad-light-icon.png and
                // t_emoji-row-static-ad-emojis-dark-icon.png for the same t.
                final Long timeStamp = System.currentTimeMillis();
                String filePathOfAdditionalEmoji = getFilePathOfAdditionalEmoji(timeStamp + "_" + lightFileName);
                if (FileUtils.resourceExists(BobbleApp.getInstance(), filePathOfAdditionalEmoji)) {
                    return;
                }
                // Downloads only when the URL differs from the one last stored, so an unchanged
                // URL keeps the earlier file and path. The stored URL getter must not return null
                // here.
                if (!AdsPrefs.getInstance().getLightStaticAdIconUrl().equals(lightIcon)) {
                    HttpClient.download(lightIcon, filePath, timeStamp + "_" + lightFileName).setPriority(RequestPriority.IMMEDIATE).build().startDownload(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete() {
                            // The final timestamp captured earlier rebuilds the exact name that
                            // was downloaded, and this path later feeds updateStaticAds.
                            AdsPrefs.getInstance().setLightStaticAdIconPath(filePath + "/" + String.valueOf(timeStamp) + "_" + EmojiNumberRowView.LIGHT_MODE_STATIC_ADS_FILE_NAME);
                            AdsPrefs.getInstance().setLightStaticAdIconUrl(lightIcon);
                            AdsPrefs.getInstance().apply();
                        }

                        @Override
                        public void onError(ANError aNError) {
                        }
                    });
                }
                String darkFileName = DARK_MODE_STATIC_ADS_FILE_NAME;
                if (darkIcon == null || darkIcon.isEmpty()) {
                    StorageUtils.deleteFile(filePath);
                    AdsPrefs.getInstance().setDarkStaticAdIconPath("");
                    AdsPrefs.getInstance().apply();
                    return;
                }
                String filePathOfAdditionalEmoji2 = getFilePathOfAdditionalEmoji(timeStamp + "_" + darkFileName);
                if (FileUtils.resourceExists(BobbleApp.getInstance(), filePathOfAdditionalEmoji2)) {
                    return;
                }
                if (!AdsPrefs.getInstance().getDarkStaticAdIconUrl().equals(darkIcon)) {
                    HttpClient.download(darkIcon, filePath, timeStamp + "_" + darkFileName).setPriority(RequestPriority.IMMEDIATE).build().startDownload(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete() {
                            AdsPrefs.getInstance().setDarkStaticAdIconPath(filePath + "/" + String.valueOf(timeStamp) + "_" + EmojiNumberRowView.DARK_MODE_STATIC_ADS_FILE_NAME);
                            AdsPrefs.getInstance().setDarkStaticAdIconUrl(darkIcon);
                            AdsPrefs.getInstance().apply();
                        }

                        @Override
                        public void onError(ANError aNError) {
                        }
                    });
                }
            } else {
                StorageUtils.deleteFile(StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "AdditionalEmoji"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the file name by theme lightness. It returns "" when that file is absent, which makes
     * callers fall back to the built-in drawables or placeholders.
     */
    private String getAdditionalEmojiIconLocalPath() {
        String fileName = ThemeIconManager.getInstance().getTheme().isLightTheme() ? LIGHT_MODE_ADDITIONAL_EMOJI_FILE_NAME : DARK_MODE_ADDITIONAL_EMOJI_FILE_NAME;
        String path = StorageUtils.buildFilePath(this.mContext, fileName, "resources", "AdditionalEmoji");
        return new File(path).exists() ? path : "";
    }

    /**
     * Walks mNativeAdList in a circle from startIndex and collects up to maxCount ads whose viewed
     * flag equals viewed. Example: five ads, startIndex 3, maxCount 2, with ads 3 and 0 unviewed
     * and ad 4 viewed, visits 3, 4 and 0 and returns ads 3 and 0. A maxCount of zero or less
     * returns an empty list.
     */
    private ArrayList<NativeAd> getAdsByViewedFilter(int startIndex, int maxCount, boolean viewed) {
        ArrayList<NativeAd> arrayList = new ArrayList<>();
        for (int offset = 0; offset < this.mNativeAdList.size() && this.mNativeAdList.size() != arrayList.size() && arrayList.size() < maxCount; offset++) {
            int index = (startIndex + offset) % this.mNativeAdList.size();
            if (this.mNativeAdList.size() > index && this.mNativeAdList.get(index) != null && this.mNativeAdList.get(index).isViewed() == viewed) {
                arrayList.add(this.mNativeAdList.get(index).nativeAd);
            }
        }
        return arrayList;
    }

    /**
     * Same circular walk as getAdsByViewedFilter, fixed to collect viewed ads only.
     */
    private ArrayList<NativeAd> getAllViewed(int startIndex, int maxCount) {
        ArrayList<NativeAd> arrayList = new ArrayList<>();
        for (int offset = 0; offset < this.mNativeAdList.size() && this.mNativeAdList.size() != arrayList.size() && arrayList.size() < maxCount; offset++) {
            int index = (startIndex + offset) % this.mNativeAdList.size();
            if (this.mNativeAdList.size() > index && this.mNativeAdList.get(index) != null && this.mNativeAdList.get(index).isViewed()) {
                arrayList.add(this.mNativeAdList.get(index).nativeAd);
            }
        }
        return arrayList;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private View getEmojiOrNumberItemView(final String label, final int tagIndex, final boolean isEmoji, int position) {
        if (position != 8 || !isEmoji || !canOpenEmojiView(position)) {
            final TextView textView = new EmojiTextView(getContext());
            // Full height with weight 1, so the cells split the row width evenly. Gravity 17
            // centers the text.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 1.0f);
            textView.setText(label);
            textView.setGravity(17);
            textView.setLayoutParams(layoutParams);
            // The tag is the item's index in the source list, which ties the cell to
            // emojiSelectedFrom for logging.
            textView.setTag(Integer.valueOf(tagIndex));
            if (isEmoji) {
                // Unit 1 is dp: emoji are drawn at 20 dp and digits at 22 dp.
                textView.setTextSize(1, 20.0f);
            } else {
                textView.setTextSize(1, 22.0f);
            }
            Theme theme = ThemeIconManager.getInstance().getTheme();
            // White text on dark or missing themes, opaque black text on light themes.
            if (theme == null || !theme.isLightTheme()) {
                textView.setTextColor(-1);
            } else {
                textView.setTextColor(-16777216);
            }
            if (theme != null) {
                textView.setBackground(setKeyBackground(theme));
            }
            textView.setSoundEffectsEnabled(Settings.getInstance().getCurrent().mSoundOn);
            // This second call overrides the first, so the keyboard's own settings decide click
            // sounds.
            textView.setSoundEffectsEnabled(KeyboardSwitcher.getInstance().getBobbleKeyboard().getSettings().getCurrent().mSoundOn);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, textView);
                    try {
                        // A tap during a running swipe hint only stops the hint and is consumed.
                        // No emoji or digit is sent.
                        if (EmojiNumberRowView.this.animator != null && EmojiNumberRowView.this.cursorAnimation != null && EmojiNumberRowView.this.animator.isRunning()) {
                            EmojiNumberRowView.this.animator.cancel();
                            EmojiNumberRowView.this.animator.end();
                            EmojiNumberRowView.this.cursorAnimation.cancel();
                            EmojiNumberRowView.this.cursorAnimation.reset();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String charSequence = textView.getText().toString();
                    if (isEmoji) {
                        EmojiNumberRowView.this.mListener.onEmojiTap(charSequence);
                        String sharedEmojis = EmojiDataStoreHelper.getSharedEmojis();
                        // Appends the tapped emoji to the space-separated history of shared
                        // emojis.
                        EmojiDataStoreHelper.setSharedEmojis(StringUtils2.isEmpty(sharedEmojis) ? charSequence : sharedEmojis + " " + charSequence);
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("emoji", charSequence);
                            // Only tag indices inside emojiSelectedFrom add a "type". A failure
                            // while building the JSON still logs whatever fields were already
                            // added.
                            int intValue = Integer.valueOf(textView.getTag().toString()).intValue();
                            if (intValue >= 0 && intValue < EmojiNumberRowView.this.emojiSelectedFrom.size()) {
                                jSONObject.put("type", EmojiNumberRowView.this.emojiSelectedFrom.get(intValue));
                            }
                            jSONObject.put("source", "emoji_number_row");
                            jSONObject.put("kb_height", KeyboardSwitcher.getInstance().getKeyboardHeight());
                            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                            jSONObject.put("layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
                            jSONObject.put("language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
                            jSONObject.put("language_version", ActiveLayouts.getInstance().getCurrentLayout().getCurrentVersion());
                            if (TypingStats.getMergedLanguageVersions().length() > 0) {
                                jSONObject.put("merged_languages", TypingStats.getMergedLanguageVersions());
                            }
                            if (LanguagePrefs.getInstance().getMergedLatinDictVersion() != 0) {
                                jSONObject.put("merged_dictionary_version", LanguagePrefs.getInstance().getMergedLatinDictVersion());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        KeyboardEventLogger.getInstance().logEvent("share", "shared_emoji", "", "kb_home", 1, jSONObject.toString());
                    } else {
                        // Digit cells send their text and bump the numeric counter instead of
                        // logging a share.
                        EmojiNumberRowView.this.mListener.onTextTap(textView.getText().toString());
                        TypingStats.countNumericEmoji();
                    }
                }
            });
            // This inflated text view is handed to the reset in the long-press error path.
            final TextView popupTextView = (TextView) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.popup_emoji_as_sticker, null).findViewById(R.id.popup_emoji_sticker_view);
            if (isEmoji) {
                textView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                        // Gates for the long press: bigmoji must be supported for the current app,
                        // no Nougat workaround may be needed, and SSL pinning must be enabled.
                        // Returning false leaves the press unconsumed.
                        if (!Utils.isBigmojiSupported(KeyboardSwitcher.getInstance().getCurrentPackageName(), EmojiNumberRowView.this.getContext(), KeyboardSwitcher.getInstance())) {
                            return false;
                        }
                        if (AppUtils.needsNougatWorkaround()) {
                            return false;
                        }
                        if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) {
                            return false;
                        }
                        if (AppUtils.needsNougatWorkaround()) {
                            return false;
                        }
                        // Refuses a press within 1200 ms of the previous share start, and also
                        // when the phase count is -1, which disables the feature.
                        if (SystemClock.elapsedRealtime() - EmojiNumberRowView.this.mLastOnLongClickTime < 1200 || EmojiNumberRowView.this.EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                            return false;
                        }
                        BigmojiSearchManager bigmojiSearchManager = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiSdk;
                        if (bigmojiSearchManager == null) {
                            // Without a search manager, the press is consumed and nothing is
                            // shown.
                            return true;
                        }
                        String[] supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes();
                        if (supportedMimeTypes == null) {
                            // A null list of supported MIME types becomes an empty one, so the
                            // search gets no supported types.
                            supportedMimeTypes = new String[0];
                        }
                        // Searches bigmoji content for the cell's emoji. Success opens the
                        // enlarging popup on the main thread, and failure resets animations and
                        // stops sound.
                        Disposable subscription = BigmojiManagerKt.getBigmoji(bigmojiSearchManager, textView.getText().toString(), Arrays.asList(supportedMimeTypes), true).observeOn(BobbleSchedulers.main()).subscribe(
                                content -> EmojiNumberRowView.this.startBigmojiShare(textView, view, content),
                                error -> {
                                    EmojiNumberRowView.this.mResetEmojiAnimationsAndOthers(popupTextView);
                                    EmojiNumberRowView.this.clearSound();
                                });
                        // Kept in disposable, so a search still running on detach is cancelled.
                        EmojiNumberRowView.this.disposable.add(subscription);
                        return true;
                    }
                });
            }
            return textView;
        }
        updateAdditionalEmojiView();
        return null;
    }

    /**
     * Sets up the ad icon only outside landscape (orientation 2). The inflate listener records the
     * root and picks a theme background. The stub is inflated only when the ad layout is allowed,
     * and updateAdLayout then either inflates it or fills it.
     */
    private void inflateAdView() {
        if (getResources().getConfiguration().orientation != 2) {
            this.appNextAdLayoutStub = (ViewStub) findViewById(R.id.adIconLayout);
            this.appNextAdLayoutStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, View view) {
                    EmojiNumberRowView.this.mAppNextAdLayout = (RelativeLayout) view;
                    Theme theme = ThemeIconManager.getInstance().getTheme();
                    if (theme == null || !theme.isLightTheme()) {
                        EmojiNumberRowView.this.mAppNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_dark);
                    } else {
                        EmojiNumberRowView.this.mAppNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_light);
                    }
                }
            });
            if (Utils.canShowAdLayout(getContext())) {
                this.appNextAdLayoutStub.inflate();
            }
            updateAdLayout();
        }
    }

    /**
     * Inflates the row into this view, loads default emojis, attaches the two-page adapter and the
     * page listener, and sizes emojiSelectedFrom with one empty label per default emoji. After
     * that it sets up the ad stub and waits for app boot completion to inflate any ad layout still
     * pending.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        if (layoutInflater != null) {
            this.emojiNumberLayout = layoutInflater.inflate(R.layout.layout_emoji_number_row, this);
            this.numberRowVariantPopup = new NumberRowVariantPopup(this.mContext);
            setDefaultEmojis();
            this.mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            this.mPagerView = findViewById(R.id.pagerMenu);
            this.mPage1MarkerView = (ImageView) findViewById(R.id.firstPage);
            this.mPage2MarkerView = (ImageView) findViewById(R.id.secondPage);
            this.mViewPagerAdapter = new EmojiPageAdapter();
            this.mViewPager.setAdapter(this.mViewPagerAdapter);
            setupViewPager(this.mViewPager);
            // Runs after setDefaultEmojis, so the label count follows the default array, not the
            // literal array.
            for (String ignored : this.emojis) {
                this.emojiSelectedFrom.add("");
            }
        }
        inflateAdView();
        // When boot completes, the pending ad layout is inflated on the main thread. The
        // subscription is kept in disposable.
        this.disposable.add(BobbleApp.getInstance().getAppComponent().bootCompletable().observeOn(MainThreadScheduler.getMainScheduler()).doOnComplete(() -> inflatePendingAdLayout()).subscribe());
    }

    /**
     * Builds cells only when the layout has no children. Later calls just rewrite the text of the
     * existing TextView children in order and never add or remove cells. Example: with 8 cells and
     * a 9-item list, texts 0 to 7 are updated and the ninth item is ignored, because getChildAt(8)
     * is null.
     */
    private void itemRenderer(LinearLayout linearLayout, List<String> list, boolean isEmoji) {
        TextView textView;
        try {
            if (linearLayout.getChildCount() == 0) {
                int position = 0;
                for (String item : list) {
                    // indexOf gives the first occurrence, so a repeated item gets its earlier
                    // index as tag. The separate position counter decides slot 8.
                    View emojiOrNumberItemView = getEmojiOrNumberItemView(item, list.indexOf(item), isEmoji, position);
                    if (emojiOrNumberItemView != null) {
                        linearLayout.addView(emojiOrNumberItemView);
                    }
                    position++;
                }
                return;
            }
            if (isEmoji) {
                int childIndex = 0;
                for (String item : list) {
                    if (linearLayout.getChildAt(childIndex) instanceof TextView) {
                        textView = (TextView) linearLayout.getChildAt(childIndex);
                        // Text is set only when it differs, so unchanged cells are left untouched.
                        if (!item.equals(textView.getText().toString())) {
                            textView.setText(item);
                        }
                        childIndex++;
                    }
                }
                return;
            }
            int childIndex = 0;
            for (String item : list) {
                if (linearLayout.getChildAt(childIndex) instanceof TextView) {
                    textView = (TextView) linearLayout.getChildAt(childIndex);
                    if (!item.equals(textView.getText().toString())) {
                        textView.setText(item);
                    }
                    childIndex++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snaps the view back to scale 1 and translationY 0 with zero-length animators, dismisses the
     * popup, which may also restore the last icon, and clears the long-press flag. The phase
     * counter returns to 1 even when the view is null.
     */
    private void mResetEmojiAnimationsAndOthers(TextView textView) {
        if (textView != null) {
            textView.clearAnimation();
            dismissPopupWindowEAS();
            this.isLongClickFlag = false;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", new float[]{1.0f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", new float[]{1.0f});
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView, "translationY", new float[]{0.0f});
            scaleXAnimator.setDuration(0);
            scaleYAnimator.setDuration(0);
            translationYAnimator.setDuration(0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translationYAnimator);
            animatorSet.start();
        }
        this.mEmojiAsStickerCurrentPhase = 1;
    }

    /**
     * Grows the text to 4 times its size and lifts it by 194 px over TIME_FACTOR times PHASE_COUNT
     * ms, while shaking it by up to 5 px sideways. Example: 300 ms times 3 phases is a 900 ms
     * growth. The shake runs 51 reversing 50 ms passes, about 2550 ms.
     */
    private void mScaleAndTranslatePopupTextView(TextView textView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", new float[]{4.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", new float[]{4.0f});
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textView, "translationY", new float[]{-194.0f});
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(textView, "translationX", new float[]{0.0f, 3.0f, 5.0f, 3.0f, 0.0f, -3.0f, -5.0f, -3.0f, 0.0f});
        scaleXAnimator.setDuration((long) (this.EMOJI_AS_STICKER_TIME_FACTOR * this.EMOJI_AS_STICKER_PHASE_COUNT));
        scaleYAnimator.setDuration((long) (this.EMOJI_AS_STICKER_TIME_FACTOR * this.EMOJI_AS_STICKER_PHASE_COUNT));
        translationYAnimator.setDuration((long) (this.EMOJI_AS_STICKER_TIME_FACTOR * this.EMOJI_AS_STICKER_PHASE_COUNT));
        shakeAnimator.setRepeatCount(50);
        shakeAnimator.setRepeatMode(2);
        shakeAnimator.setDuration(50L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translationYAnimator).with(shakeAnimator);
        animatorSet.start();
    }

    /**
     * Creates a rendering context for this keyboard, app and screen, runs its start, then sends
     * the content. Errors stop the sound, and the finally step disposes the context and resets the
     * popup text. It returns before sending when the keyboard has no sound helper.
     */
    private void sendBigmoji(BigmojiBobbleContent bigmojiBobbleContent) {
        final ContentRenderingContext newContentRenderingInstance = BigmojiSDK.INSTANCE.newContentRenderingInstance();
        newContentRenderingInstance.setKeyboardView(true);
        newContentRenderingInstance.setPackageName(BobbleKeyboardService.currentPackageName);
        newContentRenderingInstance.setScreenName("kb_emoji_bar");
        BigmojiRenderingContext initializer = new BigmojiRenderingContext(newContentRenderingInstance);
        // Cleared before sending, so a release after the countdown has fired cannot send a second
        // time.
        this.isLongClickFlag = false;
        BigmojiSoundManager bigmojiHelper = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiHelper;
        if (bigmojiHelper == null) {
            return;
        }
        this.disposable.add(initializer.start().andThen(BigmojiShareUtilKt.sendBigmojiRx(bigmojiBobbleContent, this.emojiType, true, newContentRenderingInstance, bigmojiHelper, this, "kb_emoji_bar"))
                .observeOn(BobbleSchedulers.main())
                .doOnError(error -> clearSound())
                .doFinally(() -> {
                    newContentRenderingInstance.dispose();
                    mResetEmojiAnimationsAndOthers(this.stickerPopupChildTextView);
                }).subscribe());
    }

    /**
     * Builds a cell background. The theme's keyboard color is set for the empty state, and the
     * pressed state gets a translucent white overlay on dark or missing themes and a translucent
     * black one on light themes. A bad color string is caught, and the drawable is returned with
     * only the states added before it.
     */
    private StateListDrawable setKeyBackground(Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        try {
            if (theme != null && StringUtils2.isNotEmpty(theme.getKeyboardBackgroundColor())) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_empty}, colorDrawable);
            }
            if (theme == null || !theme.isLightTheme()) {
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4DFFFFFF")));
            } else {
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4D000000")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Opens the enlarging popup for a long-pressed cell and starts a countdown of PHASE_COUNT
     * ticks, each TIME_FACTOR ms long. The bigmoji is sent when the countdown ends, or at once
     * when the finger is released. Earlier animations and sounds are reset first, and the enlarge
     * sound plays when the setting is on.
     */
    private void startBigmojiShare(final TextView textView, final View view, final BigmojiBobbleContent bigmojiBobbleContent) {
        View inflate = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.popup_emoji_as_sticker, null);
        this.stickerPopupChildTextView = (EmojiTextView) inflate.findViewById(R.id.popup_emoji_sticker_view);
        this.countDownTimer = new CountDownTimer(((long) this.EMOJI_AS_STICKER_TIME_FACTOR) * this.EMOJI_AS_STICKER_PHASE_COUNT, (long) this.EMOJI_AS_STICKER_TIME_FACTOR) {
            @Override
            public void onFinish() {
                try {
                    EmojiNumberRowView.this.sendBigmoji(bigmojiBobbleContent);
                } catch (Exception e) {
                    EmojiNumberRowView emojiNumberRowView = EmojiNumberRowView.this;
                    emojiNumberRowView.mResetEmojiAnimationsAndOthers(emojiNumberRowView.stickerPopupChildTextView);
                    EmojiNumberRowView.this.clearSound();
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick advances the phase, except a tick that reports 1 ms left.
                if (millisUntilFinished != 1) {
                    EmojiNumberRowView.this.mEmojiAsStickerCurrentPhase = EmojiNumberRowView.this.mEmojiAsStickerCurrentPhase + 1;
                }
            }
        };
        // Marks the start time for the 1200 ms guard in the long-click handler.
        this.mLastOnLongClickTime = SystemClock.elapsedRealtime();
        mResetEmojiAnimationsAndOthers(this.stickerPopupChildTextView);
        clearSound();
        BigmojiSoundManager bigmojiHelper = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiHelper;
        if (KeyboardSettings2.getBooleanSetting("bigMojiSoundsEnabled") && bigmojiHelper != null) {
            bigmojiHelper.playEnlarge(bigmojiBobbleContent);
        }
        this.isLongClickFlag = true;
        this.stickerPopupChildTextView.setText(textView.getText().toString());
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The popup is 3 cells wide and 9 cells tall, anchored by its top-left corner (gravity
        // 8388659 is TOP|START) one cell to the left and 5.5 cell heights above the cell. Example:
        // a 100 by 80 px cell at (400, 1000) gives a 300 by 720 popup at (300, 560).
        this.popupWindowEmojiAsSticker = new PopupWindow(inflate, view.getWidth() * 3, view.getHeight() * 9, false);
        this.popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
        this.popupWindowEmojiAsSticker.showAtLocation(view, 8388659, rect.left - view.getWidth(), (int) (((double) rect.top) - (((double) view.getHeight()) * 5.5d)));
        this.countDownTimer.start();
        mScaleAndTranslatePopupTextView(this.stickerPopupChildTextView);
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                // Touch handling only applies while the feature is enabled.
                if (EmojiNumberRowView.this.EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                    if (motionEvent.getAction() == 0) {
                        EmojiNumberRowView.this.mTouchEmojiPointActionDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        EmojiNumberRowView.this.mTouchEmojiPointActionUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        // Up or cancel cancels the countdown, and onFinish then sends at once if
                        // the long press is still active.
                        if (EmojiNumberRowView.this.countDownTimer != null) {
                            EmojiNumberRowView.this.countDownTimer.cancel();
                        }
                        Math.sqrt(Math.pow((double) (EmojiNumberRowView.this.mTouchEmojiPointActionDown.x - EmojiNumberRowView.this.mTouchEmojiPointActionUp.x), 2.0d) + Math.pow((double) (EmojiNumberRowView.this.mTouchEmojiPointActionDown.y - EmojiNumberRowView.this.mTouchEmojiPointActionUp.y), 2.0d));
                        if (EmojiNumberRowView.this.isLongClickFlag) {
                            EmojiNumberRowView.this.countDownTimer.onFinish();
                        }
                    }
                }
                // Returns false, so the cell's own click and long-click handling still see the
                // event.
                return false;
            }
        });
    }

    /**
     * Runs once app boot completes. If the ad layout is still not inflated, it inflates the stub
     * without checking whether the ad layout is allowed, then fills it.
     */
    private void inflatePendingAdLayout() {
        if (this.mAppNextAdLayout == null) {
            ViewStub appNextAdLayoutStub = this.appNextAdLayoutStub;
            if (appNextAdLayoutStub != null) {
                appNextAdLayoutStub.inflate();
                updateAdLayout();
            }
        }
    }

    /**
     * Runs the swipe hint twice: the first pass has repeat on, and it schedules a second pass with
     * repeat off.
     */
    public void autoAnimate() {
        animateViewPager(this.mViewPager, 20, 800, true);
    }

    /**
     * Dismisses the long-press popup and drops the reference. If the animated emoji was shown this
     * session, it also restores the 21 dp additional-emoji icon, which needs a theme to be set.
     */
    public void dismissPopupWindowEAS() {
        if (this.popupWindowEmojiAsSticker != null) {
            this.popupWindowEmojiAsSticker.dismiss();
            this.popupWindowEmojiAsSticker = null;
        }
        if (EmojiDataStoreHelper.getIsEmojiAnimationShownForKbSession() && Utils.isContextValid(this.mContext) && this.mLastIconImageView != null) {
            Theme theme = ThemeIconManager.getInstance().getTheme();
            String additionalEmojiIconLocalPath = getAdditionalEmojiIconLocalPath();
            this.mLastIconImageView.getLayoutParams().height = ViewUtils.dpToPxRounded(21.0f, this.mContext);
            this.mLastIconImageView.getLayoutParams().width = ViewUtils.dpToPxRounded(21.0f, this.mContext);
            ((RequestBuilder) ((RequestBuilder) Glide.with(this.mContext).load(additionalEmojiIconLocalPath).placeholder(theme.isLightTheme() ? R.drawable.ic_additional_emojis_light_mode : R.drawable.ic_additional_emojis_dark_mode)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.mLastIconImageView);
        }
    }

    /**
     * Returns the field itself, so callers see later in-place changes. setEmojiDataNew may replace
     * the list with a new object, after which an older reference goes stale.
     */
    public ArrayList<String> getCurrentEmojiList() {
        return this.mEmojiList;
    }

    /**
     * Returns -1 when there is no pager.
     */
    public int getCurrentPosition() {
        CustomViewPager customViewPager = this.mViewPager;
        if (customViewPager == null) {
            return -1;
        }
        return customViewPager.getCurrentItem();
    }

    public int getNativeAdSize() {
        List<AppNextAd> list = this.mNativeAdList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The returned list is a fixed-size view backed by the array, so it cannot grow or shrink.
     */
    public List<String> getStringArray(String[] strArr) {
        return Arrays.asList(strArr);
    }

    public ArrayList<String> getSuggestedEmojiList() {
        return this.mSuggestedEmoji;
    }

    public void hideAds() {
        RelativeLayout relativeLayout = this.mAppNextAdLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(GONE);
        }
    }

    /**
     * Keeps the items of the first list that appear in other, in the first list's order and with
     * its duplicates.
     */
    public List<String> intersection(List<String> list, List<String> other) {
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (other.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Starts a new ad load. Each call makes a new loader, empties the partial batch and uses a
     * fresh request id. Results arrive through the callbacks below.
     */
    public void loadAppNextAds(String placement) {
        try {
            this.mNativeAdsLoader = new NativeAdsLoader();
            this.mTempNativeAds.clear();
            this.mApiRequestIdentifier = "" + UUID.randomUUID();
            this.mNativeAdsLoader.getAdsForEmojiView(placement, this, this.mApiRequestIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsDisplayedForEmojiBar(NativeAd nativeAd) {
        NativeAd adOfItem;
        for (AppNextAd appNextAd : this.mNativeAdList) {
            if (!appNextAd.isViewed() && (adOfItem = appNextAd.nativeAd) != null && adOfItem.getAppPackageName() != null && nativeAd.getAppPackageName() != null && appNextAd.nativeAd.getAppPackageName().equals(nativeAd.getAppPackageName())) {
                appNextAd.setViewed(true);
            }
        }
        if (nativeAd == null || nativeAd.getAppPackageName() == null) {
            return;
        }
        AdsPrefs.getInstance().setAdViewedPackageName(nativeAd.getAppPackageName());
        AdsPrefs.getInstance().apply();
    }

    @Override
    public void onAdsLoadedForEmojiBar(NativeAd nativeAd, String requestId, int totalAds) {
        try {
            this.mTempNativeAds.add(nativeAd);
            if (this.mTempNativeAds.size() == totalAds) {
                try {
                    AppNextCachedAds.getInstance().setTrendingAds(this.mTempNativeAds);
                    updateAdView(this.mTempNativeAds);
                    this.mTempNativeAds.clear();
                    AdEventLogger.logAdResultReceived(requestId, "kb_home", "", AdEventLogger.AD_TYPE_NONE, AdsPlacementsPrefs.getInstance().getEmojiRowIconAdsAppRecommendations());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            AdsPrefs.getInstance().setLastAdRefreshTime(0L);
            AdsPrefs.getInstance().apply();
            if (this.disposable != null) {
                this.disposable.clear();
                this.disposable.dispose();
            }
            if (this.mNativeAdsLoader != null) {
                this.mNativeAdsLoader.selfDestroy();
                this.mNativeAdsLoader = null;
            }
            if (Utils.isContextValid(this.mContext)) {
                Glide.get(this.mContext).clearMemory();
            }
            if (this.mCompositeDisposable != null) {
                this.mCompositeDisposable.clear();
                this.mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String requestId, NativeAd nativeAd, AppnextError appnextError) {
        if (getNativeAdSize() == 0) {
            updateAdView(AppNextCachedAds.getInstance().getTrendingNativeAdList());
        }
    }

    /**
     * Scales the hint circle vertically from fromY to toY about its own bottom edge over 300 ms,
     * then hides the circle if it is visible. Callers that want the circle shown must set it
     * visible again afterwards.
     */
    public void scaleView(View view, float fromY, float toY) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, fromY, toY, 1, 0.0f, 1, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        this.mCircleTwo.startAnimation(animation);
        if (this.mCircleTwo.getVisibility() == 0) {
            this.mCircleTwo.setVisibility(GONE);
        }
    }

    /**
     * Reloads the default emoji array and rebuilds the number, emoji and top-expression lists from
     * it. mSuggestedEmoji and faceEmojis are left as they are.
     */
    public void setDefaultEmojis() {
        this.emojis = EmojiAsStickerHelper.getInstance().getDefaultEmojiArray();
        this.mNumberList = new ArrayList<>(Arrays.asList(this.numbers));
        this.mEmojiList = new ArrayList<>(Arrays.asList(this.emojis));
        this.mTopEmojiExpression = new ArrayList<>(Arrays.asList(this.emojis));
    }

    /**
     * Chooses the emoji row from suggestions, recent emojis and defaults. It needs both the pager
     * and a non-null list. updatePreferences runs first, and it also resets mEmojiList to the
     * defaults. The chosen emojis are mapped to their default variant for emojiType, then written
     * into the cells or pushed through an adapter rebuild.
     */
    public void setEmojiData(ArrayList<String> suggestedEmoji) {
        CustomViewPager customViewPager = this.mViewPager;
        if (customViewPager != null && suggestedEmoji != null) {
            updatePreferences();
            if (!suggestedEmoji.isEmpty()) {
                this.mSuggestedEmoji = suggestedEmoji;
                List<String> stringArray = getStringArray(this.emojis);
                int rowSize = EmojiDataStoreHelper.getMaxEmojiCount();
                int faceEmojiCount = EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
                List<Emoji> recentUsedEmojisList = EmojiByFrequencyLoader.getInstance().getRecentUsedEmojisList(this.emojiType);
                List<String> recentEmojis = new ArrayList<>();
                for (Emoji recentEmoji : recentUsedEmojisList) {
                    recentEmojis.add(recentEmoji.getDefaultEmoji(this.emojiType));
                }
                // Starts from the suggestions that are also recent, in suggestion order. Example:
                // suggested [S1, S2, S3] with only S2 recent gives [S2].
                List<String> selected = intersection(suggestedEmoji, recentEmojis);
                new StringBuilder().append("").append(recentEmojis.toString());
                new StringBuilder().append("").append(suggestedEmoji).append("");
                new StringBuilder().append(stringArray).append("");
                if (selected.size() < faceEmojiCount) {
                    // Below the face-emoji quota, the rest of the suggestions are appended.
                    // Example: with a quota of 4, [S2] becomes [S2, S1, S3].
                    selected = union(selected, suggestedEmoji);
                }
                List<String> validEmojis = new ArrayList<>();
                int defaultIndex;
                // Above the quota, it keeps the first quota-many valid, distinct emojis, and the
                // tail then starts at default index 0.
                if (selected.size() > faceEmojiCount) {
                    for (int index = 0; index < selected.size(); index++) {
                        String emojiText = selected.get(index);
                        if (Emoji.isValid(emojiText, 0)) {
                            if (!validEmojis.contains(emojiText)) {
                                validEmojis.add(emojiText);
                            }
                            if (validEmojis.size() >= faceEmojiCount) {
                                break;
                            }
                        }
                    }
                    defaultIndex = 0;
                    selected = validEmojis;
                } else {
                    defaultIndex = 0;
                    // At or below the quota, defaults are appended from index size-1 up to
                    // quota-1. defaultIndex advances only when a default is actually added.
                    // Example: [S2, S1, S3] with quota 4 adds d0 and d1, leaving defaultIndex at
                    // 2.
                    for (int index = selected.size() - 1; index < faceEmojiCount; index++) {
                        if (!selected.contains(stringArray.get(defaultIndex))) {
                            selected.add(stringArray.get(defaultIndex));
                            defaultIndex++;
                        }
                    }
                }
                int position = 0;
                // Final order: the selected emojis, then the defaults from defaultIndex to 8 that
                // are also recent, then the remaining defaults in that range. The default array
                // must hold at least 9 entries for subList(defaultIndex, 9).
                for (String emojiText : union(selected, union(intersection(recentEmojis, stringArray.subList(defaultIndex, 9)), stringArray.subList(defaultIndex, 9)))) {
                    // Invalid emojis are skipped without using up a position.
                    if (!Emoji.isValid(emojiText, 0)) {
                        continue;
                    }
                    if (position >= 0 && position < this.emojiSelectedFrom.size()) {
                        // The label priority is suggestion ("OTF"), then recent, then default.
                        // Positions past emojiSelectedFrom's size get neither a label nor a list
                        // entry.
                        if (suggestedEmoji.contains(emojiText)) {
                            this.emojiSelectedFrom.set(position, "OTF");
                        } else if (recentEmojis.contains(emojiText)) {
                            this.emojiSelectedFrom.set(position, "recent_and_global");
                        } else if (stringArray.contains(emojiText)) {
                            this.emojiSelectedFrom.set(position, "global");
                        }
                    }
                    if (position >= 0 && position < this.emojiSelectedFrom.size()) {
                        this.mEmojiList.set(position, emojiText);
                    }
                    // Stops once rowSize emojis have been placed. Entries beyond that keep their
                    // default values.
                    if (++position >= rowSize) {
                        break;
                    }
                }
            } else {
                // An empty suggestion list restores the defaults and labels every position
                // "global".
                int index = 0;
                for (String emojiText : this.emojis) {
                    if (index >= this.mEmojiList.size()) {
                        break;
                    }
                    this.mEmojiList.set(index, emojiText);
                    this.emojiSelectedFrom.set(index, "global");
                    index++;
                }
            }
            for (int index = 0; index < this.mEmojiList.size(); index++) {
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(this.mEmojiList.get(index));
                if (emoji != null) {
                    // Each known emoji is replaced with its default variant for emojiType.
                    this.mEmojiList.set(index, emoji.getDefaultEmoji(this.emojiType));
                }
            }
            LinearLayout linearLayout = this.mEmojiLayout;
            if (linearLayout != null) {
                itemRenderer(linearLayout, this.mEmojiList, true);
            } else {
                // With no emoji row built yet, the adapter rebuild creates the row from
                // mEmojiList.
                this.mViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the row from word emojis followed by personalized emojis. A non-empty set also starts
     * the last-icon animation when that feature is enabled. Example: max 8 and face 4 keep the
     * first 4 word emojis, so {A, B, C, D, E} becomes {A, B, C, D}. Adding personalized {B, X, Y,
     * Z, W} gives A, B, C, D, X, Y, Z, W.
     */
    public void setEmojiDataNew(LinkedHashSet<String> emojiSet, boolean mode) {
        if (emojiSet != null && !emojiSet.isEmpty() && Utils.isEmojiAnimationEnabled()) {
            addAnimationToLastEmojiIcon(emojiSet);
        }
        Logger.logMessage("ENVL setEmojiData called with emojis = " + emojiSet + ", mode = " + mode);
        if (this.mViewPagerAdapter != null && emojiSet != null) {
            int maxWordEmojis = EmojiDataStoreHelper.getMaxEmojiCount() - EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
            if (emojiSet.size() > maxWordEmojis) {
                // Copying through a LinkedList keeps the set's order while trimming it to the
                // word-emoji share.
                emojiSet = new LinkedHashSet<>(new LinkedList<>(emojiSet).subList(0, maxWordEmojis));
            }
            if (!emojiSet.isEmpty()) {
                try {
                    this.mEmojiList.clear();
                    int rowSize = EmojiDataStoreHelper.getMaxEmojiCount();
                    LinkedHashSet<String> listFromMetric = EmojiPersonalizationUtils.getEmojis(this.emojiType);
                    // Below the row size, labels come from the word events followed by the list
                    // events. They are truncated to rowSize only when longer, and otherwise
                    // emojiSelectedFrom is left unchanged.
                    if (emojiSet.size() < rowSize) {
                        ArrayList<String> eventTypes = new ArrayList<>();
                        eventTypes.addAll(EmojiPersonalizationUtils.getEmojiWordListEvent());
                        eventTypes.addAll(EmojiPersonalizationUtils.getEmojiListEventType());
                        if (eventTypes.size() > rowSize) {
                            this.emojiSelectedFrom = new ArrayList<>(eventTypes.subList(0, rowSize));
                        }
                        // LinkedHashSet drops duplicates and keeps the first position. When no
                        // trimming happened, this adds into the caller's own set.
                        emojiSet.addAll(listFromMetric);
                    } else {
                        this.emojiSelectedFrom = EmojiPersonalizationUtils.getEmojiWordListEvent();
                    }
                    List<String> list = new ArrayList<>(rowSize);
                    list.addAll(emojiSet);
                    // mEmojiList is replaced only when at least rowSize emojis were gathered, and
                    // otherwise it stays as cleared above.
                    if (list.size() >= rowSize) {
                        this.mEmojiList = new ArrayList<>(list.subList(0, rowSize));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    this.mEmojiList.clear();
                    LinkedHashSet<String> personalizedEmojis = EmojiPersonalizationUtils.getEmojis(this.emojiType);
                    // An empty set falls back to the personalized emojis with their list event
                    // labels.
                    this.emojiSelectedFrom = EmojiPersonalizationUtils.getEmojiListEventType();
                    this.mEmojiList = new ArrayList<>(personalizedEmojis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LinearLayout linearLayout = this.mEmojiLayout;
            if (linearLayout != null) {
                itemRenderer(linearLayout, this.mEmojiList, true);
            } else {
                this.mViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the given emojis to the top expressions and records the face-emoji quota. The
     * retainer is the cached count capped at the word-emoji share. Example: max 8, face 4 and
     * cache 6 give min(4, 6) = 4.
     */
    public void setInitialEmojis(ArrayList<String> initialEmojis) {
        this.mTopEmojiExpression.addAll(initialEmojis);
        this.mPermissibleFaceEmojisNo = EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
        this.mPreviousWordEmojiRetainer = Math.min(EmojiDataStoreHelper.getMaxEmojiCount() - this.mPermissibleFaceEmojisNo, EmojiDataStoreHelper.INSTANCE.getPreviousWordEmojiRetainerCountCache());
    }

    /**
     * Shows the requested page, then shows or hides ads and toggles paging. Blank hides the pager
     * and the ad layout and targets page 0. Emoji targets page 0 and Number targets page 1, the
     * latter without smooth scrolling.
     */
    public void setType(ROW_TYPE rowType, boolean pagingEnabled, boolean shouldHideAds) {
        int position;
        if (rowType == ROW_TYPE.TYPE_BLANK) {
            this.mViewPager.setVisibility(GONE);
            RelativeLayout relativeLayout = this.mAppNextAdLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(GONE);
            }
            position = 0;
        } else if (rowType == ROW_TYPE.TYPE_EMOJI) {
            this.mViewPager.setVisibility(0);
            position = 0;
        } else if (rowType == ROW_TYPE.TYPE_NUMBER) {
            this.mViewPager.setVisibility(0);
            position = 1;
        } else {
            position = 0;
        }
        final boolean smoothScroll = rowType != ROW_TYPE.TYPE_NUMBER;
        try {
            final int finalPosition = position;
            // The page switch runs 100 ms later on the pager's queue, and the pager is checked
            // again inside the runnable.
            this.mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (EmojiNumberRowView.this.mViewPager != null) {
                            EmojiNumberRowView.this.mViewPager.setCurrentItem(finalPosition, smoothScroll);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldHideAds) {
            hideAds();
        } else {
            List<AppNextAd> list = this.mNativeAdList;
            if (list != null && list.size() > 0) {
                String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
                // Ads are shown only when ads are held, one of the two ad kill switches is on,
                // recommended ads are enabled, and no quick-search prompt applies to the current
                // app.
                if ((KillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled() || KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled()) && AdsPrefs.getInstance().isRecommendedAdsEnabled() && !AdUtils.canShowQuickSearchPrompt(currentPackageName)) {
                    showAds();
                }
            }
        }
        // Paging off makes the page markers invisible (4), which keeps their space, and locks
        // swiping.
        this.mPagerView.setVisibility(pagingEnabled ? 0 : 4);
        this.mViewPager.setPagingEnabled(pagingEnabled);
    }

    public void showAds() {
        RelativeLayout relativeLayout = this.mAppNextAdLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(0);
        }
    }

    /**
     * After 200 ms, shows the emoji-as-sticker tutorial anchored on the second emoji cell, then a
     * demo popup that grows that emoji. It runs only on page 0 outside landscape, with the feature
     * enabled and at least two cells. Touching either popup, or the tutorial timing out, closes
     * both. The demo appears only if the keyboard session still equals session.
     */
    public void showEAASTutorialAtPosition(final int session) {
        final Handler emojiTutorialHandler = new Handler();
        emojiTutorialHandler.postDelayed(new Runnable() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public void run() {
                if (EmojiNumberRowView.this.mContext != null && EmojiNumberRowView.this.mEmojiList != null && EmojiNumberRowView.this.mEmojiList.size() != 0 && EmojiNumberRowView.this.mEmojiLayout != null && EmojiNumberRowView.this.mViewPager.getCurrentItem() == 0 && EmojiNumberRowView.this.mContext.getResources().getConfiguration().orientation != 2 && EmojiNumberRowView.this.EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                    final long handAndTextTime = EmojiStickerPrefs.getInstance().getHandAndTextTime();
                    long tutorialDuration = EmojiStickerPrefs.getInstance().getTutorialDuration();
                    String tutorialText = EmojiStickerPrefs.getInstance().getTutorialText();
                    final long tempTime = System.currentTimeMillis();
                    LayoutInflater layoutInflater = (LayoutInflater) EmojiNumberRowView.this.mContext.getSystemService("layout_inflater");
                    View tutorialView = layoutInflater.inflate(R.layout.emoji_tutorial_hand, null);
                    TextView tutorialTextLine1 = (TextView) tutorialView.findViewById(R.id.tutorial_text_emoji_as_sticker_1);
                    TextView tutorialTextLine2 = (TextView) tutorialView.findViewById(R.id.tutorial_text_emoji_as_sticker_2);
                    // The tutorial text is split on newlines. Only the first two lines are shown,
                    // one per text view.
                    String[] lines = tutorialText.split("\n");
                    if (lines.length >= 1) {
                        tutorialTextLine1.setText(lines[0]);
                    }
                    if (lines.length >= 2) {
                        tutorialTextLine2.setText(lines[1]);
                    }
                    Drawable background = ((LinearLayout) tutorialView.findViewById(R.id.tutorial_text_container)).getBackground();
                    Theme theme = ThemeIconManager.getInstance().getTheme();
                    // Text and bubble colors come from the theme's functional-text and
                    // selected-icon colors, so a theme must be set here.
                    String functionalTextColor = theme.getFunctionalTextColor();
                    tutorialTextLine1.setTextColor(Color.parseColor(functionalTextColor));
                    tutorialTextLine2.setTextColor(Color.parseColor(functionalTextColor));
                    String selectedIconColor = theme.getSelectedIconColor();
                    if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setColor(Color.parseColor(selectedIconColor));
                    }
                    View demoView = layoutInflater.inflate(R.layout.popup_emoji_as_sticker, null);
                    final TextView demoTextView = (TextView) demoView.findViewById(R.id.popup_emoji_sticker_view);
                    demoTextView.setText((CharSequence) EmojiNumberRowView.this.mEmojiList.get(1));
                    ((RippleBackground) tutorialView.findViewById(R.id.rippleEffectEmojiasSticker)).startRippleAnimation();
                    final PopupWindow popupWindowTutorial = new PopupWindow(tutorialView, -2, -2, false);
                    // The demo popup is one third of the row's width wide and a full row width
                    // tall.
                    final PopupWindow popupWindowDemo = new PopupWindow(demoView, EmojiNumberRowView.this.emojiNumberLayout.getWidth() / 3, EmojiNumberRowView.this.emojiNumberLayout.getWidth(), false);
                    final Rect tempRect = new Rect();
                    if (EmojiNumberRowView.this.mEmojiLayout != null && EmojiNumberRowView.this.mEmojiLayout.getChildCount() > 1 && EmojiNumberRowView.this.mEmojiLayout.getChildAt(1) != null) {
                        EmojiNumberRowView.this.mEmojiLayout.getChildAt(1).getGlobalVisibleRect(tempRect);
                        tutorialView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            @SuppressLint({"ClickableViewAccessibility"})
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (popupWindowDemo.isShowing()) {
                                    popupWindowDemo.dismiss();
                                }
                                if (popupWindowTutorial.isShowing()) {
                                    popupWindowTutorial.dismiss();
                                }
                                EmojiTutorialLogger.logDisappearedEmojiTutorial("kb_home", tempTime);
                                return true;
                            }
                        });
                        demoView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            @SuppressLint({"ClickableViewAccessibility"})
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (popupWindowDemo.isShowing()) {
                                    popupWindowDemo.dismiss();
                                }
                                if (popupWindowTutorial.isShowing()) {
                                    popupWindowTutorial.dismiss();
                                }
                                EmojiTutorialLogger.logDisappearedEmojiTutorial("kb_home", tempTime);
                                return true;
                            }
                        });
                        popupWindowTutorial.setFocusable(false);
                        popupWindowTutorial.setOutsideTouchable(true);
                        popupWindowTutorial.setBackgroundDrawable(new ColorDrawable());
                        popupWindowDemo.setFocusable(false);
                        popupWindowDemo.setOutsideTouchable(true);
                        popupWindowDemo.setBackgroundDrawable(new ColorDrawable());
                        // Width of one emoji slot: the screen width divided by the row's emoji
                        // count. Example: 1080 px and 9 emojis give 120 px, so the demo starts at
                        // x = 30, a quarter slot in.
                        final int singleEmojiWidth = KeyboardSwitcher.getInstance().getBobbleKeyboard().getScreenWidth() / EmojiDataStoreHelper.getMaxEmojiCount();
                        final Handler parentHandler = new Handler();
                        parentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (KeyboardSwitcher.getInstance().getVisibleKeyboardView() != null && KeyboardSwitcher.getInstance().getVisibleKeyboardView().getVisibility() == 0 && Utils.isContextValid(EmojiNumberRowView.this.mContext)) {
                                        // The tutorial shows 400 ms later, 5 dp above and to the
                                        // left of the second cell, but only while the keyboard
                                        // view is visible. Counters and the session are recorded
                                        // only when it shows.
                                        popupWindowTutorial.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), 8388659, tempRect.left - ViewUtils.dpToPxRounded(5.0f, EmojiNumberRowView.this.mContext), tempRect.top - ViewUtils.dpToPxRounded(5.0f, EmojiNumberRowView.this.mContext));
                                        final Handler childHandler = new Handler();
                                        childHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (KeyboardSwitcher.getInstance().getVisibleKeyboardView() != null && KeyboardSwitcher.getInstance().getVisibleKeyboardView().getVisibility() == 0) {
                                                    // After handAndTextTime, the demo shows only if the
                                                    // tutorial is still up, the keyboard is open and the
                                                    // session has not changed since scheduling.
                                                    if (Utils.isContextValid(EmojiNumberRowView.this.mContext) && popupWindowTutorial.isShowing() && KeyboardSwitcher.getInstance().getVisibleKeyboardView() != null && KeyboardSwitcher.getInstance().isKeyboardOpen() && session == AppPrefs.getInstance().getKeyboardSessionsVersionSpecific()) {
                                                        popupWindowDemo.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), 8388659, (singleEmojiWidth * 0) + (singleEmojiWidth / 4), tempRect.top - (popupWindowDemo.getHeight() / 2));
                                                        EmojiNumberRowView.this.mScaleAndTranslatePopupTextView(demoTextView);
                                                    }
                                                    childHandler.removeCallbacks(this);
                                                }
                                            }
                                        }, handAndTextTime);
                                        EmojiStickerPrefs.getInstance().setTutorialShownCount(EmojiStickerPrefs.getInstance().getTutorialShownCount() + 1);
                                        EmojiStickerPrefs.getInstance().setLastTutorialSession(session);
                                        EmojiTutorialLogger.logDisplayedEmojiTutorial(session);
                                        parentHandler.removeCallbacks(this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 400L);
                        final Handler handler = new Handler();
                        // Auto-dismiss comes tutorialDuration plus the 400 ms show delay after
                        // scheduling, so the tutorial stays up for about tutorialDuration.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindowTutorial.isShowing()) {
                                    popupWindowTutorial.dismiss();
                                    EmojiTutorialLogger.logDisappearedEmojiTutorial("kb_home", tempTime);
                                }
                                if (popupWindowDemo.isShowing()) {
                                    popupWindowDemo.dismiss();
                                }
                                handler.removeCallbacks(this);
                            }
                        }, tutorialDuration + 400L);
                        // Dismissing the tutorial by any route also closes the demo.
                        popupWindowTutorial.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (popupWindowDemo.isShowing()) {
                                    popupWindowDemo.dismiss();
                                }
                            }
                        });
                        // Exposed to KeyboardSwitcher, so the keyboard can close the tutorial from
                        // outside this view.
                        KeyboardSwitcher.getInstance().currentTutorialWindow = popupWindowTutorial;
                        emojiTutorialHandler.removeCallbacks(this);
                    }
                }
            }
        }, 200L);
    }

    /**
     * Variant type used by the next emoji data update.
     */
    public void setEmojiType(@Emoji.EmojiType int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * Set this before the row is shown, because cell taps call the listener directly.
     */
    public void setListener(EmojiNumberRowInterface emojiNumberRowInterface) {
        this.mListener = emojiNumberRowInterface;
    }

    /**
     * Appends the set's items that the list lacks, in set iteration order. It changes and returns
     * the list it was given.
     */
    public List<String> union(List<String> list, HashSet<String> hashSet) {
        for (String item : hashSet) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * If the ad layout is not inflated yet, it only inflates it when allowed. Otherwise it picks
     * up to bannerAdsCount ads (4 without a model), unviewed first and then viewed, starting at
     * the cached index, and advances that index. Example: 6 ads with ads 0 and 5 viewed, index 4,
     * count 4 give [4, 1, 2, 3], and the index becomes 5.
     */
    public void updateAdLayout() {
        if (this.mAppNextAdLayout == null) {
            if (Utils.canShowAdLayout(getContext()) && this.appNextAdLayoutStub != null) {
                this.appNextAdLayoutStub.inflate();
            }
        } else if (this.mNativeAdList != null) {
            // No ads and no lead ad on record hide the layout.
            if (this.mNativeAdList.size() == 0 && this.firstItemOfNativeAd == null) {
                this.mAppNextAdLayout.setVisibility(GONE);
            }
            if (this.mNativeAdList != null && this.mNativeAdList.size() > 0) {
                int emojiAdsIndex = AppNextCachedAds.getInstance().getEmojiAdsIndex();
                // A cached index past the end wraps back to 0.
                if (this.mNativeAdList.size() <= emojiAdsIndex) {
                    emojiAdsIndex = 0;
                }
                AppNextAdsModel appNextAdsModel = AdsPrefs.getInstance().getAppNextAdsModel();
                int bannerAdsCount = appNextAdsModel == null ? 4 : appNextAdsModel.getBannerAdsCount();
                final ArrayList<NativeAd> arrayList = new ArrayList<>(getAdsByViewedFilter(emojiAdsIndex, bannerAdsCount, false));
                arrayList.addAll(getAdsByViewedFilter(emojiAdsIndex, bannerAdsCount - arrayList.size(), true));
                if (arrayList.size() != 0) {
                    AppNextCachedAds.getInstance().setEmojiAdsIndex(emojiAdsIndex + 1);
                    NativeAd nativeAd = arrayList.get(0);
                    // A first candidate equal to the lead ad on record while the layout is visible
                    // hides the layout rather than rebinding it. With the layout already hidden,
                    // the next branch rebinds.
                    if (this.firstItemOfNativeAd == nativeAd && this.mAppNextAdLayout.getVisibility() != GONE) {
                        this.mAppNextAdLayout.setVisibility(GONE);
                    } else if (this.firstItemOfNativeAd != null) {
                        this.firstItemOfNativeAd = nativeAd;
                        RoundCornerImageView roundCornerImageView = (RoundCornerImageView) this.mAppNextAdLayout.findViewById(R.id.iconImageView);
                        NativeAdView nativeAdView = (NativeAdView) this.mAppNextAdLayout.findViewById(R.id.adView);
                        nativeAd.setPrivacyPolicyVisibility(1);
                        if (roundCornerImageView != null) {
                            nativeAd.downloadAndDisplayImage(this.mContext, roundCornerImageView, nativeAd.getIconURL());
                        }
                        nativeAd.setNativeAdView(nativeAdView);
                        this.mAppNextAdLayout.setVisibility(0);
                        this.mAppNextAdLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                KeyboardSwitcher.getInstance().openAppNextAppsView(0, arrayList);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Takes a new ad batch. The static-ad kill switch only empties the native list. A null list
     * empties it and, if a lead ad was on record, forgets it, refreshes the layout and resets the
     * refresh time. A non-empty list replaces the ads, wrapped by package, and records the first
     * one as lead. An empty list changes nothing.
     */
    public void updateAdView(List<NativeAd> list) {
        if (KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled()) {
            if (this.mNativeAdList != null) {
                this.mNativeAdList.clear();
            }
        } else if (list == null) {
            if (this.mNativeAdList != null) {
                this.mNativeAdList.clear();
            }
            if (this.firstItemOfNativeAd != null) {
                this.firstItemOfNativeAd = null;
                updateAdLayout();
                AdsPrefs.getInstance().setLastAdRefreshTime(0L);
                AdsPrefs.getInstance().apply();
            }
        } else if (!list.isEmpty()) {
            this.mNativeAdList.clear();
            for (int index = 0; index < list.size(); index++) {
                this.mNativeAdList.add(new AppNextAd(list.get(index).getAppPackageName(), list.get(index)));
            }
            this.firstItemOfNativeAd = this.mNativeAdList.get(0).nativeAd;
            if (this.mAppNextAdLayout == null) {
                // Without an inflated layout, setup goes through inflateAdView, which then fills
                // the layout.
                inflateAdView();
            } else {
                // The fresh batch's lead ad is on record but not yet on display: hidden first,
                // the layout is filled with the fresh ads rather than taken as showing them.
                hideAds();
                updateAdLayout();
            }
        }
    }

    /**
     * Shows or collapses the additional-emoji icon at the row's end. It runs only once page 0 has
     * supplied the icon views and the emoji layout. When shown, it loads the downloaded icon or
     * the theme drawable and wires the click.
     */
    public void updateAdditionalEmojiView() {
        LinearLayout.LayoutParams layoutParams;
        try {
            if (this.mLastIconContener != null && this.mEmojiLayout != null && this.mLastIconImageView != null) {
                String additionalEmojiIconLocalPath = getAdditionalEmojiIconLocalPath();
                if (canOpenEmojiView(8)) {
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.mLastIconContener.getLayoutParams();
                    // The weights are applied only when they differ, so repeated calls keep the
                    // layout stable. The container gets 10.5 and the emoji row 89.5 with a weight
                    // sum of 8, matching the 8 cells left when slot 8 is taken.
                    if (layoutParams2.weight != 10.5f) {
                        layoutParams2.weight = 10.5f;
                        this.mLastIconContener.setLayoutParams(layoutParams2);
                        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.mEmojiLayout.getLayoutParams();
                        layoutParams3.weight = 89.5f;
                        this.mEmojiLayout.setLayoutParams(layoutParams3);
                        this.mEmojiLayout.setWeightSum(8.0f);
                        this.mLastIconContener.setVisibility(0);
                    }
                    Theme theme = ThemeIconManager.getInstance().getTheme();
                    if (!additionalEmojiIconLocalPath.isEmpty()) {
                        // The icon is reloaded only when the path changed since the last load.
                        if (!additionalEmojiIconLocalPath.equals(this.mLastEmojiIconUrl) && Utils.isContextValid(this.mContext)) {
                            ((RequestBuilder) ((RequestBuilder) Glide.with(this.mContext).load(additionalEmojiIconLocalPath).placeholder(!theme.isLightTheme() ? R.drawable.ic_additional_emojis_dark_mode : R.drawable.ic_additional_emojis_light_mode)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.mLastIconImageView);
                            this.mLastEmojiIconUrl = additionalEmojiIconLocalPath;
                        }
                    } else if (theme == null || !theme.isLightTheme()) {
                        this.mLastIconImageView.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_additional_emojis_dark_mode));
                    } else {
                        this.mLastIconImageView.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_additional_emojis_light_mode));
                    }
                    this.mLastIconContener.setBackground(setKeyBackground(theme));
                    this.mLastIconContener.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String topActivityName = AppUtils.getTopActivityName(BobbleApp.getInstance().getApplicationContext());
                                // While the theme screen is on top and the app is ready, a toast
                                // asks the user to apply the theme instead of opening the emoji
                                // view.
                                if (StringUtils2.isNotEmpty(topActivityName) && topActivityName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity") && BobbleApp.getInstance().isReady()) {
                                    Utils.showToastIfAllowed(EmojiNumberRowView.this.mContext, EmojiNumberRowView.this.mContext.getResources().getString(R.string.apply_theme_before_using_this_feature));
                                } else if (EmojiNumberRowView.this.mListener != null) {
                                    // Records the animated emoji, notifies the listener, gives
                                    // feedback and counts the click.
                                    EmojiDataStoreHelper.setAnimatedEmojiId(EmojiNumberRowView.this.mAnimatedEmoji);
                                    EmojiNumberRowView.this.mListener.onClickedLastEmoji();
                                    AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, EmojiNumberRowView.this.mLastIconContener);
                                    EmojiDataStoreHelper.INSTANCE.setEmojiLastIconCurrentClickCount(EmojiDataStoreHelper.INSTANCE.getEmojiAnimationLastIconCurrentClickCount() + 1L);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (this.mEmojiLayout.getWeightSum() != 9.0f && (layoutParams = (LinearLayout.LayoutParams) this.mLastIconContener.getLayoutParams()).weight != 0.0f) {
                    layoutParams.weight = 0.0f;
                    this.mLastIconContener.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.mEmojiLayout.getLayoutParams();
                    layoutParams4.weight = 100.0f;
                    this.mEmojiLayout.setLayoutParams(layoutParams4);
                    this.mEmojiLayout.setWeightSum(9.0f);
                    this.mLastIconContener.setVisibility(8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the long-press settings and resets the long-press state, then reloads the default
     * emojis. TIME_FACTOR uses integer division. Example: 1000 ms over 3 phases gives 333 ms per
     * phase and a 999 ms countdown.
     */
    public void updatePreferences() {
        this.shouldEnableBigmojiCancelOperation = EmojiStickerPrefs.getInstance().isBigmojiCancelOperationEnabled();
        this.EMOJI_AS_STICKER_PHASE_COUNT = EmojiStickerPrefs.getInstance().getPhaseCount();
        this.EMOJI_AS_STICKER_TIME_FACTOR = EmojiStickerPrefs.getInstance().getTotalDuration() / this.EMOJI_AS_STICKER_PHASE_COUNT;
        this.mEmojiMaxWidth = EmojiStickerPrefs.getInstance().getEmojiMaxWidth();
        this.mEmojiMinWidth = EmojiStickerPrefs.getInstance().getEmojiMinWidth();
        this.mLastOnLongClickTime = 0;
        this.isLongClickFlag = false;
        // The disable switch overrides the phase count only after TIME_FACTOR has been computed
        // from the real count.
        if (EmojiStickerPrefs.getInstance().isEmojiAsStickerDisabled()) {
            this.EMOJI_AS_STICKER_PHASE_COUNT = -1;
        }
        setDefaultEmojis();
    }

    /**
     * Shows the static ad icon when both theme paths are stored. If the ad layout is not inflated
     * yet, it only inflates it when allowed and returns. Otherwise it hides the native ad card,
     * loads the icon for the current theme with a themed color placeholder, and opens the cached
     * trending ads on click.
     */
    public void updateStaticAds() {
        try {
            if (StringUtils2.isNotEmpty(AdsPrefs.getInstance().getLightStaticAdIconPath()) && StringUtils2.isNotEmpty(AdsPrefs.getInstance().getDarkStaticAdIconPath())) {
                if (this.mAppNextAdLayout == null) {
                    if (Utils.canShowAdLayout(getContext()) && this.appNextAdLayoutStub != null) {
                        this.appNextAdLayoutStub.inflate();
                    }
                    return;
                }
                Theme theme = ThemeIconManager.getInstance().getTheme();
                String iconPath = theme.isLightTheme() ? AdsPrefs.getInstance().getLightStaticAdIconPath() : AdsPrefs.getInstance().getDarkStaticAdIconPath();
                // A missing file skips the image load, but the layout is still made visible and
                // clickable below.
                if (new File(iconPath).exists()) {
                    this.mAppNextAdLayout.setVisibility(0);
                    CardView cardView = (CardView) this.mAppNextAdLayout.findViewById(R.id.adview_container);
                    RoundCornerImageView roundCornerImageView = (RoundCornerImageView) this.mAppNextAdLayout.findViewById(R.id.iconImageStaticView);
                    cardView.setVisibility(GONE);
                    roundCornerImageView.setVisibility(0);
                    Collections.shuffle(new ArrayList<>());
                    if (Utils.isContextValid(this.mContext)) {
                        // The placeholder is the first entry of a theme-dependent color array
                        // resource. An empty array skips the load.
                        List<Integer> list = !theme.isLightTheme() ? Utils.toIntegerList(this.mContext.getResources().getIntArray(R.array.bobble_content_placeholder_colors)) : Utils.toIntegerList(this.mContext.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
                        if (list.size() > 0) {
                            Integer placeholderColor = list.get(0);
                            if (placeholderColor != null) {
                                ((RequestBuilder) Glide.with(this.mContext).load(iconPath).placeholder(new ColorDrawable(placeholderColor.intValue()))).into(roundCornerImageView);
                            }
                        }
                    }
                }
                this.mAppNextAdLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        KeyboardSwitcher.getInstance().openAppNextAppsView(0, AppNextCachedAds.getInstance().getTrendingNativeAdList());
                    }
                });
                this.mAppNextAdLayout.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the current page's dot as selected, using the dark drawables for null or non-light
     * themes.
     */
    public void updateTheme() {
        int currentItem = this.mViewPager.getCurrentItem();
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (theme == null || !theme.isLightTheme()) {
            if (currentItem == 0) {
                this.mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_unsel_dark);
                this.mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_sel_dark);
                return;
            }
            this.mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_unsel_dark);
            this.mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_sel_dark);
        } else if (currentItem == 0) {
            this.mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_unsel);
            this.mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_sel);
        } else {
            this.mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_unsel);
            this.mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_sel);
        }
    }

    /**
     * Constructor used for inflation from XML. Like the others, it sets mContext before init.
     */
    public EmojiNumberRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        init();
    }

    public EmojiNumberRowView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * List overload of union: appends the items of other that list lacks, in other's order, and
     * returns the changed list.
     */
    public List<String> union(List<String> list, List<String> other) {
        for (String item : other) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Set overload of intersection: keeps the list's items that the set contains, in list order.
     */
    public List<String> intersection(List<String> list, HashSet<String> hashSet) {
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (hashSet.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Builds the path in the same resources/AdditionalEmoji folder that
     * getAdditionalEmojiIconLocalPath reads, using the application context.
     */
    private static String getFilePathOfAdditionalEmoji(String fileName) {
        return StorageUtils.buildFilePath(BobbleApp.getInstance(), fileName, "resources", "AdditionalEmoji");
    }

    /**
     * Tracks whether a page change came from the user, so the listener and the analytics can tell
     * swipes from setType or the hint animation.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // a drag followed by settling means the user swiped; settling back to idle ends it
                if (EmojiNumberRowView.this.mPreviousState == 1 && state == 2) {
                    EmojiNumberRowView.this.mUserScroll = true;
                } else if (EmojiNumberRowView.this.mPreviousState == 2 && state == 0) {
                    EmojiNumberRowView.this.mUserScroll = false;
                }
                EmojiNumberRowView.this.mPreviousState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page movement closes the number-row variant popup.
                if (EmojiNumberRowView.this.numberRowVariantPopup != null) {
                    EmojiNumberRowView.this.numberRowVariantPopup.dismiss();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires while the pager is still settling, so mUserScroll still
                // reflects the swipe at this point.
                if (EmojiNumberRowView.this.mListener != null) {
                    EmojiNumberRowView.this.mListener.onRowStateChange(position, EmojiNumberRowView.this.mUserScroll);
                }
                EmojiNumberRowView.this.updateTheme();
                if (EmojiNumberRowView.this.mUserScroll) {
                    ContentEventLogger2.logEmojiNumberRowSwiped(position);
                }
            }
        });
    }

    /**
     * Two-page adapter. Page 0 is the emoji row and page 1 the number row. Both are built from the
     * current lists on every instantiation.
     */
    class EmojiPageAdapter extends PagerAdapter {
        /**
         * Keeps the first emoji layout built for each position. Later builds do not replace it,
         * and destroyItem does not remove it.
         */
        private Map<Integer, LinearLayout> layoutCache = new HashMap<>();

        EmojiPageAdapter() {
        }

        @Override
        @SuppressLint({"InflateParams", "UseCompatLoadingForDrawables"})
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            LayoutInflater from = LayoutInflater.from(EmojiNumberRowView.this.getContext());
            if (position != 0) {
                View inflate = from.inflate(R.layout.layout_number_row, viewGroup, false);
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.numberLayout);
                linearLayout.setTag(Integer.valueOf(EmojiNumberRowView.NUMBER_ROW_TAG));
                EmojiNumberRowView.this.itemRenderer(linearLayout, EmojiNumberRowView.this.mNumberList, false);
                viewGroup.addView(inflate);
                return inflate;
            }
            View emojiRowView = from.inflate(R.layout.layout_emoji_row, viewGroup, false);
            EmojiNumberRowView.this.mEmojiLayout = (LinearLayout) emojiRowView.findViewById(R.id.emojiLayout);
            EmojiNumberRowView.this.mParentEmojiLayout = (LinearLayout) emojiRowView.findViewById(R.id.emojiLayoutParent);
            EmojiNumberRowView.this.mLastIconContener = (LinearLayout) emojiRowView.findViewById(R.id.lastIconContainer);
            EmojiNumberRowView.this.mLastIconImageView = (ImageView) emojiRowView.findViewById(R.id.lastIcon);
            Theme theme = ThemeIconManager.getInstance().getTheme();
            if (theme == null || !theme.isLightTheme()) {
                EmojiNumberRowView.this.mLastIconImageView.setImageDrawable(EmojiNumberRowView.this.getContext().getDrawable(R.drawable.ic_additional_emojis_dark_mode));
            } else {
                EmojiNumberRowView.this.mLastIconImageView.setImageDrawable(EmojiNumberRowView.this.getContext().getDrawable(R.drawable.ic_additional_emojis_light_mode));
            }
            EmojiNumberRowView.this.mEmojiLayout.setTag(Integer.valueOf(EmojiNumberRowView.EMOJI_ROW_TAG));
            EmojiNumberRowView.this.mEmojiLayout = (LinearLayout) emojiRowView.findViewById(R.id.emojiLayout);
            emojiRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the emoji row outside the cells forwards a fixed key code to the
                    // keyboard switcher.
                    KeyboardSwitcher.getInstance().onCodeInput(-11, 16384, -1);
                }
            });
            EmojiNumberRowView.this.mEmojiLayout.setTag(Integer.valueOf(EmojiNumberRowView.EMOJI_ROW_TAG));
            if (this.layoutCache.get(position) == null) {
                this.layoutCache.put(position, EmojiNumberRowView.this.mEmojiLayout);
            }
            EmojiNumberRowView emojiNumberRowView = EmojiNumberRowView.this;
            // The new layout has no children, so itemRenderer builds fresh cells from mEmojiList.
            emojiNumberRowView.itemRenderer(emojiNumberRowView.mEmojiLayout, EmojiNumberRowView.this.mEmojiList, true);
            viewGroup.addView(emojiRowView);
            return emojiRowView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object obj) {
            // Returning POSITION_NONE (-2) makes notifyDataSetChanged destroy and rebuild both
            // pages from the current lists.
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is the page's root view.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }
}
