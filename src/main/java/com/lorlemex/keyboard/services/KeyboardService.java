package com.lorlemex.keyboard.services;
import analytics.LanguageEvents;
import analytics.SettingsEventLogger;
import analytics2.KeyboardEventLogger;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.campaign.CampaignPrefs;
import app.cdn.ApiRequests;
import app.clipboard.ClipboardPrefs;
import app.date.FeedbackEmail;
import app.fonts.FontPrefs;
import app.identity.AnonymousIdManager;
import app.language.ActiveLayouts;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LocationPrefs;
import app.threading.MainThreadScheduler;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.BaseKeyboardService;
import app.util3.LocationEventLogger;
import app.util3.LocationHelper;
import app.util3.LocationListener;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import campaign.CampaignReporter;
import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.settings.SettingsListener;
import com.lorlemex.keyboard.settings.SettingsSection;
import com.lorlemex.keyboard.settings.SettingsView;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import io.reactivex.SingleObserver;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import keyboard.workers.EmojiPersonalisationThread;

import disposables.Disposable;

import textual.utils.TextualUtils;

import schedulers.IoScheduler;
import executors.AppExecutors;

import config.ConfigHolder;

import helpers.ServiceDelegate;
import helpers.ServiceHelper;

public class KeyboardService extends BaseKeyboardService {
    public static String currentPackageName;
    private static ConfigHolder configHolder;
    private boolean keyboardMode2;
    private int keyboardMode;
    private int actionCount = 0;
    private String pendingText = "";
    private final boolean enabledAtStart;
    private String currentLanguageCode;
    private int selectionEnd;
    /**
     * cursorPosition, composingEnd, mLastCommitted and mScrollOffset hold the backspace-slide
     * state set in setParametersForBackSpaceSlideMode.
     */
    private int cursorPosition;
    private int composingEnd;
    private String mLastCommitted;
    private int mScrollOffset;
    private boolean viewAttached;
    private boolean overlayVisible;
    private boolean isBigramEnabled;
    public long lastEventTime;
    public Uri contentUri;
    public String shareText;
    public ReentrantLock lock;
    private boolean windowVisible;
    private final Runnable pendingRunnable;
    private boolean restartPending;
    private boolean updatePending;
    public boolean restartInput;
    public boolean reloadKeyboard;
    public int selectedIndex;
    private final BroadcastReceiver broadcastReceiver;
    public final UIHandler handler;
    private ServiceHelper serviceHelper;
    private ServiceDelegate serviceDelegate;
    public View inputView;
    private SuggestionStripView suggestionStripView;
    private final InputLogic inputLogic;
    private final Settings settings;
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final SubtypeSwitcher subtypeSwitcher;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    public void requestRecordAudioPermission() {
        PermissionsManager.get(getApplicationContext()).requestPermissions(
                this, null, true, getFieldId(), "android.permission.RECORD_AUDIO");
    }


    /** The extract-mode text view whose pre-draw events are observed. */
    private TextView cursorAnchorView;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    @Override
    public void setExtractView(final View view) {
        // The old view has to be captured before super.setExtractView runs, so the pre-draw
        // listener can be detached from it afterwards.
        final TextView previous = cursorAnchorView;
        super.setExtractView(view);
        View extractEditText;
        final TextView current;
        // Only an android.R.id.inputExtractEditText that is a TextView is tracked. Any other view,
        // or a null view, clears the tracking.
        if (view != null && (extractEditText = view.findViewById(android.R.id.inputExtractEditText)) instanceof TextView) {
            current = (TextView) extractEditText;
        } else {
            current = null;
        }
        // Returning early when the view is unchanged keeps the listener from being registered
        // twice on the same observer.
        if (previous == current) {
            return;
        }
        if (previous != null) {
            previous.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
        cursorAnchorView = current;
        if (current != null) {
            current.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        inputView = view;
        // The input view must contain R.id.suggestion_strip_view, because the result is used
        // without a null check.
        suggestionStripView = view.findViewById(R.id.suggestion_strip_view);
        suggestionStripView.setKeyboardActionListener(this);
        ThemeIconManager.getInstance().getTheme();

        // The strip listener is attached only when hasSuggestionStrip() is true. The keyboard
        // action listener is always attached.
        if(hasSuggestionStrip()){
            suggestionStripView.setListener(this, view);
        }
    }

    @Override
    public void setNeutralSuggestionStrip() {
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        // Allows the transliterator to replace the current word again once the strip is neutral.
        inputLogic.mWordComposer.setCanReplaceWithTransliterator(true);
        showSuggestions(neutralSuggestions);
    }

    int composingLength = 0;
    private boolean batchFlag= false;

    @Override
    public void setParametersForBackSpaceSlideMode() {

        // Takes a snapshot of the committed text once, when the slide begins, so every later call
        // to setSelectionOnBackSpaceSlide indexes the same string. Pending suggestion fetches are
        // cancelled and input is finished first, so the snapshot is not taken while a word is
        // still composing.
        handler.cancelSuggestionFetch();
        inputLogic.finishInput();
        cursorPosition = selectionEnd;
        composingEnd = selectionEnd;
        mLastCommitted = inputLogic.mConnection.mCommittedTextBeforeComposingText.toString();
        mScrollOffset = mLastCommitted.length();

        // Keeps the cursor inside the snapshot, because the left walk reads charAt(cursorPosition
        // - 1) and below.
        if(cursorPosition >= mLastCommitted.length())
            cursorPosition = mLastCommitted.length() - 1;
    }

    @Override
    public void setSelectionOnBackSpaceSlide(int numberOfSpacesToMove) {

        // A negative count slides left and a positive one slides right, both by whole words. Zero
        // does nothing. Sliding left stops at 0, and sliding right never starts at or past
        // composingEnd.
        if (numberOfSpacesToMove<0) {
            if(cursorPosition == 0)
                return;
            numberOfSpacesToMove = numberOfSpacesToMove * -1;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // Walks left from the cursor through the snapshot. Spaces before the first word
            // character are skipped and counted. The loop stops on the space that completes the
            // requested word count, and that space is not counted, so the cursor lands at the
            // start of a word. Example: text "ab cd ef", cursor 8, move -1: 'f' and 'e' are
            // counted (index 2), the space at 5 stops the loop, and the cursor becomes 6. If no
            // such space is found, index equals the old cursor and the cursor ends at 0.
            for (int i = cursorPosition - 1; i >= 0; i--) {
                if (!partOfWord) {
                    partOfWord = mLastCommitted.charAt(i) != ' ';
                } else {
                    if (mLastCommitted.charAt(i) == ' ') {
                        spaceCount = spaceCount + 1;
                        if (spaceCount == numberOfSpacesToMove)
                            break;
                        partOfWord = false;
                    }
                }
                index = index + 1;

            }
            cursorPosition = cursorPosition - index;
            // The selection always runs from the moved cursor to composingEnd, so the span between
            // them stays selected while the slide continues. The call is issued five times in a
            // row.
            for(int j = 0; j < 5; j++)
                inputLogic.mConnection.setSelection(cursorPosition, composingEnd );
        } else if (numberOfSpacesToMove > 0) {
            if(cursorPosition >= composingEnd)
                return;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // Walks right, bounded by mScrollOffset, which is the snapshot length. When a word
            // ends, the inner loop consumes the whole run of spaces, so the cursor lands on the
            // first character of the next word. Example: "ab  cd", cursor 0, move +1: 'a' and 'b'
            // give index 2, the two spaces give 4, and the loop breaks with the cursor at 4.
            for (int i = cursorPosition; i > -1 && i < mScrollOffset; i++) {
                if (!partOfWord) {

                    partOfWord = i < mLastCommitted.length() && mLastCommitted.charAt(i) != ' ';
                } else {
                    if (i < mLastCommitted.length() && mLastCommitted.charAt(i) == ' ') {
                        // skip the whole run of spaces
                        while (i < mScrollOffset && mLastCommitted.charAt(i) == ' ') {
                            index = index + 1;
                            i = i + 1;
                        }
                        spaceCount = spaceCount + 1;
                        if (spaceCount == numberOfSpacesToMove)
                            break;
                        partOfWord = false;
                    }
                }
                index = index + 1;

            }
            cursorPosition = cursorPosition + index;
            for(int j = 0; j < 5; j++)
                inputLogic.mConnection.setSelection(cursorPosition, composingEnd );

        }


    }

    @Override
    public void showSmartComposeOnEditText(String smartCompose) {
        String composeText = smartCompose;
        // Blank text is ignored. The inline suggestion is shown only in portrait orientation.
        if (composeText.trim().isEmpty())
            return;


        boolean isPotrait = Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
        if(isPotrait && mKeyboardSwitcher != null){
             mKeyboardSwitcher.setSuggestedTextOnInputField(composeText, true);
        }


    }

    @Override
    public void showSuggestionStrip(SuggestedWords suggestedWords) {


        SuggestedWords suggestedWordToshow = mKeyboardSwitcher.canShowSuggestionStripAfterSwipe() ? suggestedWords : null;



        // When the switcher refuses the strip after a swipe, the method returns before any display
        // or accessibility update.
        if (suggestedWordToshow==null)
            return;

        // An empty result is replaced by the shared SuggestedWords.EMPTY instance, because every
        // branch below compares against it by reference (==).
        if (suggestedWordToshow.isEmpty()) {
            suggestedWordToshow = SuggestedWords.EMPTY;
        }
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        // Empty suggestions show the neutral strip except in two cases. In an email field with a
        // blank language code, contact suggestions are offered. In a phone field that is not a
        // date field, suggestions the user has typed are offered. Either case falls back to the
        // empty list when nothing is available.
        if (neutralSuggestions == suggestedWordToshow && !settings.getCurrent().mInputAttributes.mIsEmail
                && (!settings.getCurrent().mInputAttributes.mIsPhone || settings.getCurrent().mInputAttributes.mIsDate)) {
            setNeutralSuggestionStrip();
        } else if (neutralSuggestions == suggestedWordToshow && settings.getCurrent().mInputAttributes.mIsEmail && StringUtils2.isBlank(getCurrentLanguageCode())) {
            ArrayList<SuggestedWords.SuggestedWordInfo> contactSuggestions = getContactSuggestionsIfPermitted();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                final SuggestedWords contactSuggestionToshow = new SuggestedWords(contactSuggestions, null,
                        true, false, true, 6);
                showSuggestions(contactSuggestionToshow);
            } else {
                showSuggestions(suggestedWordToshow);
            }


        } else if (neutralSuggestions == suggestedWordToshow && settings.getCurrent().mInputAttributes.mIsPhone && !settings.getCurrent().mInputAttributes.mIsDate) {
            ArrayList<SuggestedWords.SuggestedWordInfo> contactSuggestions = getUserTypedSuggestion();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                final SuggestedWords contactSuggestionToshow = new SuggestedWords(contactSuggestions, null,
                        false, false, false, 1);
                showSuggestions(contactSuggestionToshow);
            } else {
                showSuggestions(suggestedWordToshow);
            }


        } else {

            Boolean isBigramprediction = KillSwitchPrefs.getInstance().isBigramPredictionEnabled();
            // Bigram predictions are stored only between words: nothing is being composed, and the
            // committed text before the cursor is not blank. Both the local flag and the
            // kill-switch flag must also be on.
            if (isBigramEnabled && inputLogic != null && inputLogic.mWordComposer != null && !inputLogic.mWordComposer.isComposingWord() && inputLogic.mConnection != null && inputLogic.mConnection.mCommittedTextBeforeComposingText != null && StringUtils2.isNotBlank(inputLogic.mConnection.mCommittedTextBeforeComposingText.toString())  && isBigramprediction) {
                inputLogic.mWordComposer.setBigramPredictions(suggestedWordToshow);
            }

            showSuggestions(suggestedWordToshow);
        }
        // Uses the typed word from the incoming suggestedWords, not from the replacement object.
        AccessibilityUtils.getInstance().setAutoCorrection(suggestedWordToshow, suggestedWords.mTypedWord);

    }

    @Override
    public void showWindow(boolean showInput) {
        try {
            super.showWindow(showInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean fullscreenMode;

    public void toggleAutoCorrect(boolean mAutoCorrectOn) {
        // A return value of 0 shows the auto-correct-off toast. The subtype is then reapplied, so
        // input logic picks up the changed setting.
        if(settings.enableAutoCorrect(mAutoCorrectOn) == 0) {
            Utils.showToastIfAllowed(this, getString(R.string.auto_correct_off));
        }
        inputLogic.onSubtypeChanged(SubtypeLocaleUtils.getCombiningRulesExtraValue(subtypeSwitcher.getCurrentSubtype()), settings.getCurrent());
        applySubtype(subtypeSwitcher.getCurrentSubtype());
    }

    public void shareLocation(SettingsView settingsView, String triggerPoint) {
        // When offline, the icon is reset and the keyboard view is shown again without any
        // location being requested.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            LocationEventLogger.Companion.logNoInternetToast(true);
            settingsView.setLocationIconImageDrawable();
            Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.no_internet_connection));
            KeyboardSwitcher.getInstance().showKeyboardView(true);
        } else {

            settingsView.handleShareLocationClick();
            AppPrefs.getInstance().incrementLocationClickCount();
            LocationEventLogger.Companion.logLocationIconClick();

            // Without permission, the method asks for it and stops. A toast appears only when no
            // request was issued. The location is not requested until the user taps again.
            if(!Utils.hasLocationPermission(getApplicationContext(), true)){
                // request for location permission
                if (!LocationHelper.Companion.requestPermissionIfNeeded(this, triggerPoint, getFieldId(), false)) {
                    Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.please_enable_location_permission));
                }
                return;
            } else {
                boolean isGPSEnabled = Utils.isGpsEnabled(getApplicationContext());
                if (!isGPSEnabled) {
                    // The never-ask-again flag is cleared before the location settings screen is
                    // opened. The field id and the source travel in the intent extras.
                    if (AppPrefs.getInstance().isLocationPermissionNeverAskAgain()) {
                        AppPrefs.getInstance().setLocationPermissionNeverAskAgain(false);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("field_id",getFieldId());
                    intent.putExtra("from", "shareLocationView");
                    LocationHelper.Companion.openLocationSettings(intent);
                    return;
                }
            }
            LocationEventLogger.Companion.logEventType("location_requested");
            LocationHelper.Companion.requestLocation(new LocationListener() {
                // Returns "label: address\n\n url", or "label: url" when the first address line is
                // blank, and stores the same string as the last known location. It returns "" when
                // the list is empty or an exception is thrown, and onSuccess treats "" as nothing
                // to insert.
                private String  buildAddressText(String locationUrl, Location location, List<Address> address) {
                    try {
                        String addressText = "";
                        if(StringUtils2.isNotEmpty(address)) {
                            if (StringUtils2.isNotBlank(address.get(0).getAddressLine(0)))
                                addressText = address.get(0).getAddressLine(0) + "\n\n ";
                            else
                                LocationEventLogger.Companion.logLocationFailure("Address Not Found");

                            String location_text = LocationPrefs.Companion.getInstance().getLocationText(currentLanguageCode) + ": ";
                            String locationText = (location_text + addressText);
                            AppPrefs.getInstance().setLastKnownLocation(locationText + locationUrl);
                            LocationEventLogger.Companion.logLocationShared(location.getLatitude(), location.getLongitude(), address, "Success");
                            return locationText + locationUrl;
                        } else {
                            LocationEventLogger.Companion.logLocationFailure("Address Not Found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        LocationEventLogger.Companion.logLocationFailure("Network Error");
                    }

                    return "";

                }

                @Override
                public void onLocation(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String locationUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                    // The address lookup runs on the IO executor and the result is delivered on
                    // the main thread, because onSuccess commits text and touches views.
                    LocationHelper.Companion.fetchAddress(latitude, longitude)
                            .subscribeOn(IoScheduler.from(AppExecutors.getExecutor()))
                            .map(address -> buildAddressText(locationUrl, location, address))
                            .observeOn(MainThreadScheduler.getMainScheduler())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String deviceLocation) {
                                    // Text is committed only when the string is non-empty and
                                    // isShiftLocked() returns true. The location icon is reset in
                                    // either case.
                                    if (!deviceLocation.isEmpty() && isShiftLocked()) {
                                        commitFontText(deviceLocation);
                                        KeyboardSwitcher.getInstance().showKeyboardView(true);
                                    }
                                    settingsView.setLocationIconImageDrawable();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LocationEventLogger.Companion.logLocationFailure("fail to fetch Latitude Longitude");
                                }
                            });

                }

                @Override
                public void onError(String exceptionString) {
                }
            });
        }

    }

    @Override
    public void toggleCampaign() {
        final int redirectType = CampaignPrefs.getInstance().getRedirectType();
        // Redirect type 2 launches a stored intent URI, and type 1 opens a stored browser URL. Any
        // other type only counts and reports the tap.
        if (redirectType == 2) {
            String appIntent = CampaignPrefs.getInstance().getAppIntent();
            if (StringUtils2.isBlank(appIntent)) {
                return;
            }
            try {
                Intent intent = Intent.parseUri(appIntent, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (redirectType == 1) {
            String browserUrl = CampaignPrefs.getInstance().getBrowserUrl();

            if (StringUtils2.isBlank(browserUrl)) {
                return;
            }
            if (!browserUrl.startsWith("http")) {
                browserUrl = "http://" + browserUrl;
            }
            String targetPackage = "com.android.browser";
            // The stock browser's search activity is targeted only when that package is installed
            // and can resolve its search intent. Otherwise the URL goes to any activity that can
            // view it.
            if(AppUtils.isPackageInstalled(targetPackage) && AppUtils.canResolveIntent("com.android.browser.browser_search")) {
                Intent browserSearchIntent = new Intent(Intent.ACTION_SEARCH);
                browserSearchIntent.putExtra("query", browserUrl);
                browserSearchIntent.setComponent(new ComponentName(targetPackage, targetPackage + ".BrowserActivity"));
                startActivity(browserSearchIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (browserIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(browserIntent);
            }
        }

        // This point is reached only when no blank intent or URL caused an early return, so only
        // those taps are counted and reported.
        CampaignPrefs.getInstance().incrementTapCount();
        CampaignReporter.report(1, CampaignPrefs.getInstance().getTapCount());
    }

    private int maxSuggestionCount = 5;

    public BigmojiSearchManager bigmojiSdk;
    public BigmojiSoundManager bigmojiHelper;
    public int currentCursorMode = 0;
    private EmojiPersonalisationThread keyboardSettingsHelper;

    @Override
    public void toggleClipboard(boolean isEmojiView, boolean isTabVisible) {
        if (isEmojiView) {
            emojiEnabled2 = true;
            removeOverlay();
        } else {
            String landingTab = ClipboardPrefs.getInstance().getLandingTab();
            // Opens on the clips tab only when the tab is visible and the stored landing tab is
            // "clips", ignoring case. Voice input is released before the clipboard opens.
            boolean shouldStartClipboardFromClipTab = isTabVisible && landingTab.equalsIgnoreCase("clips");
            emojiEnabled2 = false;
            VoiceInputManager.Companion.getInstance().release();
            KeyboardSwitcher.getInstance().toggleClipboard(shouldStartClipboardFromClipTab);
        }
    }

    private boolean inputStarted;

    @Override
    public void toggleContent(final ContentType2 contentType) {
        toggleContent(contentType, -1, null);
    }

    @Override
    public void toggleFonts(boolean showFonts) {
        // Where font sharing is allowed, fonts open in the content panel. Otherwise an overlay
        // re-commits the field's existing text in the chosen font.
        if (TextualUtils.isFontSharingAllowed(currentPackageName, getInputAttributes())) {
            KeyboardEventLogger.logIconClicked(FontPrefs.getInstance().getDefaultCategoryId());
            toggleContent(ContentType2.FONT, FontPrefs.getInstance().getDefaultCategoryId(), null);
        } else {
            String text = getAllText();
            final boolean isQwertyLayout = ActiveLayouts.getInstance().getCurrentLayout().isQwerty();

            FontsView fontsView = new FontsView(this, text, false, isQwertyLayout);
            fontsView.setFontsViewActionListener(new FontsView.FontChangeListener() {
                @Override
                public void onFontChanged(CharSequence text) {
                    removeOverlay();
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.resetKeyboardOverlay();
                    }
                    suggestionStripView.removeSelections();
                    suggestionStripView.removeIconSelectionColor();
                    clearComposingText();
                    // Composing text is cleared first, so the font text is not merged into a
                    // pending composition.
                    commitTextForFont(text);
                    updateFontIndicator();
                    KeyboardSwitcher.getInstance().changeFontOrder();
                }
            });
            if(mKeyboardSwitcher != null){
                mKeyboardSwitcher.resetAutoIMEMode();
            }

            showOverlay(fontsView);
        }

    }

    @Override
    public void toggleMicViewLoaderState() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.switchToVoiceTOTextView();
        }
    }

    public static boolean emojiEnabled2;


    @Override
    public void toggleRatings(final int rating) {

        if (rating == 5) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.packageName));

                // NEW_TASK is always set. CLEAR_TASK is added only while the app is not ready.
                if (!BobbleApp.getInstance().isReady()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                SettingsEventLogger.logLandedOnGooglePlayForRating();

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName)));
            }

            // The feedback report is sent only for a rating of 5. Lower ratings go to a feedback
            // email instead.
            HashMap<String, String> params = new HashMap<>();
            params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
            params.put("sdkVersion", Build.VERSION.RELEASE);
            params.put("type", "ratings");
            params.put("deviceType", "android");
            params.put("ratings", String.valueOf(rating));
            ApiRequests.sendFeedback(params, null);
        } else {
            FeedbackEmail.sendFeedbackEmail(this, rating, true);
        }
    }

    @Override
    public void toggleSettings(boolean hideSettings, boolean openShareLocation) {
        // Hiding removes the overlay and resets keyboard overlay state without building a new
        // settings view.
        if (hideSettings) {
            removeOverlay();
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetKeyboardOverlay();
            }
            return;
        }
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.updateKeyboardOverlay();
        }
        SettingsView settingsView = new SettingsView(this);
        settingsView.update(getCurrentLanguageName(), getCurrentLayoutName(), getInputAttributes());
        settingsView.setSettingsViewListener(new SettingsListener() {
            @Override
            public void onSettingsClosed() {
                if (mKeyboardSwitcher != null && suggestionStripView.mLeftStripView != null
                        && suggestionStripView.mLeftStripView.mSettingsIcon.isSelected()) {
                    mKeyboardSwitcher.resetSuggestionStripViewUi();
                }
            }

            @Override
            public void onSettingsItemSelected(SettingsSection section) {
                switch (section) {
                    case LOGIN:
                        openLogin();
                        break;
                    case THEMES:
                        openThemes();
                        break;
                    case STICKERS:
                        openStickers();
                        break;
                    case LANGUAGES:
                        LanguageEvents.logLanguageIconClicked();
                        openLanguages(false, "other", "other", "other");
                        break;
                    case FONTS:
                        suggestionStripView.removeSelections();
                        suggestionStripView.removeIconSelectionColor();
                        toggleContent(ContentType2.FONT);
                        break;
                    case SETTINGS:
                        openSettings();
                        break;
                    case USER_PROFILE:
                        openUserProfile();
                        break;
                    case MI_MUSIC:
                        onMusicIconTap();
                        break;
                    case CLIPBOARD:
                        toggleClipboard(false, false);
                        break;
                    case LOCATION:
                        shareLocation(settingsView, "share_location_icon");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClipboardIconTap(View view, boolean isSelected) {
                suggestionStripView.onClipboardIconTap(view, isSelected);
            }
        });
        // Sharing the location starts before the settings overlay is shown, using the same view
        // that is later displayed.
        if (openShareLocation) {
            shareLocation(settingsView, "share_location_icon");
        }
        showOverlay(settingsView);
    }

    public boolean areSuggestionsEnabled(){

        SettingsValues settingsValues = settings.getCurrent();
        final boolean suggestionsEnabledAtStart = settingsValues.mInputAttributes.mShouldShowSuggestions;
        // Suggestions from the input attributes count only if the user settings also allow them.
        final boolean inputAttributesAndUserSettingsAreSuggestionsEnabled = suggestionsEnabledAtStart && settingsValues.isSuggestionsEnabledPerUserSettings();
        final boolean shouldShowSuggestionCandidates = settingsValues.mShowsVoiceInputKey || inputAttributesAndUserSettingsAreSuggestionsEnabled || settingsValues.isApplicationSpecifiedCompletionsOn();
        // Password fields and incognito fields suppress suggestions even when the voice key or
        // application completions would otherwise show them.
        final boolean shouldSuppressSuggestions = settingsValues.mInputAttributes.mIsPasswordField || settingsValues.mInputAttributes.mIsPasswordField2 || settingsValues.mInputAttributes.mIsIncognito;

        return shouldShowSuggestionCandidates && !shouldSuppressSuggestions;

    }

    public void applyThemeAnimation(int position){
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if(theme != null && theme.getAnimationEffects() != null) {
            int size = theme.getAnimationEffects().length;
        }
    }
}
