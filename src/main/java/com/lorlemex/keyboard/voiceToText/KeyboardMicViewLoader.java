/*
 * Shows a voice-typing panel over the keyboard and types speech recognized by the platform
 * SpeechRecognizer into the current editor. loadView inflates the panel, wires its buttons and
 * starts a background database load of voice languages. When that load finishes,
 * setDefaultLanguageList picks a fallback language model and, unless already recording, starts
 * listening on its own. startRecognition builds a new recognizer and intent on each call, and its
 * listener types growing partial results one character per onTextInput call, then reconciles them
 * with the final result. The header, mic icon and card color move between speak, listening and
 * retry states through changeMicToSpeak, changeMicToPause and changeMicToRestart, and unloadView
 * releases the recognizer, cancels pending loads and hands the panel back to the listener for
 * removal.
 */
package com.lorlemex.keyboard.voiceToText;

import analytics.VoiceTypingLogger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.DeleteKeyOnTouchListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.SelectLanguageActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.rippleview.BackspaceListener;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleBackground;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleSelection;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import keyboard.language.KeyboardLanguageHelper;

import app.language.ActiveLayouts;

import app.voice.VoiceLanguageModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.prefs.AppPrefs;

import app.util3.AppConstants;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.ViewUtils;

import app.voice.VoiceLanguageAdapter;

import acid.TextHolder;

/**
 * Shared panel controller whose visible views come from the layout inflated into mRootMicLayout.
 * It receives language taps from the adapter and delete-button press and release events through
 * BackspaceListener.
 */
public class KeyboardMicViewLoader extends RelativeLayout implements VoiceLanguageAdapter.OnItemClickListener, BackspaceListener {

    private static final String TAG = "MicViewLoader";

    private static KeyboardMicViewLoader sInstance = null;
    /**
     * Flipped from false to true by the first getInstance call, so only that call constructs an
     * instance.
     */
    private static final AtomicBoolean sIsInstanceAvailable = new AtomicBoolean(false);
    /**
     * Final and set to false in the constructor, so it is always false.
     */
    private final boolean mShouldContinueType;
    /**
     * True from startRecognition until a stop, a final result or an error clears it. The card tap
     * uses it to choose between stopping and starting, and setDefaultLanguageList skips its
     * auto-start while it is set.
     */
    private boolean mIsRecording;
    private TextView mTextHeader;
    private RippleBackground mMicRipple;
    private ImageView mMicImage;
    private ImageView mMicKeyboard;
    private ImageView mMicDelete;
    private ImageView mAddLanguageView;
    private RecyclerView mLanguagesRecyclerView;
    private VoiceLanguageAdapter mVoiceLanguagesAdapter;
    private KeyboardMicViewLoaderListener mKeyboardMicViewLoaderListener;
    /**
     * Context is held weakly so the shared instance does not keep it alive; several methods return
     * early when it has been cleared.
     */
    private final WeakReference<Context> mContextWeakRef;
    private CardView cardviewBackground;
    private LinearLayout language_view;
    /**
     * Characters after which format capitalizes the next result; filled in loadView with period,
     * exclamation mark, question mark and newline.
     */
    private Set<Character> mUpperCaseChars;
    /**
     * Cleared just before a revised final result replaces typed text; onKeyUp skips its delete
     * handling while it is false and then sets it back to true.
     */
    private boolean mSendEvent;
    private View mSeperatorViewImageAddLanguage;
    /**
     * Makes setDefaultVoiceLanguages run its database changes only once; nothing in this class
     * sets it back to false.
     */
    private boolean mIsDefaultVoiceSet = false;

    /**
     * Private so instances come only from getInstance. Counters start at zero and the model list
     * starts empty, so the size checks elsewhere work before the database load finishes.
     */
    private KeyboardMicViewLoader(Context pContext) {
        super(pContext);
        mInputText = "";
        mShouldContinueType = false;
        mSendEvent = true;
        numberOfPause = 0;
        numberOfWords = 0;
        mVoiceLanguagesModels = new ArrayList<>();
        mContextWeakRef = new WeakReference<>(pContext);
    }

    /**
     * Root of the inflated panel; set in loadView and nulled in unloadView, and its null check
     * decides whether unloadView hides the panel and logs.
     */
    private ConstraintLayout mRootMicLayout;

    /**
     * Replaced by a new recognizer on each startRecognition call and nulled again by
     * stopRecognition or destroyRecognition.
     */
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;

    /**
     * Speech language passed to the recognizer; it keeps its previous value when the selected
     * model has no speech identifier.
     */
    private String mVoiceLanguage = "";

    private boolean isViewLoaded = false;

    public boolean isViewLoaded() {
        return isViewLoaded;
    }

    private View mMainKeyboardFrame;


    /**
     * Keyboard view made visible again by unloadView.
     */
    MainKeyboardView mKeyboardView;

    /**
     * First voice model for the current layout's language, set by setDefaultLanguageList; its
     * texts are the fallback for header messages when the selected list entry is missing or lacks
     * one.
     */
    VoiceLanguageModel mDefaultVoiceLanguagesModels;


    /**
     * Input service set in loadView; text is typed through its onTextInput and getEditorFieldId
     * reads its editor info, so both need loadView to have run.
     */
    BobbleKeyboardService mKeyboard;

    /**
     * Holds the database subscriptions so unloadView can cancel them; clear keeps the container
     * usable for the next load.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Raw top match of the last partial result typed in the current utterance, before formatting;
     * its length marks where new text starts in the next result. Set back to empty after a final
     * result or an error.
     */
    private String mLastRecognitionResult = "";
    /**
     * Voice languages from the database, indexed by VoiceInputManager's stored value, so every
     * read checks the list size against that index first.
     */
    List<VoiceLanguageModel> mVoiceLanguagesModels;
    private String mInputText;
    /**
     * Manual pauses in the current load; reset in loadView and logged with each pause.
     */
    int numberOfPause;
    /**
     * Words counted by format; logged and reset in unloadView.
     */
    int numberOfWords;

    /**
     * Change Mic state to pause
     */
    private void changeMicToPause() {
        // Despite the name, draws the active listening state: listening text, a visible animated
        // ripple and a card filled with the theme color.
        Context context = mContextWeakRef.get();
        if (context != null) {
            try {
                // Uses the selected language's text when the list has an entry at the stored
                // index, else the default model's; if neither has one the header keeps its current
                // text.
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                        && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getListening() != null
                ) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getListening());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getListening() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getListening());
                }
                mMicImage.setVisibility(VISIBLE);
                mMicRipple.setVisibility(VISIBLE);
                // micBackgroundColor(false) also sets the ripple color, so it runs before the
                // animation starts.
                micBackgroundColor(false);
                mMicRipple.startRippleAnimation();
            } catch (Exception e) {
                // Any failure, such as an unparsable theme color, is printed and leaves the panel
                // partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * change mic state to restart
     */
    private void changeMicToRestart() {
        // Retry state, shown after recognizer errors other than no match, busy and client.
        Context context = mContextWeakRef.get();
        try {
            mMicRipple.stopRippleAnimation();
            // Network availability chooses between the retry text and the no-internet text, each
            // with the same fallback to the default model.
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                        && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getRetry() != null
                ) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getRetry());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getRetry() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getRetry());
                }
            } else {
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                        && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getNoInternet() != null
                ) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getNoInternet());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getNoInternet() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getNoInternet());
                }
            }
            mMicImage.setVisibility(VISIBLE);
            // Ripple hidden so only the refresh icon shows on the card.
            mMicRipple.setVisibility(GONE);
            Theme theme = ThemeIconManager.getInstance().getTheme();
            // micBackgroundColor sets the plain mic icon, so the refresh icon is set after it; in
            // the other order it would be replaced.
            micBackgroundColor(true);
            if (theme.isLightTheme()) {
                mMicImage.setImageResource(R.drawable.ic_voice_icon_refresh_press_unpress);
            } else {
                mMicImage.setImageResource(R.drawable.ic_voice_icon_refresh_dark_mode_press_unpress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * format the output
     */
    private String format(String result) {
        // Capitalizes the first letter when nothing precedes it or the preceding character is in
        // mUpperCaseChars. After any other non-space character it lowercases the text and prefixes
        // a space; after whitespace the text is kept as is. Example: after "ok", "Thanks" becomes
        // " thanks". result must be non-empty, and mUpperCaseChars must already be filled by
        // loadView. The text before the cursor is read as it stands when the result arrives.
        mInputText = TextHolder.getInstance().getText();
        Character lastChar = StringUtils2.isNotEmpty(mInputText) ? mInputText.charAt(mInputText.length() - 1) : null;
        if (lastChar == null || mUpperCaseChars.contains(lastChar)) {
            result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
        } else if (!Character.isWhitespace(lastChar)) {
            result = " " + result.toLowerCase();
        }
        // Adds the pieces from splitting on single spaces; for example " thanks" splits into an
        // empty piece and "thanks", adding 2, because split keeps a leading empty piece.
        String[] split = result.split(" ");
        this.numberOfWords += split.length;
        return result;
    }

    /**
     * return the color with alpha
     */
    private int getColorWithAlpha(int color, float ratio) {
        // Keeps red, green and blue and scales only the existing alpha by ratio with rounding: an
        // opaque alpha of 255 with ratio 0.5 becomes round(127.5) = 128, ratio 1 leaves it
        // unchanged and alpha 0 stays 0.
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * get the instance of KeyboardMicViewLoader
     */
    public static synchronized KeyboardMicViewLoader getInstance(Context context) {
        // compareAndSet succeeds only on the first call, so the first context is kept and later
        // arguments are ignored; synchronized makes the assigned sInstance visible to every later
        // caller.
        if (sIsInstanceAvailable.compareAndSet(false, true)) {
            sInstance = new KeyboardMicViewLoader(context);
        }
        return sInstance;
    }

    /**
     * Initialises google recognizer
     */
    private void initializeGoogleIntent() {

        // Overwrites the only reference to a recognizer, so any earlier one must already be
        // released with destroyRecognition or stopRecognition.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContextWeakRef.get());

        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Partial results are requested because onPartialResults types text while the user is
        // still speaking.
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        // The language comes from the selected model when the list has one at the stored index;
        // otherwise the last value of mVoiceLanguage is reused.
        if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getGoogleSpeechIdentifier() != null)
            mVoiceLanguage = mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getGoogleSpeechIdentifier();

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguage);

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, AppConstants.packageName);

        // Requests 4000 ms of silence to end input and a minimum of 6000 ms of input.
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 4000);

        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 6000);
    }

    /**
     * get the list of languages from databases and
     * shows in recycler view
     */
    private void initializeRecyclerView() {
        // Without a context no layout manager or adapter is set and no languages load, so
        // listening also does not start on its own.
        final Context context = mContextWeakRef.get();
        if (context == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLanguagesRecyclerView.setLayoutManager(layoutManager);
        // Runs on the io scheduler because both steps hit the database; the default-language
        // changes run first so the query sees the updated rows.
        Single.fromCallable(new Callable<List<VoiceLanguageModel>>() {
                @Override
                public List<VoiceLanguageModel> call() {
                    setDefaultVoiceLanguages();
                    return AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguages(true);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<VoiceLanguageModel>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the subscription lets unloadView cancel a load that finishes after
                    // the panel is gone.
                    if (mCompositeDisposable != null)
                        mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(List<VoiceLanguageModel> list) {

                    if (list != null) {
                        try {
                            mVoiceLanguagesModels = list;
                            mVoiceLanguagesAdapter = new VoiceLanguageAdapter(context, list, VoiceInputManager.Companion.currentStoredValue());

                            // With zero or one language the language row gets a 62 dp left margin.
                            if (list.size() == 0 || list.size() == 1) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) language_view.getLayoutParams();
                                params.leftMargin = ViewUtils.dpToPxRounded(62.0F, mContextWeakRef.get());
                                language_view.setLayoutParams(params);
                            }
                            mVoiceLanguagesAdapter.setOnItemClickListener(KeyboardMicViewLoader.this);
                            mLanguagesRecyclerView.setAdapter(mVoiceLanguagesAdapter);
                            // Scrolls to the stored selection so the chosen language is in view.
                            mLanguagesRecyclerView.scrollToPosition(VoiceInputManager.Companion.currentStoredValue());
                            // Chained here so the auto-start happens only after
                            // mVoiceLanguagesModels holds the loaded list.
                            setDefaultLanguageList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed load still fetches the default model and starts listening, with the
                    // model list left as it was.
                    setDefaultLanguageList();
                }
            });

    }

    public void onItemClick(View view, RippleSelection selection, LinkedHashMap<Integer, RippleSelection> selectionLinkedHashMap) {

    }

    /**
     * Listener Call on language selected from the languages list
     */
    @Override
    public void onItemClick(View view, String selectedLanguageKey) {
        // Feedback code -1 is the same one the keyboard button passes.
        provideHapticFeedBack(view, -1);
        if (mVoiceLanguagesAdapter != null) {
            mVoiceLanguagesAdapter.notifyDataSetChanged();
            // The key is saved and applied before the stored index is read again below.
            AppPrefs.getInstance().setSelectedVoiceLanguage(selectedLanguageKey);
            AppPrefs.getInstance().applyChanges();
            try {
                // stopRecognition releases the recognizer and shows the speak state; listening
                // does not restart here, so the user taps the card to continue in the new
                // language.
                stopRecognition();
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                        && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getGoogleSpeechIdentifier() != null) {
                    mVoiceLanguage = mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getGoogleSpeechIdentifier();
                }
                // The intent extra is updated in place; an exception here, such as no intent yet,
                // is printed and changeMicToSpeak still runs. startRecognition rebuilds the intent
                // from the same stored index.
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeMicToSpeak();
        }
    }

    /**
     * Provides haptic feedback to view
     *
     * @param view View
     */
    private void provideHapticFeedBack(View view, int feedbackCode) {
        // Vibrates first, then plays the sound chosen by feedbackCode; callers pass -1 for taps
        // and -5 for the delete key.
        AudioAndHapticFeedbackManager audioAndHapticFeedbackManager = AudioAndHapticFeedbackManager.getInstance();
        audioAndHapticFeedbackManager.performHapticFeedback(view);
        audioAndHapticFeedbackManager.performAudioFeedback(feedbackCode);
    }

    private void partialDeleteEvent() {

    }

    private void completeDeleteEvent() {
    }

    /**
     * change mic to default state
     */
    public void changeMicToSpeak() {

        // Idle state shown before listening and after a result, a stop or a recoverable error:
        // speak text, ripple visible but still, and a translucent white card.
        Context context = mContextWeakRef.get();

        if (context != null) {
            try {
                // Same lookup as the other states: the list entry at the stored index first, then
                // the default model.
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                        && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getSpeak() != null) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getSpeak());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getSpeak() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getSpeak());
                }
                mMicImage.setVisibility(VISIBLE);
                mMicRipple.setVisibility(VISIBLE);
                micBackgroundColor(true);
                mMicRipple.stopRippleAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * change mic background color
     */
    private void micBackgroundColor(boolean defaultStateMic) {
        // True draws the idle look and false the listening look; nothing changes when the context
        // has been cleared.
        Context localContext = mContextWeakRef.get();
        if (localContext != null) {
            Theme theme = ThemeIconManager.getInstance().getTheme();
            if (defaultStateMic) {
                if (theme.isLightTheme()) {
                    // The idle card is white with its alpha scaled to 0.7 in light themes and 0.3
                    // in dark ones.
                    cardviewBackground.setCardBackgroundColor(getColorWithAlpha(localContext.getColor(R.color.white), .7f));
                } else {
                    cardviewBackground.setCardBackgroundColor(getColorWithAlpha(localContext.getColor(R.color.white), .3f));
                }
            } else {
                // The listening card uses the theme's selected icon color fully opaque and the
                // ripple uses it at 0.7 alpha; parseColor throws IllegalArgumentException on a
                // malformed color, which the calling methods catch.
                cardviewBackground.setCardBackgroundColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor()), 1f));
                cardviewBackground.setAlpha(1f);
                mMicRipple.setRippleColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor()), 0.7f));
            }
            mMicImage.setVisibility(VISIBLE);
            // Listening uses the light-normal icon; the idle icon depends on the theme.
            if (!defaultStateMic) {
                mMicImage.setImageResource(R.drawable.ic_voice_light_normal);
            } else {
                if (theme.isLightTheme()) {
                    mMicImage.setImageResource(R.drawable.ic_voice_light);
                } else {
                    mMicImage.setImageResource(R.drawable.ic_voice_light_normal);
                }
            }
            cardviewBackground.setAlpha(1f);
        }

    }

    /**
     * get set the default language list
     */
    private void setDefaultVoiceLanguages() {
        // Runs on the io thread inside initializeRecyclerView's callable, and its body runs only
        // until mIsDefaultVoiceSet is set.
        if (mIsDefaultVoiceSet)
            return;
        List<VoiceLanguageModel> defaultVoiceList = AppDatabase.getInstance().voiceLanguageDao().getDefaultVoiceLanguages(true);
        // Acts when no default voice entry exists or the first one's language id differs from the
        // keyboard layout's language id.
        if (defaultVoiceList.size() == 0 || defaultVoiceList.get(0).getLanguageId() != KeyboardLanguageHelper.getLanguageIdForSelectedLayout()) {
            // A mismatching default entry is disabled and saved before an entry for the layout's
            // language is enabled.
            if (defaultVoiceList.size() != 0 && defaultVoiceList.get(0).getLanguageId() != KeyboardLanguageHelper.getLanguageIdForSelectedLayout()) {
                defaultVoiceList.get(0).setIsVoiceEnabled(false);
                AppDatabase.getInstance().voiceLanguageDao().updateVoiceLanguages(defaultVoiceList);
            }
            // Enables the first voice entry for the layout's language; the update call runs even
            // when that list is empty.
            List<VoiceLanguageModel> models = AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguagesForLanguage(KeyboardLanguageHelper.getLanguageIdForSelectedLayout());
            if (models.size() != 0)
                models.get(0).setIsVoiceEnabled(true);

            AppDatabase.getInstance().voiceLanguageDao().updateVoiceLanguages(models);


        }
        // Set even when nothing changed, so the database is checked only once for this instance.
        mIsDefaultVoiceSet = true;
    }

    /**
     * get and set the default language ID
     */
    private void setDefaultLanguageList() {

        // Looks up the voice entries for the current layout's language off the main thread and
        // handles them on the main thread.
        Single.fromCallable(new Callable<List<VoiceLanguageModel>>() {

            @Override
            public List<VoiceLanguageModel> call() {

                return AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguagesForLanguage(KeyboardLanguageHelper.getLanguageIdForSelectedLayout());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<VoiceLanguageModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (mCompositeDisposable != null)
                    mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<VoiceLanguageModel> list) {
                try {
                    if (list != null && list.size() > 0) {
                        // The first entry becomes the fallback for header texts.
                        mDefaultVoiceLanguagesModels = list.get(0);
                        // This is the auto-start after the panel loads: show the listening state,
                        // release any old recognizer, then start a new one, only when not already
                        // recording.
                        if (!mIsRecording) {
                            changeMicToPause();
                            destroyRecognition();
                            startRecognition();
                        }
                        // Logged after the start, so a failed log can't stop listening.
                        VoiceTypingLogger.logClickedVoiceOnKbHome(""+ mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId().toString(), "2");
                    }
                } catch (Exception e) {
                    // Any failure here, including in the logging call, is printed only.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * provides the editor field of current editor
     */
    public int getEditorFieldId() {
        // Returns the current editor's fieldId, or -1 when the service has no editor info;
        // mKeyboard must be set by loadView first.
        if (mKeyboard.getCurrentInputEditorInfo() != null) {
            return mKeyboard.getCurrentInputEditorInfo().fieldId;
        }
        return -1;
    }

    /**
     * unload the mic view
     */
    public synchronized void unloadView() {
        // With no context nothing is undone and the view stays marked as loaded.
        Context context = mContextWeakRef.get();
        if (context == null) {
            return;
        }
        isViewLoaded = false;
        // Suggestion updates blocked in loadView resume here.
        SuggestionStripView.sAllowSuggestionUpdate = true;
        if (mRootMicLayout != null) {
            // Detaching the touch listener stops the delete button from reporting key events to
            // this instance.
            if (mMicDelete != null) {
                mMicDelete.setOnTouchListener(null);
                mMicDelete = null;
            }
            mRootMicLayout.setVisibility(GONE);
            if (mKeyboardMicViewLoaderListener != null) {
                // The listener removes the panel from its parent and then refreshes the emoji
                // number row.
                mKeyboardMicViewLoaderListener.removeMicOverlayViewInternal(mRootMicLayout);
                mKeyboardMicViewLoaderListener.updateEmojiNumber();
            }

            // Words counted by format during this load are logged before the counter is reset.
            VoiceTypingLogger.logVoiceTypingEnded("voice_panel", ""+ numberOfWords, ""+ ActiveLayouts.getInstance().getCurrentLayout().getLanguageId(),"2" , "" + VoiceInputManager.Companion.getInstance().getShowCount());
            numberOfWords = 0;
        }
        if (mKeyboardView != null) {
            mKeyboardView.setVisibility(VISIBLE);
        }
        // Runs whether or not a panel was inflated, so a recognizer started earlier is still
        // released.
        destroyRecognition();
        // Cancels pending database loads so their callbacks do not start listening after the panel
        // is gone.
        mCompositeDisposable.clear();
        if (mMainKeyboardFrame != null) {
            mMainKeyboardFrame.setVisibility(VISIBLE);
        }
        // Nulled so the next loadView inflates a fresh layout and a repeated unloadView skips
        // hiding and logging.
        mRootMicLayout = null;
        mMainKeyboardFrame = null;
    }

    /**
     * load the mic view
     */
    @SuppressLint("ClickableViewAccessibility")
    public void loadView(int height, final BobbleKeyboardService keyboardService,
                         final MainKeyboardView pKeyboardView , EmojiNumberRowView mEmojiNumberRowView,
                         final KeyboardMicViewLoaderListener keyboardMicViewLoaderListener) {
        final Context pContext = mContextWeakRef.get();
        if (pContext != null) {
            // Suggestion updates stay blocked until unloadView sets this back to true.
            SuggestionStripView.sAllowSuggestionUpdate = false;

            isViewLoaded = true;
            // Inflated with no parent; the panel is attached by KeyboardSwitcher.showOverlayView
            // below.
            mRootMicLayout = (ConstraintLayout) LayoutInflater.from(pContext).inflate(R.layout.layout_mic, null);
            mRootMicLayout.setWillNotDraw(false);
            mKeyboardMicViewLoaderListener = keyboardMicViewLoaderListener;
            mRootMicLayout.setVisibility(VISIBLE);
            VoiceTypingLogger.logVoicePanelLanded("2");
            View keyboardParent = mRootMicLayout;
            keyboardParent.setTag("mic");
            KeyboardSwitcher.getInstance().showOverlayView(keyboardParent);
            // The emoji number row is hidden in landscape and shown in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mEmojiNumberRowView.setVisibility(View.GONE);
            } else {
                mEmojiNumberRowView.setVisibility(View.VISIBLE);
            }
            // Layout params are read only after showOverlayView, since a view inflated with a null
            // parent has none until it is added; the cast needs the overlay container to give
            // LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootMicLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            // The caller's height is applied and the panel is pinned to the bottom.
            params.height = height;
            mRootMicLayout.setLayoutParams(params);

            mKeyboardView = pKeyboardView;

            mKeyboard = keyboardService;

            // Reset so setDefaultLanguageList's auto-start runs for this load.
            mIsRecording = false;

            DeleteKeyOnTouchListener deleteOnTouchListener = new DeleteKeyOnTouchListener(pContext);

            mTextHeader = (TextView) mRootMicLayout.findViewById(R.id.text_mic);

            mMicRipple = (RippleBackground) mRootMicLayout.findViewById(R.id.ripple_button_mic);

            mMicImage = (ImageView) mRootMicLayout.findViewById(R.id.image_button_mic);

            mMicKeyboard = (ImageView) mRootMicLayout.findViewById(R.id.image_button_keyboard);

            mMicDelete = (ImageView) mRootMicLayout.findViewById(R.id.image_button_delete);

            mLanguagesRecyclerView = (RecyclerView) mRootMicLayout.findViewById(R.id.recyclerViewLanguages);

            language_view = (LinearLayout) mRootMicLayout.findViewById(R.id.language_view);

            mAddLanguageView = (ImageView) mRootMicLayout.findViewById(R.id.imageViewAddLanguage);

            cardviewBackground = (CardView) mRootMicLayout.findViewById(R.id.cardview_background);

            mSeperatorViewImageAddLanguage = mRootMicLayout.findViewById(R.id.seperatorViewImageAddLanguage);

            // A new set for each load, holding the characters that make format capitalize.
            mUpperCaseChars = new HashSet<>();

            mUpperCaseChars.add('.');

            mUpperCaseChars.add('!');

            mUpperCaseChars.add('?');

            mUpperCaseChars.add('\n');

            // updateTheme needs the views found above.
            updateTheme(pContext);

            // Starts the background language load, which ends by starting recognition.
            initializeRecyclerView();

            mMicKeyboard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        VoiceTypingLogger.logVoiceKbIconClicked("2");
                        provideHapticFeedBack(view, -1);
                        // Restores the suggestion strip and keyboard before unloadView removes the
                        // panel.
                        KeyboardSwitcher.getInstance().resetSuggestionStripViewUi();
                        KeyboardSwitcher.getInstance().showKeyboardView(true);
                        unloadView();
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
            });
            numberOfPause = 0;
            // The delete button sends its key actions to the service and reports press and release
            // here through onKeyDown and onKeyUp.
            deleteOnTouchListener.setKeyboardActionListener(keyboardService);

            mMicDelete.setOnTouchListener(deleteOnTouchListener);

            deleteOnTouchListener.setOnBackSpaceEvent(this);

            mAddLanguageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoiceTypingLogger.logVoiceAddButtonClicked("2");

                    openAddLanguageDialog(pContext);

                }
            });
        }

        // The card tap toggles recording. While recording it stops and logs a pause with the
        // pre-incremented counter, so the first pause logs "1"; otherwise it logs a start when the
        // index is valid, shows the listening state and starts a new recognizer.
        cardviewBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (mIsRecording) {

                        mIsRecording = false;

                        stopRecognition();
                        if (mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()) {
                            VoiceTypingLogger.logVoiceRecordingPaused(
                                    "voice_panel", mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId().toString(), mVoiceLanguagesModels, "2", "" + ++numberOfPause);
                        }
                    } else {
                        if (mVoiceLanguagesModels.size() != 0 && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()) {
                            VoiceTypingLogger.logVoiceRecordingStarted(""+ mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId(), mVoiceLanguagesModels, "2");

                        }
                        // The listening state is drawn before startListening is called.
                        changeMicToPause();

                        startRecognition();
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens language selection activity
     *
     * @param pContext Context
     */
    private void openAddLanguageDialog(Context pContext) {
        VoiceTypingLogger.logVoiceInputSettingClicked("2");

        Intent intent = new Intent(pContext, SelectLanguageActivity.class);

        // NEW_TASK is needed to start an activity from a service context; when the app reports it
        // is not ready, CLEAR_TASK also clears the existing task.
        if (!BobbleApp.getInstance().isReady()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("should_open_mic_view", true);
        // Sends the current editor's field id, or -1 when there is no editor, together with the
        // other two extras.
        intent.putExtra("field_id", getEditorFieldId());
        pContext.startActivity(intent);

    }

    /**
     * applies the current theme to the mic view
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateTheme(Context pContext) {
        // Needs the views found in loadView; a malformed theme color or a missing view is caught
        // and printed, leaving later views unthemed.
        try {

            // Picks light or dark assets for the add, keyboard and delete icons and the separator;
            // the header text color comes from the theme.
            Theme theme = ThemeIconManager.getInstance().getTheme();
            if (theme.isLightTheme()) {
                mAddLanguageView.setBackground(pContext.getDrawable(R.drawable.ic_voice_add_light));
                mSeperatorViewImageAddLanguage.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            } else {
                mAddLanguageView.setBackground(pContext.getDrawable(R.drawable.ic_voice_add_dark));
                mSeperatorViewImageAddLanguage.setBackgroundColor(Color.parseColor("#FF3E3E3E"));

            }
            mTextHeader.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            if (theme.isLightTheme()) {
                mMicKeyboard.setImageResource(R.drawable.ic_voice_keyboard_light);
                mMicDelete.setImageResource(R.drawable.ic_voice_delete);
            } else {
                mMicKeyboard.setImageResource(R.drawable.ic_voice_keyboard_dark);
                mMicDelete.setImageResource(R.drawable.ic_voice_delete_dark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start voice recognition
     */
    public void startRecognition() {

        // Each call replaces mSpeechRecognizer and the intent with new ones.
        initializeGoogleIntent();

        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onBufferReceived(byte[] pBuffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int pError) {
                // Any error ends recording.
                mIsRecording = false;

                // No match, busy and client errors return to the speak state; other errors show
                // the retry or no-internet state.
                if (pError == SpeechRecognizer.ERROR_NO_MATCH
                        || pError == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
                        || pError == SpeechRecognizer.ERROR_CLIENT) {
                    changeMicToSpeak();
                } else {
                    changeMicToRestart();
                }
                try {
                    if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() != 0
                            && mVoiceLanguagesModels.size() > VoiceInputManager.Companion.getStoredValue()
                            && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId() != null) {
                        VoiceTypingLogger.logVoiceTypingPaused("" + mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId(), mVoiceLanguagesModels, "2");
                    }
                    // The recognizer is released and the partial tracker cleared so the next
                    // session starts fresh.
                    destroyRecognition();
                    mLastRecognitionResult = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

                String highestConfidenceText;

                // Only the top match is used.
                ArrayList<String> partialMatches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (partialMatches == null || partialMatches.size() == 0) {
                    return;
                }

                highestConfidenceText = partialMatches.get(0);

                if (StringUtils2.isEmpty(highestConfidenceText)) {
                    return;
                }

                if (StringUtils2.isNotEmpty(highestConfidenceText)) {
                    // The first partial of an utterance is formatted, capitalized or spaced, and
                    // typed whole.
                    if (StringUtils2.isEmpty(mLastRecognitionResult)) {
                        highestConfidenceText = format(highestConfidenceText);
                    } else {

                        // Later partials type only the new tail: with last "hello" and new "hello
                        // world", " world" is typed. A partial that matches ignoring case, or is
                        // not longer after trimming, returns early without updating
                        // mLastRecognitionResult.
                        if (!mLastRecognitionResult.trim().equalsIgnoreCase(highestConfidenceText.trim()) && mLastRecognitionResult.trim().length() < highestConfidenceText.trim().length()) {
                            highestConfidenceText = highestConfidenceText.substring(mLastRecognitionResult.length());
                        } else {
                            return;
                        }
                    }

                    // Text equal to the last result, ignoring case, is not typed again.
                    if (!mLastRecognitionResult.equalsIgnoreCase(highestConfidenceText)) {
                        // Typed one character per onTextInput call.
                        for (int i = 0; i < highestConfidenceText.length(); i++) {
                            mKeyboard.onTextInput(String.valueOf(highestConfidenceText.charAt(i)), 0);
                        }
                    }
                }
                // Stores the raw top match, not the formatted text, so its length lines up with
                // the recognizer's later results.
                mLastRecognitionResult = partialMatches.get(0);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onResults(Bundle bundle) {
                // Locks on the listener object, not on this view.
                synchronized (this) {
                    try {
                        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (StringUtils2.isNotEmptyList(matches)) {

                            String highestConfidenceText = "";
                            // The tail beyond the last partial; it stays empty when the final
                            // result is not longer.
                            if (mLastRecognitionResult.length() < matches.get(0).length()) {
                                highestConfidenceText = matches.get(0).substring(mLastRecognitionResult.length());
                            }

                            // The final text minus that tail, trimmed. With partial "hello" and
                            // final "hello world" the tail is " world" and this is "hello", which
                            // matches, so only " world" is typed.
                            String matches_text = matches.get(0).substring(0, matches.get(0).trim().length() - highestConfidenceText.trim().length()).trim();

                            // A mismatch means earlier words were revised, e.g. partial "hello"
                            // and final "yellow there" give "yello". The text from 0 to the
                            // current text length is selected, the delete button's performClick
                            // runs, and the whole final result is formatted and typed.
                            if (!mLastRecognitionResult.trim().equalsIgnoreCase(matches_text)) {
                                // Makes the next onKeyUp skip its delete handling.
                                mSendEvent = false;
                                mKeyboard.getInputLogic().mConnection.getActiveInputConnection().setSelection(0, KeyboardSwitcher.getInstance().getCurrentText().length());
                                mMicDelete.performClick();
                                highestConfidenceText = matches.get(0);
                                mLastRecognitionResult = "";
                            }

                            // Formatting applies when nothing was typed for this utterance or
                            // after a revision; with no partials the whole final result is
                            // formatted and typed.
                            if (mLastRecognitionResult.isEmpty()) {
                                highestConfidenceText = format(highestConfidenceText);
                            }
                            if (!highestConfidenceText.toLowerCase().trim().equalsIgnoreCase(mLastRecognitionResult.trim().toLowerCase())) {
                                for (int j=0; j<highestConfidenceText.length();j++) {
                                    mKeyboard.onTextInput(String.valueOf(highestConfidenceText.charAt(j)), 0);
                                }
                            }
                            // Cleared so the next utterance starts with formatting.
                            mLastRecognitionResult = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Recording ends after every final result, then the speak state is shown, a
                    // pause is logged and the recognizer is released.
                    mIsRecording = false;
                    try {
                        changeMicToSpeak();
                        if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() != 0 && VoiceInputManager.Companion.getStoredValue() < mVoiceLanguagesModels.size() && mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId() != null) {
                            VoiceTypingLogger.logVoiceTypingPaused("" + mVoiceLanguagesModels.get(VoiceInputManager.Companion.getStoredValue()).getLanguageId(), mVoiceLanguagesModels, "2");
                        }
                        destroyRecognition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }
        });
        // Marks recording before listening begins; a SecurityException from startListening is
        // printed only.
        mIsRecording = true;
        try {
            mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        } catch (SecurityException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * stop the voice recognizer
     */
    public void stopRecognition() {
        // The finally block runs even on the early return, so mIsRecording is cleared and the
        // speak state shown whether or not a recognizer existed.
        try {
            if (mSpeechRecognizer == null) {
                return;
            }
            // An IllegalArgumentException from destroy is ignored.
            mSpeechRecognizer.destroy();
        } catch (IllegalArgumentException e) {
        } finally {
            mIsRecording = false;
            mSpeechRecognizer = null;
            changeMicToSpeak();
        }
    }

    /**
     * destroy the recognition
     */
    public void destroyRecognition() {
        // Releases only the recognizer; unlike stopRecognition it leaves mIsRecording and the
        // panel as they are, so callers set those themselves.
        try {
            if (mSpeechRecognizer == null) {
                return;
            }
            mSpeechRecognizer.destroy();
        } catch (IllegalArgumentException e) {
        } finally {
            mSpeechRecognizer = null;
        }
    }

    @Override
    public void onKeyDown(View pView) {
        // A delete press gives feedback with code -5, stops listening and shows the speak state.
        provideHapticFeedBack(pView, -5);
        stopRecognition();
    }

    @Override
    public void onKeyUp() {
        // When mSendEvent is set, chooses partial or complete delete handling by whether the
        // current text is non-empty; the flag is set back to true after each release.
        if (mSendEvent) {
            if (StringUtils2.isNotEmpty(KeyboardSwitcher.getInstance().getCurrentText())) {
                partialDeleteEvent();
            } else {
                completeDeleteEvent();
            }
        }
        mSendEvent = true;
    }

    /**
     * Implemented by the host: unloadView passes it the panel root for removal and then asks it to
     * refresh the emoji number row.
     */
    public interface KeyboardMicViewLoaderListener {
        void removeMicOverlayViewInternal(View micView);

        void updateEmojiNumber();
    }
}
