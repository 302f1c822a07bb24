/*
 * Runs the input method service. onCodeInput turns each key press into an Event for InputLogic,
 * and the returned transaction drives shift state and the suggestion strip through
 * KeyboardSwitcher and SuggestionStripView. Settings, fonts, clipboard and content panels are
 * shown as overlays through the KeyboardSwitcher singleton, and some panel actions share location,
 * follow campaign links, send ratings or sync contacts. Most methods read the shared settings,
 * inputLogic, mKeyboardSwitcher and suggestionStripView fields, and only setInputView sets
 * suggestionStripView. initInputViews sets currentLanguageCode before reloadLanguageSettings
 * compares it, and setParametersForBackSpaceSlideMode must run before
 * setSelectionOnBackSpaceSlide.
 */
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

import io.reactivex.disposables.Disposable;
import textual.utils.TextualUtils;

import io.reactivex.schedulers.Schedulers;
import executors.AppExecutors;

import config.ConfigHolder;

import helpers.ServiceDelegate;
import helpers.ServiceHelper;
import analytics.ContentEventLogger2;
import analytics.FontSizeEventLogger;
import analytics.TypingStats;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import com.lorlemex.keyboard.topbar.RightStripView;
import io.reactivex.disposables.CompositeDisposable;
import events.TimedKeyEvent;
import acid.TextHolder;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import app.prefs.ContactPrefs;
import app.prefs.LanguagePrefs;
import lang.rules.LanguageRulesFactory;
import lang.rules.ScriptMatcher;
import tracking.AnalyticsTracker;
import utils.FeatureConstants;
import app.util3.FileUtils;
import app.util3.InputContentHelper;
import utils.KeyboardUtils;
import keyboard.workers.ServiceHandlerThread;

public class KeyboardService extends BaseKeyboardService {
    /**
     * Shared by all instances; toggleFonts checks it for font sharing and toggleContent sends it
     * with content-icon logs.
     */
    public static String currentPackageName;
    private static ConfigHolder configHolder;
    private boolean keyboardMode2;
    private int keyboardMode;
    private int actionCount = 0;
    private String pendingText = "";
    private final boolean enabledAtStart;
    private String currentLanguageCode;
    /**
     * Snapshot for the backspace slide gesture: setParametersForBackSpaceSlideMode fills
     * cursorPosition, composingEnd, mLastCommitted and mScrollOffset from selectionEnd and the
     * committed text, and setSelectionOnBackSpaceSlide then moves cursorPosition across that
     * frozen text.
     */
    private int selectionEnd;
    private int cursorPosition;
    private int composingEnd;
    private String mLastCommitted;
    private int mScrollOffset;
    private boolean viewAttached;
    private boolean overlayVisible;
    /**
     * Together with the kill-switch preference, decides whether showSuggestionStrip stores
     * next-word predictions on the word composer.
     */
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
    /**
     * Passed to InputLogic.onCodeInput with every key event; it also cancels pending suggestion
     * fetches before a backspace slide and schedules the font dialog from onTouchPositionChanged.
     */
    public final UIHandler handler;
    private ServiceHelper serviceHelper;
    private ServiceDelegate serviceDelegate;
    public View inputView;
    private SuggestionStripView suggestionStripView;
    private final InputLogic inputLogic;
    private final Settings settings;
    /**
     * Built at construction with a distracter filter bound to this service; initInputViews later
     * swaps, reuses or drops its AI dictionary.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final SubtypeSwitcher subtypeSwitcher;
    /**
     * Keyboard view controller used by most input paths; some methods check it for null first,
     * while showSuggestionStrip, onCodeInput and reloadLanguageSettings call it directly.
     */
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    /**
     * Requests RECORD_AUDIO through PermissionsManager, passing this service and the current field
     * id.
     */
    public void requestRecordAudioPermission() {
        PermissionsManager.get(getApplicationContext()).requestPermissions(
                this, null, true, getFieldId(), "android.permission.RECORD_AUDIO");
    }


    /** The extract-mode text view whose pre-draw events are observed. */
    private TextView cursorAnchorView;

    /**
     * setExtractView registers this listener on the extract-mode edit text's ViewTreeObserver, so
     * it runs before each draw of that view.
     */
    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    /**
     * Keeps mPreDrawListener on at most one extract edit text by detaching it from the previous
     * view and attaching it to the new one. A null view, or one without inputExtractEditText,
     * leaves no listener registered.
     */
    @Override
    public void setExtractView(final View view) {
        final TextView previous = cursorAnchorView;
        super.setExtractView(view);
        View extractEditText;
        final TextView current;
        if (view != null && (extractEditText = view.findViewById(android.R.id.inputExtractEditText)) instanceof TextView) {
            current = (TextView) extractEditText;
        } else {
            current = null;
        }
        // Same view as before, including null to null: returning here avoids adding the listener a
        // second time to an observer that already holds it.
        if (previous == current) {
            return;
        }
        if (previous != null) {
            previous.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
        // The anchor is updated after the detach, so on the next call previous names the view that
        // actually holds the listener.
        cursorAnchorView = current;
        if (current != null) {
            current.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    /**
     * The view must contain suggestion_strip_view because the lookup result is used at once. The
     * key action listener is always set, but the strip's own listener is wired only when
     * hasSuggestionStrip() allows it.
     */
    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        inputView = view;
        suggestionStripView = view.findViewById(R.id.suggestion_strip_view);
        suggestionStripView.setKeyboardActionListener(this);
        ThemeIconManager.getInstance().getTheme();

        if(hasSuggestionStrip()){
            suggestionStripView.setListener(this, view);
        }
    }

    /**
     * Resets the strip to the shared empty suggestion list and lets the transliterator replace the
     * word composer's text again.
     */
    @Override
    public void setNeutralSuggestionStrip() {
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        inputLogic.mWordComposer.setCanReplaceWithTransliterator(true);
        showSuggestions(neutralSuggestions);
    }

    int composingLength = 0;
    /**
     * Repeated-tap state for onCodeInput. There, expectedSelectionEnd holds the last tracked key
     * code and expectedSelectionStart a 0 or 1 marker, despite their names.
     */
    private boolean batchFlag= false;

    /**
     * Cancels any pending suggestion fetch and finishes the current input, then anchors
     * cursorPosition and composingEnd at selectionEnd and copies the committed text before the
     * composing region. mScrollOffset is that text's length and caps forward moves.
     */
    @Override
    public void setParametersForBackSpaceSlideMode() {

        handler.cancelSuggestionFetch();
        inputLogic.finishInput();
        cursorPosition = selectionEnd;
        composingEnd = selectionEnd;
        mLastCommitted = inputLogic.mConnection.mCommittedTextBeforeComposingText.toString();
        mScrollOffset = mLastCommitted.length();

        // The clamp keeps the backward scan in setSelectionOnBackSpaceSlide inside mLastCommitted;
        // with selectionEnd 20 and 11 committed characters, the cursor starts at 11.
        if(cursorPosition > mLastCommitted.length())
            cursorPosition = mLastCommitted.length();
    }

    /**
     * Negative counts move the cursor left by whole words and positive counts move it right, with
     * each run of spaces marking one boundary. The text between the new cursorPosition and
     * composingEnd is then selected, and zero does nothing. The position carries over between
     * calls, so successive slide steps add up.
     */
    @Override
    public void setSelectionOnBackSpaceSlide(int numberOfSpacesToMove) {

        if (numberOfSpacesToMove<0) {
            if(cursorPosition == 0)
                return;
            numberOfSpacesToMove = numberOfSpacesToMove * -1;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // Backward trace on "hi there you" with cursor 12 and -1: 'u', 'o' and 'y' raise index
            // to 3, then the space at 8 reaches the count and breaks, so the cursor becomes 9, the
            // start of "you". Spaces just before the cursor are walked over before a word starts,
            // and if the text runs out the cursor ends at 0.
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
            for(int j = 0; j < 5; j++)
                inputLogic.mConnection.setSelection(cursorPosition, composingEnd );
        } else if (numberOfSpacesToMove > 0) {
            if(cursorPosition >= composingEnd)
                return;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // The forward scan stops at mScrollOffset, and each run of spaces after a word counts
            // once. For "ab  cd" from 0 with +1, 'a' and 'b' add 2 and the inner loop adds 2 for
            // the two spaces, so the cursor lands on 4, the start of "cd".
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

    /**
     * Whitespace-only text is ignored, and the inline suggestion is placed in the field only in
     * portrait orientation.
     */
    @Override
    public void showSmartComposeOnEditText(String smartCompose) {
        String composeText = smartCompose;
        if (composeText.trim().isEmpty())
            return;


        boolean isPotrait = Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
        if(isPotrait && mKeyboardSwitcher != null){
             mKeyboardSwitcher.setSuggestedTextOnInputField(composeText, true);
        }


    }

    /**
     * When the switcher does not allow a strip after a swipe, nothing happens, including the
     * accessibility update at the end. An empty list is swapped for the SuggestedWords.EMPTY
     * instance so that the identity checks below can recognise it.
     */
    @Override
    public void showSuggestionStrip(SuggestedWords suggestedWords) {


        SuggestedWords suggestedWordToshow = mKeyboardSwitcher.canShowSuggestionStripAfterSwipe() ? suggestedWords : null;



        if (suggestedWordToshow==null)
            return;

        if (suggestedWordToshow.isEmpty()) {
            suggestedWordToshow = SuggestedWords.EMPTY;
        }
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        // Empty suggestions in a field that is not email give the neutral strip unless it is a
        // phone field that is not also a date. An email field uses contacts only when the language
        // code is blank; otherwise it goes on to the later checks.
        if (neutralSuggestions == suggestedWordToshow && !settings.getCurrent().mInputAttributes.mIsEmail
                && (!settings.getCurrent().mInputAttributes.mIsPhone || settings.getCurrent().mInputAttributes.mIsDate)) {
            setNeutralSuggestionStrip();
        } else if (neutralSuggestions == suggestedWordToshow && settings.getCurrent().mInputAttributes.mIsEmail && StringUtils2.isBlank(getCurrentLanguageCode())) {
            // Contact suggestions replace the empty list when any are returned; otherwise the
            // empty list itself is shown.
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

            // Next-word predictions are stored only when nothing is being composed, non-blank text
            // is already committed, and both isBigramEnabled and the kill-switch preference allow
            // it.
            Boolean isBigramprediction = KillSwitchPrefs.getInstance().isBigramPredictionEnabled();
            if (isBigramEnabled && inputLogic != null && inputLogic.mWordComposer != null && !inputLogic.mWordComposer.isComposingWord() && inputLogic.mConnection != null && inputLogic.mConnection.mCommittedTextBeforeComposingText != null && StringUtils2.isNotBlank(inputLogic.mConnection.mCommittedTextBeforeComposingText.toString())  && isBigramprediction) {
                inputLogic.mWordComposer.setBigramPredictions(suggestedWordToshow);
            }

            showSuggestions(suggestedWordToshow);
        }
        // Takes the typed word from the original argument, which is the same object as the shown
        // list unless that list was empty.
        AccessibilityUtils.getInstance().setAutoCorrection(suggestedWordToshow, suggestedWords.mTypedWord);

    }

    /**
     * Exceptions from the base showWindow are printed and swallowed, so a failed show does not
     * propagate to the caller.
     */
    @Override
    public void showWindow(boolean showInput) {
        try {
            super.showWindow(showInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every startActivity call in this class passes through here unless it names super directly,
     * so launch failures such as ActivityNotFoundException are printed and dropped.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean fullscreenMode;

    /**
     * A return value of 0 from enableAutoCorrect is the only case that shows a toast. Afterwards
     * the current subtype's combining rules and the new settings go to InputLogic, and the subtype
     * is re-applied.
     */
    public void toggleAutoCorrect(boolean mAutoCorrectOn) {
        if(settings.enableAutoCorrect(mAutoCorrectOn) == 0) {
            Utils.showToastIfAllowed(this, getString(R.string.auto_correct_off));
        }
        inputLogic.onSubtypeChanged(SubtypeLocaleUtils.getCombiningRulesExtraValue(subtypeSwitcher.getCurrentSubtype()), settings.getCurrent());
        applySubtype(subtypeSwitcher.getCurrentSubtype());
    }

    /**
     * Offline, the icon is reset, a toast is shown and the keyboard view is restored without
     * touching location. Online, each click is counted and logged. A missing permission or
     * disabled GPS ends the call after a permission request or a settings screen, and only when
     * both are in place is a location requested and its address later typed into the field.
     */
    public void shareLocation(SettingsView settingsView, String triggerPoint) {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            LocationEventLogger.Companion.logNoInternetToast(true);
            settingsView.setLocationIconImageDrawable();
            Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.no_internet_connection));
            KeyboardSwitcher.getInstance().showKeyboardView(true);
        } else {

            settingsView.handleShareLocationClick();
            AppPrefs.getInstance().incrementLocationClickCount();
            LocationEventLogger.Companion.logLocationIconClick();

            // A toast asks for the permission when requestPermissionIfNeeded returns false. Either
            // way the flow stops here, so the user taps again after granting.
            if(!Utils.hasLocationPermission(getApplicationContext(), true)){
                // request for location permission
                if (!LocationHelper.Companion.requestPermissionIfNeeded(this, triggerPoint, getFieldId(), false)) {
                    Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.please_enable_location_permission));
                }
                return;
            } else {
                boolean isGPSEnabled = Utils.isGpsEnabled(getApplicationContext());
                // The never-ask-again flag is cleared before the location settings open, and the
                // intent carries the field id and a "from" tag.
                if (!isGPSEnabled) {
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
                // Returns "" when no address came back or the lookup threw, so onSuccess commits
                // nothing. Otherwise the result is the localized label for currentLanguageCode,
                // then ": ", then the first address line plus "\n\n " when that line is not blank,
                // then the map URL. The same text is saved as the last known location.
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
                    // The coordinates go into the URL through plain double-to-string
                    // concatenation.
                    String locationUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                    // The address lookup and text building run on the app executor. The result is
                    // observed on the main scheduler because onSuccess commits text and touches
                    // views.
                    LocationHelper.Companion.fetchAddress(latitude, longitude)
                            .subscribeOn(Schedulers.from(AppExecutors.getExecutor()))
                            .map(address -> buildAddressText(locationUrl, location, address))
                            .observeOn(MainThreadScheduler.getMainScheduler())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String deviceLocation) {
                                    // Text is committed only when isShiftLocked() is true, and
                                    // that method reads isEmojiMode. The location icon is reset in
                                    // both cases.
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

    /**
     * Redirect type 2 launches a stored intent URI, type 1 opens a stored web address, and any
     * other type launches nothing but still increments and reports the tap count. A blank intent
     * or address returns before counting.
     */
    @Override
    public void toggleCampaign() {
        final int redirectType = CampaignPrefs.getInstance().getRedirectType();
        if (redirectType == 2) {
            String appIntent = CampaignPrefs.getInstance().getAppIntent();
            if (StringUtils2.isBlank(appIntent)) {
                return;
            }
            try {
                // A malformed intent URI is printed and skipped, but the tap is still counted
                // below.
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
            // When the stock browser package is installed and its search action resolves, the
            // address is sent as a search query to that browser's activity. Otherwise a VIEW
            // intent is used, and it starts only if some activity can handle it.
            if(AppUtils.isPackageInstalled(targetPackage) && AppUtils.canResolveIntent("com.android.browser.browser_search")) {
                Intent browserSearchIntent = new Intent(Intent.ACTION_SEARCH);
                browserSearchIntent.putExtra("query", browserUrl);
                browserSearchIntent.setComponent(new ComponentName(targetPackage, targetPackage + ".BrowserActivity"));
                browserSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserSearchIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (browserIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(browserIntent);
            }
        }

        CampaignPrefs.getInstance().incrementTapCount();
        CampaignReporter.report(1, CampaignPrefs.getInstance().getTapCount());
    }

    private int maxSuggestionCount = 5;

    public BigmojiSearchManager bigmojiSdk;
    public BigmojiSoundManager bigmojiHelper;
    public int currentCursorMode = 0;
    private EmojiPersonalisationThread keyboardSettingsHelper;

    /**
     * From the emoji view this sets emojiEnabled2 and closes any overlay. Otherwise it clears
     * emojiEnabled2, releases voice input and opens the clipboard, starting on the clips tab only
     * when the tab is visible and the landing-tab preference equals "clips" ignoring case.
     */
    @Override
    public void toggleClipboard(boolean isEmojiView, boolean isTabVisible) {
        if (isEmojiView) {
            emojiEnabled2 = true;
            removeOverlay();
        } else {
            String landingTab = ClipboardPrefs.getInstance().getLandingTab();
            boolean shouldStartClipboardFromClipTab = isTabVisible && landingTab.equalsIgnoreCase("clips");
            emojiEnabled2 = false;
            VoiceInputManager.Companion.getInstance().release();
            KeyboardSwitcher.getInstance().toggleClipboard(shouldStartClipboardFromClipTab);
        }
    }

    private boolean inputStarted;

    /**
     * Delegates with position -1 and no bundle.
     */
    @Override
    public void toggleContent(final ContentType2 contentType) {
        toggleContent(contentType, -1, null);
    }

    /**
     * Where font sharing is allowed for the current package and field, the default font category
     * opens as a content panel. Otherwise a FontsView over the field's whole text is shown as an
     * overlay, and its choice is committed back.
     */
    @Override
    public void toggleFonts(boolean showFonts) {
        if (TextualUtils.isFontSharingAllowed(currentPackageName, getInputAttributes())) {
            KeyboardEventLogger.logIconClicked(FontPrefs.getInstance().getDefaultCategoryId());
            toggleContent(ContentType2.FONT, FontPrefs.getInstance().getDefaultCategoryId(), null);
        } else {
            String text = getAllText().toString();
            final boolean isQwertyLayout = ActiveLayouts.getInstance().getCurrentLayout().isQwerty();

            FontsView fontsView = new FontsView(this, text, false, isQwertyLayout);
            fontsView.setFontsViewActionListener(new FontsView.FontChangeListener() {
                @Override
                public void onFontChanged(CharSequence text) {
                    // Closes the overlay and clears strip selections, drops the composing text and
                    // commits the restyled text in its place, then refreshes the font indicator
                    // and order.
                    removeOverlay();
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.resetKeyboardOverlay();
                    }
                    suggestionStripView.removeSelections();
                    suggestionStripView.removeIconSelectionColor();
                    clearComposingText();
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

    /**
     * Shared by all instances; toggleClipboard sets it true when called from the emoji view and
     * false otherwise.
     */
    public static boolean emojiEnabled2;


    /**
     * A rating of 5 opens the app's store page and sends the rating to the feedback API; any other
     * rating opens a feedback email instead.
     */
    @Override
    public void toggleRatings(final int rating) {

        if (rating == 5) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.packageName));

                // Clear-task is added only while the app reports it is not ready.
                if (!BobbleApp.getInstance().isReady()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Calls the base startActivity directly so that ActivityNotFoundException reaches
                // the catch below instead of being swallowed by this class's override.
                super.startActivity(intent);
                SettingsEventLogger.logLandedOnGooglePlayForRating();

            } catch (ActivityNotFoundException anfe) {
                // The web store page goes through the overriding startActivity, so a failure here
                // is printed and dropped.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            // Feedback is sent after either launch path, with a null callback.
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

    /**
     * With hideSettings, the overlay is removed and the keyboard overlay state is reset. Otherwise
     * a SettingsView is built for the current language, layout and field, wired to dispatch each
     * section, and shown. openShareLocation starts location sharing against that same view before
     * it is shown.
     */
    @Override
    public void toggleSettings(boolean hideSettings, boolean openShareLocation) {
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
                // The strip UI is reset on close only when the settings icon in the left strip is
                // still selected.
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
        if (openShareLocation) {
            shareLocation(settingsView, "share_location_icon");
        }
        showOverlay(settingsView);
    }

    /**
     * Suggestions show when the voice key is shown, when the field and user settings both allow
     * them, or when the app supplies completions, but never in password or incognito fields. For
     * example, a password field with the voice key shown returns false.
     */
    public boolean areSuggestionsEnabled(){

        SettingsValues settingsValues = settings.getCurrent();
        final boolean suggestionsEnabledAtStart = settingsValues.mInputAttributes.mShouldShowSuggestions;
        final boolean inputAttributesAndUserSettingsAreSuggestionsEnabled = suggestionsEnabledAtStart && settingsValues.isSuggestionsEnabledPerUserSettings();
        final boolean shouldShowSuggestionCandidates = settingsValues.mShowsVoiceInputKey || inputAttributesAndUserSettingsAreSuggestionsEnabled || settingsValues.isApplicationSpecifiedCompletionsOn();
        final boolean shouldSuppressSuggestions = settingsValues.mInputAttributes.mIsPasswordField || settingsValues.mInputAttributes.mIsPasswordField2 || settingsValues.mInputAttributes.mIsIncognito;

        return shouldShowSuggestionCandidates && !shouldSuppressSuggestions;

    }

    public void applyThemeAnimation(int position){
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if(theme != null && theme.getAnimationEffects() != null) {
            int size = theme.getAnimationEffects().length;
        }
    }
    public static int lastSuggestionCount;

    private AnalyticsTracker analyticsTracker = new AnalyticsTracker();

    private static final String LOG_TAG = KeyboardService.class.getSimpleName();
    private static String defaultPackageName;

    public static String keyboardLayoutName;

    public static boolean emojiSuggestionsEnabled;

    public static boolean sIsBigmojiEnabled;

    public static boolean emojiEnabled;

    /**
     * Shared by all instances; putPopTextEntry adds entries with the flag false, replacing any
     * earlier value for the same key.
     */
    private static final Map<String, Pair<String, Boolean>> flaggedPairs = new ConcurrentHashMap<>();

    public static String currentScreenName;

    private static boolean debugLogging;
    private Handler mHandler;
    private MainKeyboardView mainKeyboardView;
    private ContentSuggestionDrawerCompat contentDrawer;
    private ActiveLayouts keyboardState;
    public View rootView;
    private int expectedSelectionStart = 0;
    private int expectedSelectionEnd = 0;
    private boolean drawerOpen = false;

    public boolean fullscreenEnabled;

    public boolean mIsDirty = false;
    private String mCurrentText;
    private boolean hasPendingSettings;

    private boolean isDecoderStarted;

    private ScriptMatcher autofillConfig;
    private TextHolder contentSuggestion;
    private final Runnable deferredRefresh;

    private boolean isHeightModeSet;

    public boolean isEmojiEnabled;

    private boolean isSubtypeChanged;

    private final ReentrantLock suggestionLock;

    public String mCurrentDictionaryName;

    public boolean isContentShared;
    private boolean autofillPending;

    public boolean contactSuggestionsEnabled;
    private AlertDialog alertDialog;
    private ConcurrentHashMap<String, Long> mLastUsedTimes;

    public boolean isAskSuggestionVisible;

    private RichInputMethodManager richInputMethodManager;

    public ReentrantLock emojiBarLock;
    private ServiceHandlerThread emojiRowController;
    private ServiceHandlerThread serviceHandlerThread;

    private final BroadcastReceiver mRingerModeReceiver;

    private final CompositeDisposable mEventListener;
    private LinkedHashSet<String> mRecentLanguages;
    private SharedPreferences mPreferences;
    private final BroadcastReceiver mSystemReceiver;
    private final BroadcastReceiver mAppReceiver;
    private BroadcastReceiver mRuntimeReceiver;

    private String[] mBlockedPackages;

    float scaleFactor;

    public boolean isEmojiMode;

    /**
     * True only when autofillPending is set and the platform workaround is not needed.
     */
    public boolean isEmojiCapable() {
        return autofillPending && !AppUtils.isNougatWorkaroundNeeded();
    }

    public static String getCurrentDictionaryName() {
        return defaultPackageName;
    }

    public boolean isSplitLayout() {
        return contactSuggestionsEnabled;
    }

    public boolean isOverlayShown() {
        return inputStarted;
    }

    public boolean isFloatingMode() {
        return isEmojiEnabled;
    }

    public boolean isHardwareKeyboard() {
        return isSubtypeChanged;
    }

    public boolean isToolbarVisible() {
        return isHeightModeSet;
    }

    /**
     * shareLocation's onSuccess reads this to decide whether to commit the location text.
     */
    public boolean isShiftLocked() {
        return isEmojiMode;
    }

    /**
     * Without a window token, the language-switch key setting decides. With a token,
     * RichInputMethodManager decides using that setting. Any exception yields false.
     */
    public boolean shouldOfferSwitchingToNextIme() {
        try {
            final boolean canIgnoreIme = settings.getCurrent().isLanguageSwitchKeyEnabled();
            final IBinder token = getWindow().getWindow().getAttributes().token;
            if (token == null) {
                return canIgnoreIme;
            } else {
                return this.richInputMethodManager.shouldOfferSwitchingToNextInputMethod(token,
                        canIgnoreIme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The IME window is always stretched to MATCH_PARENT. The input area and rootView wrap their
     * content in fullscreen mode and match the parent otherwise, with the input area kept at the
     * bottom. Exceptions are printed, and the base update has already run by then.
     */
    @Override
    public void updateFullscreenMode() {
        super.updateFullscreenMode();

        try {

            final Window window = getWindow().getWindow();
            ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);
            if (rootView != null) {
                final int layoutHeight = isFullscreenMode()
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                final View inputArea = window.findViewById(
                        android.R.id.inputArea);
                ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
                ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
                ViewLayoutUtils.updateLayoutHeightOf(rootView, layoutHeight);
            }

            inputLogic.onUpdateFullscreenMode(isFullscreenMode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the pop text if needed, then hides it.
     */
    @Override
    public void updatePopTextFont() {
        clearPopTextIfNeeded();
        hidePopText();
    }

    /**
     * An update that arrives while another thread holds emojiBarLock is dropped, not queued. The
     * lock is released in finally even when changeEmojiBar throws.
     */
    public void updateEmojiBar(ArrayList<String> emojis) {
        // Skip the update when another thread is already changing the emoji bar
        if (emojiBarLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBar(emojis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                emojiBarLock.unlock();
            }
        }
    }

    /**
     * The digit becomes its character, so 7 becomes '7', and values outside 0 to 9 give other
     * characters. No event is sent when the switcher is missing.
     */
    public void onDigitInput(int digit) {
        Event event = Event.createSoftwareKeypressEvent((char) (digit + '0'), 0, -1, -1, false, 0);
        if (mKeyboardSwitcher == null) {
            return;
        }
        updateShiftAndSuggestions(inputLogic.onCodeInput(settings.getCurrent(), event,
                mKeyboardSwitcher.getKeyboardShiftMode(),
                mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler));
    }

    /**
     * Reloads the keyboard layout and other keyboard resources according to update languages
     * like <em>Decoder Language, Layouts, Symbols, Emoji</em> and also resets the size.
     */
    public void reloadLanguageSettings(final boolean isTipsShown, final boolean isHardwareKeyboard) {
        // First falls back to another language if the current one has no dictionary, then
        // re-applies the current subtype.
        LanguageLayoutManager.getInstance().loadFallbackLanguageIfDictNotAvailable(mPreferences);
        final InputMethodSubtype inputMethodSubtype = subtypeSwitcher.getCurrentSubtype();
        applySubtype(inputMethodSubtype);

        // The locale and extra value come from preferences only when the field allows language
        // use; otherwise the built-in "en_US" values are used.
        final boolean canUseLanguage = settings.getCurrent().mInputAttributes.canUseLanguage;
        String subtypeExtraValue = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        String subtypeLocale = "en_US";

        if (canUseLanguage) {
            subtypeLocale = mPreferences.getString("pref_key_locale_value", "en_US");
            subtypeExtraValue = mPreferences.getString("pref_key_extra_value",
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        }

        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
        String layoutLangCode = layoutsModel.getLanguageCode();
        inputLogic.updateTransliterationAlgo(layoutsModel.getTransliterationAlgorithmPreferenceOrder());
        // Auto-capitalisation is turned off for non-QWERTY layouts and for transliteration mode.
        inputLogic.setShouldNotAutoCapitalize(!layoutsModel.isQwerty() || layoutsModel.isTransliterationMode());

        // The vocabulary validator is looked up by the lower-cased layout language code and handed
        // to InputLogic.
        autofillConfig = LanguageRulesFactory.forLanguage(layoutLangCode.toLowerCase());
        inputLogic.setVocabValidator(autofillConfig);

        mKeyboardSwitcher.updateOnThemeChange();

        // The built keyboard subtype becomes the shortcut IME subtype and is then switched to,
        // with the hardware-keyboard flag passed on.
        InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(subtypeLocale);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(subtypeExtraValue);
        InputMethodSubtype inputMethodSubtypedefault = inputMethodSubtypeBuilder.build();
        subtypeSwitcher.updateShortcutIMEManually(inputMethodSubtypedefault);

        changeSubtype(inputMethodSubtypedefault, isHardwareKeyboard);
        if (!isTipsShown) {
            updateKeyBorderFlag();
        }

        // The comparison ignores case, so "EN" against "en" sends nothing. currentLanguageCode
        // must already be set, which initInputViews does. On a real change, the old and new codes
        // are sent to emojiRowController when it exists.
        if (!layoutLangCode.toLowerCase().equals(currentLanguageCode.toLowerCase())) {
            String oldLanguageCode = currentLanguageCode;
            currentLanguageCode = layoutLangCode;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("previousLanguageCode", oldLanguageCode);
                bundle.putString("currentLanguageCode", currentLanguageCode);
                if (emojiRowController != null) {
                    emojiRowController.sendLanguageChange(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Records the current layout's language code, then keeps the AI dictionary in step with the AI
     * prediction URI. With no URI, any dictionary is closed and removed. With the same URI, the
     * dictionary is kept and its validator refreshed. With a new URI, the old one is replaced by a
     * dictionary built for the facilitator's locale.
     */
    public void initInputViews() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        if (StringUtils2.isEmpty(AiDictionary.getAIPredictionUri())) {
            if (dictionaryFacilitator.getAiDictionary() != null) {
                dictionaryFacilitator.getAiDictionary().close();
                dictionaryFacilitator.setAiDictionary(null);
            }
            return;
        }
        if (dictionaryFacilitator.getAiDictionary() != null && dictionaryFacilitator.getAiDictionary().getCurrentUsedURI().equals(AiDictionary.getAIPredictionUri())) {
            autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
            dictionaryFacilitator.getAiDictionary().setVocabValidator(autofillConfig);
            return;
        }
        if (dictionaryFacilitator.getAiDictionary() != null) {
            dictionaryFacilitator.getAiDictionary().close();
        }
        dictionaryFacilitator.setAiDictionary(null);
        AiDictionary aiDictionary = new AiDictionary(dictionaryFacilitator.getLocale());
        autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
        aiDictionary.setVocabValidator(autofillConfig);
        dictionaryFacilitator.setAiDictionary(aiDictionary);
    }

    /**
     * Showing an overlay, a custom view or only the keyboard all delegate to the KeyboardSwitcher
     * singleton rather than to mKeyboardSwitcher.
     */
    public void showOverlay(final View view) {
        showOverlayView2(view);
    }

    private void showOverlayView2(View view) {
        KeyboardSwitcher.getInstance().showOverlayView(view);
    }

    private void showKeyboardViewOnly() {
        KeyboardSwitcher.getInstance().showKeyboardView(false);
    }

    public final void showKeyboardOnly() {
        showKeyboardViewOnly();
    }

    private boolean isDialogShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Returns early when the kill switch is off, the user is locked, the interval has not passed,
     * either Utils flag is off, there is no network, or contacts permission is missing in
     * preferences or at runtime. Only after all these checks pass is syncContacts submitted to the
     * common-task executor.
     */
    public void requestContactsSync() {
        if (!KillSwitchPrefs.getInstance().isContactSyncEnabled()
                || !Utils.isUserUnlocked(this)) {
            return;
        }

        final long timeStamp = ContactPrefs.getInstance().getContactSyncedTimeStamp();
        // The interval is in seconds. With 86400 and a sync one hour ago, 3600000 ms is below
        // 86400000 ms, so nothing runs. The long literal makes the product long.
        if (System.currentTimeMillis() - timeStamp < (ContactPrefs.getInstance().getContactSyncedTimeInterval() * 1000L)) {
            return;
        }
        if (!Utils.isCrashlyticsOn() || !Utils.isAnalyticsFlagEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())
                && ContactPrefs.getInstance().isContactPermissionGranted() &&
                getApplicationContext().checkSelfPermission(
                        android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            AppExecutors.getInstance().
                    getExecutors().forCommonThreadTasks().submit(this::syncContacts);
        }
    }

    private void showCustomViewInDrawer(View view) {
        KeyboardSwitcher.getInstance().showCustomView(view);
    }

    /**
     * onCodeInput calls this on every key press; it does nothing when no drawer is attached.
     */
    public void clearContentShared() {
        if (contentDrawer != null) {
            contentDrawer.setContentShared(false);
        }
    }

    public final void removeOverlay() {
        removeOverlayView2();
    }

    private void removeOverlayView2() {
        KeyboardSwitcher.getInstance().removeOverlayView();
    }

    /**
     * Loads emoji data on the common-task executor; the Callable returns null only to fit submit.
     */
    public void onCommonTaskRun(String currentPackageName, final String previousPackageName) {
        AppExecutors.getInstance().
                getExecutors().forCommonThreadTasks().submit((Callable<Void>) () -> {
            loadEmojiData();
            return null;
        });
    }

    /**
     * setSuggestionHidden and resetOverlayFlag set and clear the fullscreenMode field.
     */
    public void setSuggestionHidden() {
        fullscreenMode = true;
    }

    public void resetOverlayFlag() {
        fullscreenMode = false;
    }

    /**
     * Adds to the typed-character count only in local search mode.
     */
    private static void logSmartEvent(final boolean localSearchMode, final int length) {
        if (localSearchMode) {
            TypingStats.addCharacters(length);
        }
    }

    /**
     * Logs the coordinates as strings and has the handler schedule the font dialog at that point.
     */
    public void onTouchPositionChanged(float x, float y) {
        FontSizeEventLogger.logDetectedSystemFontSizeChange(String.valueOf(x), String.valueOf(y));
        handler.scheduleFontDialog(x, y);
    }

    public final void showCustomView2(View view) {
        showCustomViewInDrawer(view);
    }

    private Object startContactsSyncTask() {
        requestContactsSync();
        return null;
    }

    private void putPopTextEntry(String key, String value) {
        flaggedPairs.put(key, new Pair<>(value, false));
    }

    public void setInputLocked(boolean locked) {
        mIsDirty = locked;
    }

    private boolean isQwertyLayout(final String languageCode) {
        return ActiveLayouts.getInstance().getCurrentLayout().isQwerty();
    }

    /**
     * Clears the smart-compose prompt and the content-shared flag, then converts touch coordinates
     * through the main keyboard view. It may consume the tap for repeated-tap tracking and applies
     * special codes before sending the event to InputLogic, updating shift and suggestions and
     * notifying the switcher. The finally block records the elapsed nanoseconds on every call,
     * including early returns and failures.
     */
    @Override
    public void onCodeInput(final int intCode, final int x, final int y, boolean tapped, int keyindex) {
        long startTime = SystemClock.elapsedRealtimeNanos();
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.removeSmartComposePrompt();
            }
            clearContentShared();
            mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            int keyX = mainKeyboardView.getKeyX(x);
            final int keyY = mainKeyboardView.getKeyY(y);

            int keyCode = intCode;
            // Track repeated taps on the same key; a repeated tap is consumed here
            if (FeatureConstants.isFeatured() && intCode != -7) {
                // Trace with the feature on, starting with batchFlag false and both markers 0. A
                // -1 tap stores -1 and then matches it below, so batchFlag turns true, the shift
                // flag is set, and the method returns before InputLogic sees the event. A second
                // -1 tap leaves the state alone and goes on to normal input. A later tap with
                // another code resets batchFlag, stores the new code and again returns early.
                if (!batchFlag && expectedSelectionStart == 0) {
                    expectedSelectionEnd = intCode;
                } else if (intCode != expectedSelectionEnd) {
                    batchFlag = false;
                    // Codes -1, -3 and -17 each own one KeyboardState flag (shift, switch-alpha,
                    // T9 switch), and moving to another key clears that flag.
                    if (intCode == -1) {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }

                    expectedSelectionEnd = intCode;
                }

                if (!batchFlag && expectedSelectionEnd != 0 && intCode == expectedSelectionEnd) {
                    batchFlag = true;

                    if (intCode == -1) {
                        KeyboardState.sISShiftTappedOnce = true;
                    } else {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = true;
                    } else {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = true;
                    } else {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }

                    expectedSelectionStart = 1;
                    return;
                } else if (!batchFlag) {
                    expectedSelectionEnd = intCode;
                    expectedSelectionStart = 0;
                } else if (batchFlag) {
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                }
            }

            // Code -10 marks the layout switcher as used, but only when other language layouts are
            // active.
            if (-10 == intCode) {
                if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0) {
                    LanguagePrefs.getInstance().setLayoutSwitcherUsed(true);
                    LanguagePrefs.getInstance().applyChanges();
                }
            }

            switch (intCode) {
                case -1:
                    // When no keyboard is loaded or it is not alphabetic, -1 is sent to InputLogic
                    // as -13; the switcher call below still receives the original -1.
                    final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
                    if (keyboard == null || !keyboard.mId.isAlphabetKeyboard()) {
                        keyCode = -13;
                    }
                    break;
            }

            // Code -7 skips the repeated-tap tracking above, switches to the shortcut IME, and is
            // still processed as a normal event afterwards.
            if (-7 == intCode) {
                subtypeSwitcher.switchToShortcutIME(this);
            }
            // A space (32) schedules deferredRefresh 100 ms later; the Handler is created lazily
            // on the calling thread's looper.
            if (intCode == 32) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(deferredRefresh, 100L);
            }
            final Event event = createKeypressEvent(keyCode, keyX, keyY, tapped, keyindex);
            final InputTransaction completeInputTransaction =
                    inputLogic.onCodeInput(settings.getCurrent(),
                            event,
                            mKeyboardSwitcher.getKeyboardShiftMode(),
                            mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler);

            updateShiftAndSuggestions(completeInputTransaction);

            mKeyboardSwitcher.onCodeInput(intCode, getCurrentAutoCapsState(), getCurrentRecapitalizeState());

            applyThemeAnimation(intCode);
            VoiceInputManager instance = VoiceInputManager.Companion.getInstance();
            // A null instance throws here and is caught below like any other failure.
            Objects.requireNonNull(instance);
            if (!instance.isKeyboardViewLoaded()) {
                mKeyboardSwitcher.closeVoiceInputView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (analyticsTracker != null) {
                analyticsTracker.record(new TimedKeyEvent(intCode, SystemClock.elapsedRealtimeNanos() - startTime));
            }
        }
    }

    /**
     * When the Utils flag checked first is off, only the content privacy policy is shown.
     * Otherwise, a request that is neither font nor emoji shows the pending suggestion in the top
     * bar and sets drawerOpen when the device is in portrait (orientation 1), no drawer is open,
     * no bundle is given, and pop text or a suggestion is pending. Every other request opens the
     * content panel and closes the suggestion drawer.
     */
    @Override
    public void toggleContent(ContentType2 contentType, int position, Bundle bundle) {
        String source = "poptext";
        try {
            if (!Utils.isCrashlyticsOn()) {
                showContentPrivacyPolicy(contentType);
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
            }
            String availableContentSuggestion = suggestionStripView.mRightStripView.getAvailableContentSuggestion(false);
            ContentType2 fontType = ContentType2.FONT;
            // In portrait, a pending content suggestion is shown in the top bar instead of opening the panel
            if (contentType != fontType && contentType != ContentType2.EMOJI && !drawerOpen && !isContentDrawerShown()
                    && (isPopTextShowing() || StringUtils2.isNotEmpty(availableContentSuggestion)) && bundle == null
                    && Settings.getInstance().getCurrent().mDisplayOrientation == 1) {
                // The suggestion kind picks the source tag; any other value, including an empty
                // one when only pop text is showing, keeps "poptext".
                if (availableContentSuggestion.equals("poptext")) {
                    source = AppConstants.CONTENT_SOURCE_POPTEXT;
                } else if (availableContentSuggestion.equals("sd_indicator")) {
                    source = AppConstants.CONTENT_SOURCE_SD_INDICATOR;
                } else if (availableContentSuggestion.equals("content_shape")) {
                    source = AppConstants.CONTENT_SOURCE_CONTENT_SHAPE;
                }
                handleTopBarText(source);
                suggestionStripView.mRightStripView.cleanPopText(false, true, false);
                drawerOpen = true;
                ContentEventLogger2.logDrawerSuggestionShown(availableContentSuggestion, getCurrentPackageName2(), currentScreenName);
            } else {
                openContentPanel(contentType, position, bundle);
                drawerOpen = false;
                mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
                SuggestionStripView stripView = suggestionStripView;
                if (stripView != null) {
                    RightStripView rightStripView = stripView.mRightStripView;
                    if (rightStripView != null) {
                        rightStripView.onCloseSuggestionDrawer();
                    }
                }
            }
            // Content icon clicks are logged for every type except emoji and font, after either
            // branch. contentSuggestion must be non-null here, because any exception lands in the
            // catch below.
            if (contentType != ContentType2.EMOJI && contentType != fontType) {
                ContentEventLogger2.logContentIconClicked(currentScreenName, currentPackageName, availableContentSuggestion, contentSuggestion.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the content panel at position 0.
     */
    private void openContentPanelAtStart(ContentType2 contentType, Bundle bundle) {
        openContentPanel(contentType, 0, bundle);
    }

    private void queryHardwareKeyboard(int value) {
        isHardwareKeyboard();
    }

    private void applyNavigationBarTheme(boolean enabled) {
        setNavigationBarTheme(enabled);
    }

    private int getCurrentAutoCapsState() {
        return inputLogic.getCurrentAutoCapsState(settings.getCurrent());
    }

    private void renderBigmojiForEmoji() {
        SmartEmojiHelperKt.renderBigmojiForEmoji(this, getCurrentText());
    }

    /**
     * Non-positive codes are special keys sent as key codes with no code point, so -5 gives
     * NOT_A_CODE_POINT with key code -5. Positive codes are code points with key code 0, so 97
     * gives 'a'.
     */
    private static Event createKeypressEvent(final int keyCode,
                                             final int x, final int y, boolean isKeyRepeat, int keyIndex) {
        if (keyCode <= 0) {
            return Event.createSoftwareKeypressEvent(Event.NOT_A_CODE_POINT, keyCode, x, y, isKeyRepeat, keyIndex);
        } else {
            return Event.createSoftwareKeypressEvent(keyCode, 0 /* keyCode */, x, y, isKeyRepeat, keyIndex);
        }
    }

    private int getCurrentRecapitalizeState() {
        return inputLogic.getCurrentRecapitalizeState();
    }

    /**
     * The appPackageName text, when not empty, goes with the image. A webp file sent to either of
     * two named packages uses the sticker MIME type instead of PNG. One specific package gets a
     * SEND intent carrying the image as a stream, while every other package gets the text
     * committed and the image passed through commitContent; on that path appPackageName must be
     * non-null.
     */
    public void shareImageToApp(Uri uri, final String appPackageName) {

        String mimeType = AppConstants.mimeTypePng;
        final String fileExtension = FileUtils.getFileExtension(uri.toString());
        String packageName = getCurrentPackageName2();
        if (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b")) && fileExtension.equalsIgnoreCase("webp")) {
            mimeType = AppConstants.mimeTypeWebpSticker;
        }

        if (packageName != null && packageName.equalsIgnoreCase("com.Slack")) {
            Intent shareIntent;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);
            if (StringUtils2.isNotEmpty(appPackageName))
                shareIntent.putExtra(Intent.EXTRA_TEXT, appPackageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(shareIntent);

        } else {
            if (!appPackageName.isEmpty()) {
                commitPhoneText(appPackageName);
            }
            InputContentHelper.getInstance(getApplicationContext()).commitContent
                    ("", mimeType, uri, getCurrentInputEditorInfo(),
                            getCurrentInputConnection(), getCurrentInputBinding());
        }

    }

    private void preloadLayouts() {
        KeyboardUtils.updateContactListCollector(this);
    }

    private void allowComposingRegion(final boolean useComposing) {
        inputLogic.mConnection.allowSetComposingRegion(useComposing);
    }

    private void clearLastUsedTimes() {
        mLastUsedTimes.clear();
    }

    @Override
    public void currentContentSuggestionPositionY(int y) {

    }

    /**
     * Opens the add-or-edit shortcut view with the given number and suggestion.
     */
    @Override
    public void recordWordTimestamp(long i, String suggestion) {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(i, suggestion);
    }

    public void clearRecentEmojis() {
        KeyboardSwitcher.getInstance().recentSuggestedEmojiHolder.clear();
    }

    /**
     * Commits the selected app entry's text into the field.
     */
    @Override
    public void clickOnItemInMyApps(String appInfo) {
        commitSequence(appInfo);
    }

    public void showSuggestionStrip2() {
        KeyboardUtils.clearTextFromInput(this);
    }

    /**
     * Hides the strip menu during a swipe and clears the suggested text shown in the field;
     * showMenuAfterSwiping brings the menu back.
     */
    public void hideSuggestionMenu() {
        suggestionStripView.hideMenuWhileSwiping();
        mKeyboardSwitcher.clearSuggestedText();
    }

    public void showMenuAfterSwiping() {
        suggestionStripView.showMenuAfterSwiping();
    }

    public void commitTextForFont(CharSequence textForFont) {
        inputLogic.commitTextForFont(textForFont);
    }

    /**
     * Returns "" when inputLogic is null; toggleFonts seeds its FontsView with this text.
     */
    public CharSequence getAllText() {
        CharSequence allText = "";
        if (inputLogic != null) {
            allText = inputLogic.getAllText();
        }
        return allText;
    }

    public void onTextReceived(String text) {}

    public void onKeyboardRefresh() {}

    public void onContentClosed() {}

    public ServiceHandlerThread getServiceHandlerThread() {
        return serviceHandlerThread;
    }
}
