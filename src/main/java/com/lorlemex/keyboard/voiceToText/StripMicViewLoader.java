/*
 * A keyboard panel view that runs repeated Android speech-recognition sessions and types each
 * recognized phrase into the input one character at a time. start() looks up a voice language
 * record off the main thread, falling back to language id 1, fills in default prompt strings,
 * saves two stream volumes, shows the panel and calls startRecognition(). Each session builds a
 * fresh SpeechRecognizer and starts it again after every final result and after some errors,
 * muting the music and notification streams along the way. stopRecognition() restores the saved
 * volumes, hides the panel and destroys the recognizer.
 */
package com.lorlemex.keyboard.voiceToText;

import analytics.VoiceTypingLogger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import acid.TextHolder;

import app.language.ActiveLayouts;
import app.threading.MainThreadScheduler;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.voice.VoiceLanguageModel;

public class StripMicViewLoader extends RelativeLayout {
    /**
     * Snapshot of the field's text from TextHolder, refreshed at start and on every format call.
     */
    private String mInputText = "";
    /**
     * Reset to empty at start, after each final result and after each retried error;
     * sendTextToInputMethod compares new text against it.
     */
    private String mLastRecognitionResult = "";
    /**
     * Sentence-ending characters after which a phrase is capitalized; built in start's success
     * path, so format cannot use it before that.
     */
    private Set<Character> mUpperCaseChars;
    private Context mContext;
    private KeyboardActionListener mKeyboardActionListener;
    private RelativeLayout voiceView;
    private FrameLayout mVoiceTypeRunning;
    private TextView voiceStateTextView;
    private VoiceLanguageModel mVoiceLanguagesModel;
    private AudioManager mAudioManager;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * Listener callbacks check this reference and skip their UI work when it has been cleared.
     */
    private WeakReference<Context> mContextWeakRef;
    /**
     * Running word count added to by format, then logged and reset to zero in hideVoiceView.
     */
    int numberOfWords = 0;
    private boolean isRunning = false;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Consecutive non-network recognition errors; reset by start and by every final result.
     */
    int mErrorCount = 0;
    RecognizerStateListener mSpeechRecognizerStartListening;

    /**
     * Receives true when a session starts, becomes ready or reports an audio level, and false from
     * stopRecognition.
     */
    public interface RecognizerStateListener {
        void SpeechRecognizerState(boolean isListening);
    }

    public StripMicViewLoader(Context context) {
        super(context);
        init(context);
    }

    public StripMicViewLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StripMicViewLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adapts a recognized phrase to the text already in the field. Example: field "Hello." and
     * phrase "how are you". '.' is a terminator, so the result becomes "How are you". It gets a
     * leading space because '.' is not whitespace, and a trailing space, giving " How are you ".
     * Splitting that on spaces gives four elements (an empty one and three words), so
     * numberOfWords grows by 4.
     */
    private String format(String result) {
        try {
            mInputText = TextHolder.getInstance().getText();
            Character lastCharacter = null;
            if (StringUtils2.isNotEmpty(mInputText)) {
                lastCharacter = mInputText.charAt(mInputText.length() - 1);
            }
            // An empty field starts a sentence, so the first letter is capitalized.
            if (lastCharacter == null) {
                result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
            } else if (mUpperCaseChars.contains(lastCharacter)) {
                result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
            } else if (!Character.isWhitespace(lastCharacter)) {
                result = result.toLowerCase();
            }
            // Keeps the phrase from joining the last word already in the field.
            if (lastCharacter != null && !Character.isWhitespace(lastCharacter)) {
                result = " " + result;
            }
            char lastChar = ' ';
            if (StringUtils2.isNotEmpty(result)) {
                lastChar = result.charAt(result.length() - 1);
            }
            if (!Character.isWhitespace(lastChar)) {
                result = result + " ";
            }

            String[] words = result.split(" ");
            numberOfWords = numberOfWords + words.length;

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private void showVoiceView() {
        voiceView.setVisibility(View.VISIBLE);
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * Keeps the RGB channels and scales alpha to 70 percent. For example, an opaque 255 becomes
     * round(178.5) = 179.
     */
    private int getColorWithAlpha(int color) {
        return Color.argb(Math.round(Color.alpha(color) * 70.0F / 100.0F), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Destroys any previous recognizer so only one instance is alive per session. Reads
     * mVoiceLanguagesModel, so it must run after start has loaded a model.
     */
    private void initializeGoogleIntent() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguagesModel.getGoogleSpeechIdentifier());
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());

        // Asks the recognizer to wait up to 20000 ms of silence before treating the input as
        // possibly complete.
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,
                20000);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void speechRecognizerStartListening(RecognizerStateListener listener) {
        mSpeechRecognizerStartListening = listener;
    }

    /**
     * With no previous result, the whole phrase is formatted. If a previous result exists and is
     * shorter than a different new phrase, only the new tail is kept. For example, previous
     * "hello" and new "hello world" cut at index 5 give " world". Nothing is typed when the text
     * equals the previous result, ignoring case.
     */
    private void sendTextToInputMethod(String text) {
        try {
            if (StringUtils2.isNotEmpty(text)) {
                if (StringUtils2.isEmpty(mLastRecognitionResult)) {
                    text = format(text);
                } else if (!mLastRecognitionResult.trim().equalsIgnoreCase(text.trim())) {
                    if (mLastRecognitionResult.trim().length() < text.trim().length()) {
                        int index = mLastRecognitionResult.length();
                        text = text.substring(index);
                    }
                }
                if (!mLastRecognitionResult.equalsIgnoreCase(text)) {
                    // Each character goes to the listener as its own onTextInput call; nothing is
                    // sent while no listener is set.
                    for (int i = 0; i < text.length(); i++) {
                        final String textString = String.valueOf(text.charAt(i));
                        if (mKeyboardActionListener != null)
                            mKeyboardActionListener
                                    .onTextInput(textString, 0);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes back the music and notification volumes captured in start's success path, undoing the
     * muting done in onResults and onError.
     */
    private void unMuteAudio() {
        try {
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mStreamVolume,
                        0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        mStreamMusicVolume,
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the music stream volume, and the next field holds the notification stream volume, as
     * read in start's success path.
     */
    private int mStreamVolume = 0;
    private int mStreamMusicVolume = 0;

    /**
     * clear cancels a pending language lookup. Once disposed, the RxJava composite disposes
     * anything added to it later, including the subscription made by a later start().
     */
    public void disposeDisposable() {
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end event is logged and the word count reset only when the panel was visible, so
     * repeated calls log once. isRunning is cleared in every case.
     */
    public void hideVoiceView() {
        if (voiceView.getVisibility() == VISIBLE) {
            voiceView.setVisibility(View.GONE);
            VoiceTypingLogger.logVoiceTypingEnded("voice_panel",
                    "" + numberOfWords,
                    "" + ActiveLayouts.getInstance().getCurrentLayout().getLanguageId(),
                    "3",
                    "" + VoiceInputManager.Companion.getInstance().getShowCount());
            numberOfWords = 0;

        }
        isRunning = false;
    }

    /**
     * Inflates the panel, tints the mic button and the running indicator from the current theme,
     * and makes a mic tap end the session through VoiceInputManager.release().
     */
    public void init(Context context) {
        mContextWeakRef = new WeakReference<>(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mInflater.inflate(R.layout.custom_view_voice_speech, this);
            voiceView = findViewById(R.id.voice_typing_parent_view);
            ImageView imageViewMic = findViewById(R.id.image_button_mic);
            FrameLayout micLayout = findViewById(R.id.mic_btn);

            voiceStateTextView = findViewById(R.id.voice_state_message);
            mVoiceTypeRunning = findViewById(R.id.voice_typing_running);
            Theme theme = ThemeIconManager.getInstance().getTheme();

            // Requires both backgrounds to be LayerDrawables whose shape_round layer is a
            // GradientDrawable; any other drawable throws here.
            GradientDrawable gradientDrawableMic = (GradientDrawable) ((LayerDrawable) micLayout.getBackground()).findDrawableByLayerId(R.id.shape_round);
            gradientDrawableMic.setColor(Color.parseColor(theme.getSelectedIconColor()));

            GradientDrawable gradientDrawableRunning = (GradientDrawable) ((LayerDrawable) mVoiceTypeRunning.getBackground()).findDrawableByLayerId(R.id.shape_round);
            // The running indicator uses the same selected-icon color at 70 percent alpha.
            gradientDrawableRunning.setColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor())));

            imageViewMic.setImageResource(R.drawable.keyboard_menu_voice_light);
            voiceStateTextView.setTextColor(Color.parseColor(theme.getKeyTextColor()));

            micLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoiceInputManager.Companion.getInstance().release();
                }
            });
        }

        // Set even when no inflater was found; start and the recognizer setup read it.
        mContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {

        // Cancels a language lookup still pending when the panel leaves the window.
        super.onDetachedFromWindow();
        disposeDisposable();
    }

    /**
     * Nothing is shown or started until the database lookup succeeds with a model.
     */
    public void start() {
        Single.fromCallable(new Callable<VoiceLanguageModel>() {
            @Override
            public VoiceLanguageModel call() throws Exception {
                List<VoiceLanguageModel> voiceLanguageModelList = AppDatabase.getInstance().voiceLanguageDao()
                        .getVoiceLanguagesForLanguage((int) ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
                // Uses language id 1 when the current layout's language has no voice entry.
                if (voiceLanguageModelList == null || voiceLanguageModelList.size() <= 0) {
                    // Fall back to the default voice language
                    voiceLanguageModelList = AppDatabase.getInstance().voiceLanguageDao()
                            .getVoiceLanguagesForLanguage(1);
                }
                if (voiceLanguageModelList != null && voiceLanguageModelList.size() > 0) {
                    // Only the first entry is used. Blank prompt strings get default English text
                    // so the status label always has a message to show.
                    if (voiceLanguageModelList.get(0).getListening() == null || voiceLanguageModelList.get(0).getListening().isEmpty())
                        voiceLanguageModelList.get(0).setListening("Listening");
                    if (voiceLanguageModelList.get(0).getSpeakNow() == null || voiceLanguageModelList.get(0).getSpeakNow().isEmpty())
                        voiceLanguageModelList.get(0).setSpeakNow("Speak now");
                    if (voiceLanguageModelList.get(0).getNoInternet() == null || voiceLanguageModelList.get(0).getNoInternet().isEmpty())
                        voiceLanguageModelList.get(0).setNoInternet("Please connect to internet");
                    return voiceLanguageModelList.get(0);
                }

                // RxJava 2 treats a null from the callable as an error, so this path ends in
                // onError and no session starts.
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<VoiceLanguageModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets disposeDisposable cancel the lookup.
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(VoiceLanguageModel voiceLanguageModels) {
                        if (voiceLanguageModels != null) {
                            mVoiceLanguagesModel = voiceLanguageModels;
                            try {
                                // Volumes are saved before any recognition callback mutes the
                                // streams, so unMuteAudio has values to restore.
                                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mStreamMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mLastRecognitionResult = "";
                            // Terminators for format: '.', '!', '?' and a line break.
                            mUpperCaseChars = new HashSet<>();
                            mUpperCaseChars.add('.');
                            mUpperCaseChars.add('!');
                            mUpperCaseChars.add('?');
                            mUpperCaseChars.add('\n');
                            mErrorCount = 0;
                            mInputText = TextHolder.getInstance().getText();
                            showVoiceView();
                            startRecognition();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs the failure; the panel stays hidden and no recognizer is
                        // created.
                        e.getMessage();
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Recreates the recognizer and intent on every call. onResults and onError call this again to
     * keep listening.
     */
    public void startRecognition() {
        initializeGoogleIntent();
        if (mSpeechRecognizerStartListening != null)
            mSpeechRecognizerStartListening.SpeechRecognizerState(true);
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onReadyForSpeech(Bundle params) {
                // Shows the speak-now prompt once the recognizer is ready to listen.
                if (mContextWeakRef.get() != null) {
                    if (mSpeechRecognizerStartListening != null)
                        mSpeechRecognizerStartListening.SpeechRecognizerState(true);
                    showVoiceView();
                    voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());
                }
            }

            @Override
            public void onBeginningOfSpeech() {
                if (mContextWeakRef.get() != null) {
                    isRunning = true;
                    showVoiceView();
                }
            }

            // A level above 7 dB switches the label to the listening prompt and resets the quiet
            // counter. The speak-now prompt returns only after more than 15 quiet callbacks in a
            // row.
            @Override
            public void onRmsChanged(float rmsdB) {
                isRunning = true;
                if (rmsdB > 7.0F) {
                    voiceStateTextView.setText(mVoiceLanguagesModel.getListening());
                    rmsdBCount = 0;
                } else {
                    rmsdBCount++;
                    if (rmsdBCount > 15) {
                        voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());
                    }
                }
                if (mContextWeakRef.get() != null) {
                    if (mSpeechRecognizerStartListening != null)
                        mSpeechRecognizerStartListening.SpeechRecognizerState(true);

                    // Scale the running indicator with the input level
                    RelativeLayout.LayoutParams voiceTypeRunningLayoutParams = (RelativeLayout.LayoutParams) mVoiceTypeRunning.getLayoutParams();
                    // Width grows with the level as rmsdB*3+15 dp, so 5 dB gives 30 dp and 10 dB
                    // gives 45 dp.
                    voiceTypeRunningLayoutParams.width = ViewUtils.dpToPxRounded(rmsdB * 3.0F + 15,
                            mContext);
                    mVoiceTypeRunning.setLayoutParams(voiceTypeRunningLayoutParams);
                }
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            // Goes back to the speak-now prompt while the recognizer finishes the phrase.
            @Override
            public void onEndOfSpeech() {
                voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());
            }

            // Server and network errors show the no-internet message and end the session. Other
            // errors mute both streams and are counted. Starting from zero, errors one to six
            // raise the count to 6, and the seventh in a row sees 6 > 5 and ends the session.
            @Override
            public void onError(int error) {
                String error_msg = "error_msg" + error;

                try {
                    if (mContextWeakRef.get() != null) {
                        if (error == SpeechRecognizer.ERROR_SERVER
                                || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT
                                || error == SpeechRecognizer.ERROR_NETWORK) {
                            Utils.showToastIfAllowed(getContext(), mVoiceLanguagesModel.getNoInternet());
                            VoiceInputManager.Companion.getInstance().release();
                        } else {
                            try {
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mErrorCount > 5) {
                                error_msg = "error code" + error;
                                VoiceInputManager.Companion.getInstance().release();
                                mErrorCount = 0;
                                return;
                            } else {
                                mErrorCount++;
                            }

                            // No-match, busy and client errors start a new session; every other
                            // error code ends the session.
                            if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                                startRecognition();
                            } else if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
                                    || error == SpeechRecognizer.ERROR_CLIENT) {
                                startRecognition();
                            } else {
                                VoiceInputManager.Companion.getInstance().release();
                            }
                            mLastRecognitionResult = "";
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Mutes both streams, starts the next session, then types the first match. A final
            // result also clears the error count, so only consecutive errors lead to release.
            @Override
            public void onResults(Bundle results) {
                try {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mContextWeakRef.get() != null) {
                    mLastRecognitionResult = "";
                    ArrayList<String> matches = null;
                    matches = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                    startRecognition();
                    // Only the top-ranked match is typed; an empty or missing list types nothing.
                    if (StringUtils2.isNotEmptyList(matches)) {
                        String text = matches.get(0);
                        sendTextToInputMethod(text);
                    }
                    mErrorCount = 0;
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }
        });

    }

    /**
     * Volumes are restored and the panel hidden even when no recognizer was ever created. The
     * listener hears false only when a recognizer exists, and that recognizer is then cancelled
     * and destroyed.
     */
    public void stopRecognition() {
        try {
            unMuteAudio();
            hideVoiceView();
            if (mSpeechRecognizer == null)
                return;
            if (mSpeechRecognizerStartListening != null)
                mSpeechRecognizerStartListening.SpeechRecognizerState(false);
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts consecutive audio-level callbacks at or below 7 dB; onRmsChanged resets it to zero
     * whenever the level rises above 7 dB.
     */
    int rmsdBCount = 0;

}
