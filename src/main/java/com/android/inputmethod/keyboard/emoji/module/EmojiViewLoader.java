/*
 * Shows the emoji panel inside a keyboard LinearLayout and links it to typing, suggestions and
 * emoji-hold previews. loadView inflates the panel layout, finds the EmojiView and the suggestion
 * RecyclerView, attaches a delete-key touch listener and registers this object as the emoji
 * listener. Taps are typed through the KeyboardActionListener and logged. Holds and releases go to
 * bigmojiManager. The constructor registers this object as the start-input listener, so the
 * current text is pushed to the suggestions on input start and key up. Teardown runs on detach
 * from window, unless a search-box click came just before it, or through selfDestroy.
 */
package com.android.inputmethod.keyboard.emoji.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import analytics.ContentEventLogger2;

import app.prefs.SslPinningPrefs;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.Utils;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.DeleteKeyOnTouchListener;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.lorlemex.keyboard.interfaces.StartInputViewListener;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.voiceToText.rippleview.BackspaceListener;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
public class EmojiViewLoader extends EmojiSuggestionView implements BackspaceListener, EmojiView.EmojiListener, StartInputViewListener {
    /**
     * Both SDK handles are read from the keyboard when the object is built and are only passed on
     * to BigmojiManager.
     */
    BigmojiSoundManager bigmojiSoundManager = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiHelper;
    BigmojiSearchManager bigmojiSearchManager = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiSdk;
    /**
     * Stays null when supportedMimeTypes() returns null, and is set back to null on a full detach,
     * so every use checks for null first.
     */
    BigmojiManager bigmojiManager = null;
    private Context context;
    private KeyboardSwitcher mKeyboardSwitcher;
    private EmojiView mEmojiView;
    private String mInputText = "";
    private RelativeLayout emojiKeyboardLayout;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set by loadView; chooses which default form of an emoji getDefaultEmoji returns for typing
     * and logging.
     */
    @Emoji.EmojiType
    private int mEmojiType = 0;
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    private KeyboardActionListener keyboardActionListener;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set by onSearchClicked so the next detach keeps all state; that detach clears it again.
     */
    private boolean searchBoxClicked = false;
    protected RecyclerView bigmojiSuggestionsRV;
    private Disposable mPublicDispose;

    /**
     * Registers this object with the switcher it is given, so onStartInputView refreshes
     * suggestions from the first input session. BigmojiManager is built only when the singleton
     * reports a non-null array of mime types, and it gets those types as a list.
     */
    public EmojiViewLoader(Context context, KeyboardSwitcher keyboardSwitcher, Collection<String> suggestionList) {
        super(context, suggestionList);
        this.context = context;
        mKeyboardSwitcher = keyboardSwitcher;
        mKeyboardSwitcher.setStartInputListener(this);
        String[] mimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes();
        if (mimeTypes != null) {
            bigmojiManager = new BigmojiManager(context, EmojiAsStickerHelper.getStickerEmojiPrefData(), bigmojiSearchManager, bigmojiSoundManager, Arrays.asList(mimeTypes), 0, "kb_emoji_screen");
        }
    }

    /**
     * Pulls the current editor text from the KeyboardSwitcher singleton and passes it to
     * onTextUpdate, so the suggestion strip follows what is typed.
     */
    private void updateCurrentText() {
        onTextUpdate(KeyboardSwitcher.getInstance().getCurrentText());
    }

    /**
     * Safe to call again: the old EmojiView is destroyed and its layout removed before a new one
     * is inflated, so the container never holds two panels. view must be a LinearLayout because of
     * the casts, and selfDestroy expects the same view later.
     */
    public void loadView(View view,
                         KeyboardActionListener mKeyListener,
                         @Emoji.EmojiType int emojiType,
                         String inputText,
                         ArrayList<String> suggestionListSize) {

        if (mEmojiView != null) {
            mEmojiView.destroy();
        }
        if (emojiKeyboardLayout != null) {
            ((LinearLayout) view).removeView(emojiKeyboardLayout);
        }

        // Inflated with no parent and then added by hand, so the layout joins the given container
        // and no other.
        emojiKeyboardLayout = (RelativeLayout) LayoutInflater.from(context).inflate(com.lorlemex.keyboard.R.layout.layout_emoji_keyboard, null);
        ((LinearLayout) view).addView(emojiKeyboardLayout);
        mEmojiView = (EmojiView) emojiKeyboardLayout.findViewById(com.lorlemex.keyboard.R.id.emoji_view);
        bigmojiSuggestionsRV = (RecyclerView) emojiKeyboardLayout.findViewById(com.lorlemex.keyboard.R.id.bigmojiSuggestionRV);

        // The emoji type must be loaded before the listeners below are set.
        mEmojiView.load(emojiType);
        mInputText = inputText;
        mEmojiType = emojiType;
        // A new delete listener is made on each load. It sends backspace to mKeyListener and
        // reports back to this object as the BackspaceListener.
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
        mDeleteKeyOnTouchListener.setKeyboardActionListener(mKeyListener);
        mDeleteKeyOnTouchListener.setOnBackSpaceEvent(this);
        mEmojiView.setBackspaceIconTouchListener(mDeleteKeyOnTouchListener);
        this.keyboardActionListener = mKeyListener;
        mEmojiView.setEmojiListener(this);
        // Hands the suggestion RecyclerView to setUpBigmojiSuggestion, which sets it up each time
        // a panel is loaded.
        setUpBigmojiSuggestion(bigmojiSuggestionsRV);
    }

    /**
     * On the first detach after a search-box click, only the superclass runs and state is kept for
     * the search screen. Any other detach disposes subscriptions, destroys the EmojiView, logs the
     * viewed pack, syncs the unicode mapper and unregisters from input-start callbacks.
     * bigmojiSuggestionsRV is assigned in loadView, so this full path expects loadView to have
     * run.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Detaching caused by opening the search box keeps the current state
        if (searchBoxClicked) {
            super.onDetachedFromWindow();
            searchBoxClicked = false;
            return;
        }
        destroyEmojiSuggestionView();
        if (mPublicDispose != null && !mPublicDispose.isDisposed()) {
            mPublicDispose.dispose();
        }

        if (bigmojiManager != null) {
            bigmojiManager = null;
        }

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }

        if (mEmojiView != null) {
            mEmojiView.destroy();
        }

        ContentEventLogger2.logViewedEmojiPack();
        EmojiUnicodeMapper.getInstance().sync();
        // Unregistering keeps the switcher from calling onStartInputView on a panel that is gone.
        KeyboardSwitcher.getInstance().setStartInputListener(null);
        searchBoxClicked = false;
        bigmojiSuggestionsRV.setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEmojiClick(Emoji emoji, View emojiView, int position) {
        try {
            if (keyboardActionListener != null) {
                keyboardActionListener.onTextInput(emoji.getDefaultEmoji(mEmojiType), 0);
            }
            updateCurrentText();
            ContentEventLogger2.logSharedEmoji(emoji.getDefaultEmoji(mEmojiType), "content_emoji", position, "emoji panel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmojiDoubleClick(Emoji item, View previousPageView) {
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                -1, previousPageView);
        if (keyboardActionListener != null) {
            keyboardActionListener.onCancelInput();
        }
    }

    @Override
    public void onEmojiHold(Emoji emoji, View emojiView, int position) {
        if (AppUtils.needsNougatWorkaround()) {
            return;
        }

        if (!Utils.isStickerShareable(KeyboardSwitcher.getInstance().getCurrentPackageName(), context, KeyboardSwitcher.getInstance())) {
            return;
        }
        if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) {
            return;
        }
        if (BobbleKeyboardService.currentPackageName == null) {
            return;
        }
        if (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon
                && AppPackageRegistry.getInstance().isValidContentApplication(BobbleKeyboardService.currentPackageName)) {

            if (KeyboardSwitcher.getInstance().getCurrentPackageName() != null && KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.packageName)) {
                return;
            }

            if (bigmojiManager != null) {
                bigmojiManager.onEmojiHold(emoji, emojiView);
            }
        }
    }

    @Override
    public void onEmojiRelease(Emoji item, View previousPageView) {
        if (bigmojiManager != null) {
            bigmojiManager.onEmojiRelease();
        }
    }

    @Override
    public void onKeyDown(View keyViewForPopup) {

    }

    @Override
    public void onKeyUp() {
        updateCurrentText();
    }

    /**
     * Does nothing before loadView has set mEmojiView, or when the query is empty or only
     * whitespace, such as "  ".
     */
    public void performSearch(String query) {
        if (mEmojiView == null)
            return;
        if (query.trim().isEmpty())
            return;
        mEmojiView.performSearch(query);
    }

    /**
     * Explicit teardown that clears context and mKeyboardSwitcher, so the instance is finished
     * afterwards. Steps run in order inside one try. If loadView never ran,
     * mDeleteKeyOnTouchListener is null, and the handler ends teardown at that step, so later
     * steps are skipped.
     */
    public void selfDestroy(View view) {

        try {
            if (emojiKeyboardLayout != null) {
                ((LinearLayout) view).removeView(emojiKeyboardLayout);
            }
            if (bigmojiManager != null)
                bigmojiManager.selfDestroy();
            emojiKeyboardLayout = null;
            if (mEmojiView != null) {
                mEmojiView.destroy();
            }
            mDeleteKeyOnTouchListener.removeKeyboardActionListener();
            mDeleteKeyOnTouchListener = null;
            mKeyboardSwitcher.setStartInputListener(null);
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
            mKeyboardSwitcher = null;
            // Glide's memory cache is cleared only when Utils.canShowUi accepts the context.
            if (Utils.canShowUi(context)) {
                com.bumptech.glide.Glide.get(context).clearMemory();
            }
            context = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onSearchClicked() {
        searchBoxClicked = true;
    }

    @Override
    public void onStartInputView(boolean restarting) {
        updateCurrentText();
    }
}
