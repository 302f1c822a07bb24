package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ContentAppManager;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.EventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.topbar.TopIconView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.banner.SearchClickListener;

import app.util3.StringUtils2;
import app.util3.AppConstants;
import app.util3.Utils;
import app.util3.ViewUtils;
import app.util3.AnalyticsKeys;

import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.AppPrefs;
import app.prefs.ContentPrefs;
import app.prefs.CricketPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.PromptPrefs;

import analytics.SettingsEventLogger;
import promptanalytics.KeyboardEventLogger;
import app.language.ActiveLayouts;
import app.content2.ContentManager;
import music.MintMusicManager;

/**
 * Receives keyboard state switch actions and callbacks from settings, onboarding, search, music
 * and live-score components. canShowAdoptionPrompt picks at most one adoption prompt per call.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener,
        EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener{
    private LinearLayout mAdoptionPrompt;
    private View mAdoptionPromptAdd;
    /**
     * Holds either the session count or the shown count, depending on the path taken. The entry
     * guard compares it with the session count.
     */
    private int mCurrentPromptCount = 0;
    private BobbleKeyboardService mLatinIME;
    private View mScorebarTurnOnAdd;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private Button mAScorebarTurnOnAddButton;
    private TextView mScorebarTurnOnTextAdd;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private Context mThemeContext;
    private TextView mAdoptionPromptText, mAdoptionPromptTextAdd;
    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private AppCompatImageView mContextualPromptImageView;
    private Button mAdoptionPromptAddButton;
    private LinearLayout mSuggestionOverlayContainer;
    private PopupWindow mPopupWindowArrow;
    /**
     * Read only when the UEP permission view is active, where the field's hint text is looked up
     * in it.
     */
    private List<String> mAutofillImeEditorInfoFieldTypes;
    private Handler mHandler;
    /**
     * Set by every branch that shows something. It is read by the all-prompts shortcut and by the
     * final fallback branch.
     */
    private boolean mIsAdoptionPromptVisible;
    /**
     * Set when a dismiss timer, rather than the user, removed the prompt.
     */
    private boolean mIsPromptAutoCancelled;
    private boolean mIsNotificationViewShown;
    /**
     * True from a score-bar prompt showing until its timer clears it. The timer logs a system
     * dismissal only while it is still true.
     */
    private boolean mIsScoreBarTurnOnPromptVisible;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsAutoFillMode;

    /**
     * Name of the ContentEntry type most recently shown. It is held only in this field, so it
     * starts null, and the type comparisons in the update-prompt conditions fail until a content
     * prompt has been shown by this instance.
     */
    private String TYPE_LAST_SEEN_FEATURE_PROMPT;

    public void canShowAdoptionPrompt(){
        try {
            mSuggestionOverlayContainer.setVisibility(View.GONE);
            // Removing the current prompt and top view before the checks means an early return
            // still leaves nothing on screen.
            removeAdoptionPrompt(true);
            removeTopView();
            // No prompt in autofill, email, phone or secure fields, or while another view is shown
            if (mIsAutoFillMode
                    ||mIsRemoveAdoptionPromptDuringAutofillIme
                    || Settings.getInstance().getCurrent().mInputAttributes.mIsEmail
                    || Settings.getInstance().getCurrent().mInputAttributes.mIsPhone
                    || (mContextualPromptImageView != null && mContextualPromptImageView.isShown())
                    || mAdoptionPrompt == null
                    || mAdoptionPromptAdd == null || mScorebarTurnOnAdd == null
                    || StringUtils2.isNullOrEmpty(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi())
                    || isNotificationViewShown()
                    || mCurrentPromptCount == AppPrefs.getInstance().getKeyboardSessionsMsgApps()
                    || Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                    || StringUtils2.containsHintKeyword((String) Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText)
                    || (AiUiPrefs.getInstance().isUepPermissionViewActive() && mAutofillImeEditorInfoFieldTypes.contains(Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText.toString()))) {
                // Returning here leaves the prompt area empty, and no counter has been changed
                // yet.
                return;
            }
            // All three prompt containers and the arrow popup are hidden so that the branch below
            // can make exactly one of them visible.
            mAdoptionPrompt.setVisibility(View.GONE);
            mAdoptionPromptAdd.setVisibility(View.GONE);
            mScorebarTurnOnAdd.setVisibility(View.GONE);
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }

            // Prompts appear only in a valid content app that is not this app itself, and never in
            // landscape. A null mThemeContext throws here, and the outer catch ends the call.
            if (ContentAppManager.getInstance().isValidContentApplication(KeyboardSwitcher.getInstance().getCurrentPackageName()) && !KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.packageName) && mThemeContext.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE) {
                // Records the session count. It survives only on the all-prompts sport-bar return
                // below; the entry guard then skips every later call until the session count
                // changes. Every other path overwrites it with the shown count.
                mCurrentPromptCount = AppPrefs.getInstance().getKeyboardSessionsMsgApps();
                if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isKbFontViewed() && AiUiPrefs.getInstance().isKbLanguageViewed() && AiUiPrefs.getInstance().isS2HeadViewed() && ContentManager.getInstance().isAllReady()) {
                    // The flag is rebuilt on every call. It is true only when all six viewed flags
                    // are set and ContentManager reports everything ready, so values set by the
                    // branches below last only until the next call.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                } else {
                    AiUiPrefs.getInstance().setAllPromptsShown(false);
                    AiUiPrefs.getInstance().applyChanges();
                }
                // With everything shown and nothing already visible, the sport bar replaces the
                // prompt chain for this call.
                if (AiUiPrefs.getInstance().isAllPromptsShown() && !mIsAdoptionPromptVisible && !mIsNotificationViewShown) {
                    canShowSportBar(true);
                    return;
                }
                mCurrentPromptCount = AiUiPrefs.getInstance().getKeyboardShownCount();
                Theme theme = ThemeIconManager.getInstance().getTheme();
                mAdoptionPrompt.setOnClickListener(null);
                // Color.parseColor throws IllegalArgumentException for an unparseable color
                // string. The outer catch then ends the call with all prompt views already hidden.
                mAdoptionPrompt.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mAdoptionPromptAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mScorebarTurnOnAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mAdoptionPromptTextAdd.setTextColor(Color.parseColor(AiUiPrefs.getInstance().getPromptTextColor()));
                mScorebarTurnOnTextAdd.setTextColor(Color.parseColor(AiUiPrefs.getInstance().getPromptTextColor()));
                if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                    // Top-bar icon nudge. It needs at least 3 sessions, icon mode, one completed
                    // language download, and an open count of 0, 2, 5 or 8 since that download, so
                    // it appears on at most four of those opens.
                    if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= 3 && !LanguagePrefs.getInstance().isKeyboardSwitcherLabelMode() && LanguagePrefs.getInstance().getLanguageDownloadedOnce() == 1 && (LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 0 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 2 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 5 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 8)) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbPreferredLanguagesSelectedPromptTextEn());
                        final TopIconView mLanguageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        // The tag marks which prompt is showing and is always set on
                        // mAdoptionPrompt, even where mAdoptionPromptAdd is the visible view.
                        // Numbers used: 1 language, 2 font, 3 theme, 4 content, 5 clipboard and
                        // music, 6 switcher drop-down, 7 s2_head.
                        mAdoptionPrompt.setTag(1);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setVisibility(View.GONE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        showAdoptionPrompt(mAdoptionPrompt, mLanguageSwitcherIcon, true);
                        // Every early-return prompt in this block decrements the shown count by
                        // one and persists it before returning.
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        return;
                    } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= 3 && LanguagePrefs.getInstance().isKeyboardSwitcherLabelMode() && LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() < 3 && LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() <= AiUiPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptMaxCount()) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptTextEn());
                        final TopIconView mSwitcherDropDown = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSwitcherDropDown;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mAdoptionPrompt.setTag(6);
                        mAdoptionPromptIcon.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        showAdoptionPrompt(mAdoptionPrompt, mSwitcherDropDown, true);
                        LanguagePrefs.getInstance().setLayoutSelectedFromKbOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() + 1);
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        // Both preference sets are persisted because the count above lives in
                        // LanguagePrefs and the shown count in AiUiPrefs.
                        LanguagePrefs.getInstance().applyChanges();
                        return;
                    }
                } else if (ActiveLayouts.getInstance().getOtherLanguageIds().size() == 1) {
                    // Shown on every tenth open counted since the switcher appeared (0, 10, 20,
                    // ...) until the layout switcher is used.
                    if (!LanguagePrefs.getInstance().isLayoutSwitcherUsed() && LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherShown() % 10 == 0) {
                        showLanguageSwitchPopup();
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        return;
                    }
                }

                // Session window [start, start + max). With start 5 and max 3 the prompt can
                // appear in sessions 5, 6 and 7, and never once the language prompt is marked
                // viewed. The chain below is in priority order: the first matching branch is the
                // only prompt for this call.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("language_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("language_prompt") + AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() && !AiUiPrefs.getInstance().isKbLanguageViewed()) {

                    // In top-bar icon mode the prompt points at the language icon. Otherwise an
                    // add-style prompt with a settings button is anchored to the font icon.
                    if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                        final TopIconView mLanguageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mAdoptionPrompt.setTag(1);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setImageResource(R.drawable.ic_language_globe_icon_for_prompt);
                        showAdoptionPrompt(mAdoptionPrompt, mLanguageSwitcherIcon, true);
                    } else {
                        mAdoptionPromptTextAdd.setText(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                        mAdoptionPrompt.setVisibility(View.GONE);
                        mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                        mAdoptionPromptIconAdd.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setTextColor(Color.parseColor(theme.getSelectedIconColor()));
                        mAdoptionPrompt.setTag(1);
                        final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                        showAdoptionPrompt(mAdoptionPromptAdd, mFontIcon, false);
                        mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mLatinIME.openLanguageSettings(false, "other", "other", "other");
                            }
                        });
                    }

                    // Marks all prompts shown when the other four viewed flags are set, counting
                    // the language prompt shown now.
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isKbFontViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (Utils.updateFootballEducation() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && (ContentManager.getInstance().getScorebarItem() != null) && !ContentManager.getInstance().getScorebarItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + ContentManager.getInstance().getScorebarItem().getLimit())) || FootballPref.getInstance().getFootballEducationShownCount() < ContentManager.getInstance().getScorebarItem().getLimit())) {
                    com.lorlemex.keyboard.content.ContentEntry contentEntry = ContentManager.getInstance().getScorebarItem();
                    // The count is incremented and saved before the view is built, so the first
                    // showing reports 1 to setScoreBarView and the listeners.
                    FootballPref.getInstance().incrementFootballEducationShownCount(false);
                    FootballPref.getInstance().apply();
                    int footballEducationShownCount = FootballPref.getInstance().getFootballEducationShownCount();
                    // The last-shown time is stamped only when the count reaches exactly twice the
                    // limit and is reset to 0 on every other showing. With a limit of 3 it is set
                    // on the sixth showing.
                    if (footballEducationShownCount == contentEntry.getLimit() * 2) {
                        FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                    } else {
                        FootballPref.getInstance().setFootballEducationLastShown(0L);
                    }
                    FootballPref.getInstance().apply();
                    // An icon id of -1 selects the plain add-style view instead of the score-bar
                    // turn-on view.
                    if (contentEntry.getIconId()!=-1L) {
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mScorebarTurnOnAdd.setVisibility(View.VISIBLE);
                        setScoreBarView(mScorebarTurnOnAdd, mScorebarTurnOnTextAdd, mAScorebarTurnOnAddButton, mScorebarTurnOnIconAdd, contentEntry, theme, footballEducationShownCount);
                        FootballEventListener.INSTANCE.onScorebarTutorialIconDisplayed(Long.toString(contentEntry.getIconId()), footballEducationShownCount);
                    } else {
                        mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                        mScorebarTurnOnAdd.setVisibility(View.GONE);
                        setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, contentEntry, theme, footballEducationShownCount);
                    }
                    // The entry's own count is raised and written back through setScorebarItem,
                    // separately from the FootballPref count.
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(footballEducationShownCount);
                    contentEntry.setCount(contentEntry.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentEntry.getType().name();
                    ContentManager.getInstance().setScorebarItem(contentEntry);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    // Auto-dismiss after getPinnedAt() milliseconds. Each call posts a new
                    // Runnable, so removeCallbacks(this) drops only further copies of this
                    // instance. It does not cancel timers posted by earlier calls.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A "system" dismissal is logged only if the turn-on button was not
                            // clicked and the visible flag is still set. A prompt whose flag was
                            // already cleared logs nothing.
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, contentEntry.getPinnedAt());
                }else if (CricketPrefs.getInstance().isEligibleToEnable() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && ( (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + CricketPrefs.getInstance().getMaxCount())) || CricketPrefs.getInstance().getEducationPromptCount() < CricketPrefs.getInstance().getMaxCount())) {
                    CricketPrefs.getInstance().updateEducationPromptCount(false);
                    int shownCount = CricketPrefs.getInstance().getEducationPromptCount();
                    // Stamps the time at the max count and at twice it, and stores 0 otherwise.
                    // With a max of 3 that is the third and sixth showing.
                    if (shownCount == CricketPrefs.getInstance().getMaxCount() || shownCount == CricketPrefs.getInstance().getMaxCount() * 2) {
                        CricketPrefs.getInstance().setEducationLastShown(System.currentTimeMillis());
                    } else {
                        CricketPrefs.getInstance().setEducationLastShown(0L);
                    }
                    CricketPrefs.getInstance().apply();
                    setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null, theme, shownCount);
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(shownCount);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, CricketPrefs.getInstance().getPromptDisplayInterval());
                } else if (Utils.updateFootballEducation() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + FootballPref.getInstance().getMaxCount())) || FootballPref.getInstance().getFootballEducationShownCount() < FootballPref.getInstance().getMaxCount())) {
                    FootballPref.getInstance().incrementFootballEducationShownCount(false);
                    int footballEducationShownCount = FootballPref.getInstance().getFootballEducationShownCount();
                    if (footballEducationShownCount == FootballPref.getInstance().getMaxCount() || footballEducationShownCount == FootballPref.getInstance().getMaxCount() * 2) {
                        FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                    } else {
                        FootballPref.getInstance().setFootballEducationLastShown(0L);
                    }
                    FootballPref.getInstance().apply();
                    setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null, theme, footballEducationShownCount);
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(footballEducationShownCount);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, FootballPref.getInstance().getMinFootballPromptDisplayDurationInMs());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + AiUiPrefs.getInstance().getKbFontPromptMaxCount() && !AiUiPrefs.getInstance().isKbFontViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbFontPromptTextEn());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("theme_prompt") + AiUiPrefs.getInstance().getKbThemePromptMaxCount() && !AiUiPrefs.getInstance().isKbThemeViewed()) {
                    mAdoptionPromptTextAdd.setText(AiUiPrefs.getInstance().getKbThemePromptTextEn());

                    resetScorebarTurnOnPrompt();
                    if (mThemeContext != null) {
                        // Sets 12 dp left and 8 dp right padding on the add-style view and zeroes
                        // the vertical padding.
                        mAdoptionPromptAdd.setPadding(ViewUtils.dpToPxRounded(12, mThemeContext), 0, ViewUtils.dpToPxRounded(8, mThemeContext), 0);
                    }

                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPrompt.setTag(3);
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(true);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);

                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbFontViewed() && AiUiPrefs.getInstance().isS2HeadViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLatinIME.openThemeSettings();

                        }
                    });
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("s2_head_repeat_prompt") && !AiUiPrefs.getInstance().isS2HeadViewed() && KillSwitchPrefs.getInstance().isS2HeadEnabled() && AiUiPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount() < AiUiPrefs.getInstance().getKbS2HeadUpdatePromptMaxCount()) {
                    // Prompt text per language code, stored as JSON
                    String userStoryText = AiUiPrefs.getInstance().getKbS2HeadPromptTextEn();
                    String promptText = "";
                    Type map = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // Gson returns null for null or empty JSON, which leads to the string-resource
                    // fallback below. Malformed JSON throws, and the outer catch ends the call
                    // with no prompt.
                    HashMap<String, String> userStoryMap = BobbleApp.getInstance().getGson().fromJson(userStoryText, map);
                    if (userStoryMap != null) {
                        String layourLocae = ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale();
                        // For a layout locale such as "hi_IN" the lookup key is "hi".
                        String[] localeArray = layourLocae.split("_");
                        String localeLanguage = "en";
                        if (localeArray.length > 0)
                            localeLanguage = localeArray[0];
                        if (userStoryMap.containsKey(localeLanguage)) {
                            mAdoptionPromptText.setText(userStoryMap.get(localeLanguage));
                            promptText = userStoryMap.get(localeLanguage);
                        }
                    }
                    // promptText stays empty when the map is null or has no entry for the
                    // language, so the built-in string is shown.
                    if (promptText.isEmpty()) {
                        mAdoptionPromptText.setText(mThemeContext.getText(R.string.customise_sticker_with_your_face));
                    }
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(7);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_female_head);
                    // These sizes are written into the icon's layout params. The other branches
                    // here change only its image, so the sizes stay on the view for later prompts.
                    mAdoptionPromptIcon.getLayoutParams().height = ViewUtils.dpToPxRounded(32, mThemeContext);
                    mAdoptionPromptIcon.getLayoutParams().width = ViewUtils.dpToPxRounded(30, mThemeContext);
                    mAdoptionPromptLastIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setImageResource(R.drawable.ic_male_head);
                    mAdoptionPromptLastIcon.getLayoutParams().height = ViewUtils.dpToPxRounded(32, mThemeContext);
                    mAdoptionPromptLastIcon.getLayoutParams().width = ViewUtils.dpToPxRounded(21.9f, mThemeContext);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbFontViewed()) {
                        // Not persisted on its own. The applyChanges() call after the count update
                        // saves it together with the count.
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                    }
                    // Counting each showing caps this prompt at getKbS2HeadUpdatePromptMaxCount()
                    // showings, which the branch condition checks.
                    AiUiPrefs.getInstance().setKbS2HeadUpdatePromptCurrentCount(AiUiPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount() + 1);
                    AiUiPrefs.getInstance().applyChanges();
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_prompt") + 1) {
                    if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0 && !EmojiStickerPrefs.getInstance().isFeatureUsed()) {
                        showEmojiAsStickePopup();
                        if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isS2HeadViewed()) {
                            AiUiPrefs.getInstance().setAllPromptsShown(true);
                            AiUiPrefs.getInstance().applyChanges();
                        }
                        mIsAdoptionPromptVisible = true;
                    }
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + AiUiPrefs.getInstance().getKbFontPromptMaxCount() && !AiUiPrefs.getInstance().isKbFontViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbFontPromptTextEn());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("sticker_update_prompt") && ContentManager.getInstance().getStickerItem() != null && !ContentManager.getInstance().getStickerItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getStickerItem().getTimestamp() || ContentManager.getInstance().getStickerItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs.getInstance().isViewedDestinationStickerPack()) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getStickerItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    mContentIcon.handleContentIcon(true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);

                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    // Recording the type lets this same item pass the branch condition again on
                    // the next call, until it is selected or its destination pack is viewed.
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setStickerItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPrompt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marking the item selected and storing it back makes the !isSelected
                            // test of this branch fail on later calls.
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setStickerItem(contentVisitedPromptModel);
                            mLatinIME.toggleContent(com.lorlemex.keyboard.content.ContentType2.STICKER, (int) contentVisitedPromptModel.getContentId(), null);
                        }
                    });
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("gif_update_prompt") && ContentManager.getInstance().getGifItem() != null && !ContentManager.getInstance().getGifItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getGifItem().getTimestamp() || ContentManager.getInstance().getGifItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs.getInstance().isViewedDestinationGifPack()) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getGifItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    mContentIcon.handleContentIcon(true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setGifItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mAdoptionPrompt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setGifItem(contentVisitedPromptModel);
                            mLatinIME.toggleContent(com.lorlemex.keyboard.content.ContentType2.GIF, (int) contentVisitedPromptModel.getContentId(), null);
                        }
                    });
                    mIsAdoptionPromptVisible = true;

                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt") && ContentManager.getInstance().getThemeItem() != null && !ContentManager.getInstance().getThemeItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getThemeItem().getTimestamp() || ContentManager.getInstance().getThemeItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getThemeItem();
                    mAdoptionPromptTextAdd.setText(contentVisitedPromptModel.getText());
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPrompt.setTag(3);
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(true);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setThemeItem(contentVisitedPromptModel);
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setThemeItem(contentVisitedPromptModel);

                            mLatinIME.openThemeSettings();
                        }
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt") && ContentManager.getInstance().getFontItem() != null && !ContentManager.getInstance().getFontItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getFontItem().getTimestamp() || ContentManager.getInstance().getFontItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getFontItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setFontItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.showFontsViewContent(true, (int) contentVisitedPromptModel.getContentId());
                    });
                    mIsAdoptionPromptVisible = true;

                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("content_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("content_prompt") + AiUiPrefs.getInstance().getKbContentPromptMaxCount() && !AiUiPrefs.getInstance().isKbContentViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbContentPromptTextEn());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);

                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (canShowSOTDFeaturePrompt()) {
                    // Layout code "hi" selects the Hi text; every other code gets the En text.
                    String userStoryText = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode().equalsIgnoreCase("hi") ? AiUiPrefs.getInstance().getKbSotdPromptTextHi() : AiUiPrefs.getInstance().getKbSotdPromptTextEn();
                    mAdoptionPromptText.setText(userStoryText);

                    final TopIconView mSOTDIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSOTDIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("sotd_prompt");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mSOTDIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.openSOTDScreen();
                    });

                    SettingsEventLogger.logPromptDisplayed(BobbleKeyboardService.currentPackageName, BobbleKeyboardService.sessionId, mAdoptionPromptText.getText().toString(), "user_story", "kb_home");
                } else if (canShowExclusiveDealsPrompt()) {
                    HashMap<String, String> languageCodeMap = PromptPrefs.getInstance().getExclusiveDealsPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Text precedence: the entry for the current language, then the "en" entry,
                    // then the string resource. With {"en": A, "hi": B}, language "hi" gives B,
                    // "ta" gives A, and a null map gives the resource.
                    String promptText = languageCodeMap != null && languageCodeMap.containsKey("en") ? languageCodeMap.get("en") : mThemeContext.getString(R.string.exclusive_deals_prompt_text);
                    promptText = languageCodeMap != null && languageCodeMap.containsKey(currentLocale) ? languageCodeMap.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("exclusive_deal_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    // promptText is reassigned above, so the lambda needs this effectively final
                    // copy.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchExclusiveDealsPromptActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    KeyboardEventLogger.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), promptText, PromptPrefs.getInstance().getDefaultTextualCategoryId());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("clipboard_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("clipboard_prompt") + AiUiPrefs.getInstance().getKbShortCutPromptMaxCount() && !AiUiPrefs.getInstance().isKbShortCutViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbShortCutPromptTextEn());
                    final TopIconView mSettingsIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(5);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_clipboard_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mSettingsIcon, true);

                    // The clipboard prompt marks all prompts shown without checking any viewed
                    // flags.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                    mIsAdoptionPromptVisible = true;
                } else if (Utils.isXiaomiDevice() && Utils.isAppVersionSupported(mThemeContext) && KillSwitchPrefs.getInstance().isMiMusicBarEnabled() && AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("mi_music_prompt") && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("mi_music_prompt") + MiMusicPrefs.getInstance().getMusicPromptMaxCount()) || MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() < MiMusicPrefs.getInstance().getMusicPromptMaxCount()) && !AiUiPrefs.getInstance().isMiMusicBarViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    //to show the music icon prompt in kb
                    mAdoptionPromptText.setText(MiMusicPrefs.getInstance().getMusicPromptTextEn());
                    // Anchors to the music icon when it sits on the top bar, otherwise to the
                    // settings icon.
                    final TopIconView musicIcon = MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() ? getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mMiMusicIcon : getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(5);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_music_icon_prompt_light);
                    showAdoptionPrompt(mAdoptionPrompt, musicIcon, true);
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();

                    // The viewed count is a long, so it is raised with 1L.
                    MiMusicPrefs.getInstance().setMiMusicPromptViewedCount(MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() + 1L);
                    MiMusicPrefs.getInstance().apply();
                    mIsAdoptionPromptVisible = true;

                } else if (Utils.isXiaomiDevice() && Utils.isAppVersionSupported(mThemeContext) && KillSwitchPrefs.getInstance().isMiMusicBarEnabled() && !MiMusicPrefs.getInstance().isMiMusicBarEnable() && MiMusicPrefs.getInstance().isCanShowMusicAppRedirectionCount() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    //Turn on mi music button prompt
                    resetScorebarTurnOnPrompt();
                    // The redirection flag is cleared as soon as this prompt shows, so it appears
                    // once until that flag is set again. The media bar is enabled before any
                    // click.
                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptTextAdd.setText(MiMusicPrefs.getInstance().getSettingTutorialPromptTextEn());
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setText(mThemeContext.getString(R.string.turn_on_music));
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(false);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_music_icon_prompt_light);
                    MiMusicPrefs.getInstance().setCanShowMusicAppRedirectionCount(false);
                    MiMusicPrefs.getInstance().apply();
                    MintMusicManager.enableMediaBar(mThemeContext);
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MiMusicPrefs.getInstance().setMiMusicBarEnable(true);
                            MiMusicPrefs.getInstance().apply();
                            removeAdoptionPrompt(true);
                        }
                    });
                    mIsAdoptionPromptVisible = true;
                } else if (canShowTextualPrompt()) {
                    HashMap<String, String> textualContentTextMap = PromptPrefs.getInstance().getTextualContentPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Same precedence as the deals prompt: current language, then "en", then the
                    // resource string.
                    String promptText = textualContentTextMap != null && textualContentTextMap.containsKey("en") ? textualContentTextMap.get("en") : mThemeContext.getString(R.string.textual_content_prompt_text);
                    promptText = textualContentTextMap != null && textualContentTextMap.containsKey(currentLocale) ? textualContentTextMap.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("textual_content_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    // Effectively final copy for the click lambda.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchTextualPromptActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    KeyboardEventLogger.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), promptText, PromptPrefs.getInstance().getDefaultTextualCategoryId());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt") + 1) {
                    if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0 && !EmojiStickerPrefs.getInstance().isFeatureUsed()) {
                        showEmojiAsStickePopup();
                        mIsAdoptionPromptVisible = true;
                    }
                } else if (canShowMemeChatPrompt()) {
                    HashMap<String, String> memeChatPromptText = PromptPrefs.getInstance().getMemeChatPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Same precedence as the deals prompt: current language, then "en", then the
                    // resource string.
                    String promptText = memeChatPromptText != null && memeChatPromptText.containsKey("en") ? memeChatPromptText.get("en") : mThemeContext.getString(R.string.meme_chat_prompt_text);
                    promptText = memeChatPromptText != null && memeChatPromptText.containsKey(currentLocale) ? memeChatPromptText.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("meme_chat_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    // Logging failures are caught here, so the click listener and the visible flag
                    // below are still set.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("session_id", BobbleKeyboardService.sessionId);
                        jsonObject.put("session_count", AppPrefs.getInstance().getKeyboardSessionsMsgApps());
                        jsonObject.put("prompt_shown_count", PromptPrefs.getInstance().getPromptShownSession());
                        jsonObject.put(AnalyticsKeys.PROMPT_TYPE, "meme_chat_prompt");
                        jsonObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboardService.currentPackageName);
                        jsonObject.put("prompt_text", promptText);
                        EventLogger.getInstance().logEvent(AnalyticsKeys.EVENT_CATEGORY, "prompt_displayed", "", "kb_home", 1, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Effectively final copy for the click lambda.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchMemeChatDetailActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (mIsAdoptionPromptVisible || mIsNotificationViewShown) {
                    if(Utils.canShowFootballPrompt(mThemeContext)) {
                        initMiMusicBar();
                    }

                } else {
                    // Fall back to the sport bar, then to the music bar
                    if (!canShowSportBar(true) && Utils.canShowFootballPrompt(mThemeContext)) {
                        // canShowSportBar(true) runs first; the music bar is tried only when it
                        // returns false.
                        initMiMusicBar();
                    }

                    // Persisted here, but the check at the start of the content-app path
                    // recomputes it from the viewed flags on the next call.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
