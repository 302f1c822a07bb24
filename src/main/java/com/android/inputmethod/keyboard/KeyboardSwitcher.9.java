package com.android.inputmethod.keyboard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import disposables.Disposable;

import app.banner.SearchClickListener;
import app.util3.AppConstants;
import app.util3.Utils;
import app.util3.ViewUtils;
import app.prefs.AppPrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.CricketPrefs;
import app.prefs.AiUiPrefs;
import app.fonts.FontPrefs;
import app.threading.MainThreadScheduler;
import schedulers.IoScheduler;
import music.MintMusicManager;
import analytics.ContentEvents;
import smartcompose.SuggestionState;
import fontdata.FontModel;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {
    private MainKeyboardView mKeyboardView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private LinearLayout mAdoptionPrompt;
    private View mAdoptionPromptAdd;
    private View mScorebarTurnOnAdd;
    private FrameLayout mCustomContainerLayout;
    private FrameLayout smartComposeContainer;
    private FrameLayout mContentSuggestionDrawerView;
    private SuggestionStripView mSuggestionStripView;
    private BobbleKeyboardService mLatinIME;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private Context mThemeContext;
    private FrameLayout mTopContainer;
    private CommonSearchDialog mCommonSearchDialog;
    private AddOrEditPhraseDialog mPhrasedialog;
    private CricketScoreCardView cricketScoreCardView;
    private TextView mSuggestedTextView;
    private boolean mIsVelviTecPromptShown;
    private AppNextSmartSearchView appNextSmartSearchView;
     Long startTimeForSmartComposePrompt;
     Long durationThresholdInMs;
    private PopupWindow mPopupWindowArrow;
    private InputView mCurrentInputView;
    private View mTopSeparatorView;
    private boolean mIsAutoFillMode;
    private int mFieldIdForDeepLink;
    private int mStickerPackIdToOpen;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private Handler mHandler;
    private boolean mContextualPromptClicked;
    private AppCompatImageView mContextualPromptImageView;
    private boolean mIsContextualPromptViewActive;
    private boolean topItemsSuggestionBarHidden;
    private boolean topItemsEmojiBarHidden;
    private Disposable mPromptDisposable;

    /**
     * The checks run from cheapest to most specific, and any of them ends the search with false.
     * The contact prompt is shown at most twice. The first time needs a general text field in a
     * content app. The second needs a search field in a contact app.
     */
    public boolean canShowContactPermissionView(String packageName, InputAttributes inputAttributes) {
        boolean canshow = false;
        if (mIsAutoFillMode) {
            return false;
        }

        if (mIsRemoveAdoptionPromptDuringAutofillIme) {
            return false;
        }

        if (mThemeContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // Two or more earlier prompts close this path for good.
        if (AiUiPrefs.getInstance().getContactPromptCount() >= 2) {
            return false;
        }

        if (packageName == null) {
            return canshow;
        }

        if (packageName.equalsIgnoreCase(AppConstants.packageName)) {
            return canshow;
        }

        if (Utils.isDeviceProvisioned()) {
            return canshow;
        }

        // Requires at least two keyboard sessions in messaging apps before any prompt.
        if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < 2) {
            return canshow;
        }

        // A quick search prompt takes priority; both are never offered for the same field.
        if (AdUtils.canShowQuickSearchPrompt(BobbleKeyboardService.currentPackageName)) {
            return canshow;
        }

        if (AiUiPrefs.getInstance().getContactPromptCount() == 0) {
            if (inputAttributes.mIsGeneralTextInput && AppPackageRegistry.getInstance()
                    .isValidContentApplication(packageName)) {
                canshow = true;
            }
        } else if (AiUiPrefs.getInstance().getContactPromptCount() == 1) {
            if (inputAttributes.mIsSearch && AppPackageRegistry.getInstance()
                    .isValidContactApplication(packageName)) {
                canshow = true;
            }
        }

        return canshow;
    }

    /**
     * Cricket is tried first. Football is only tried when cricket declines. Any exception while
     * reading settings counts as "do not show".
     */
    public boolean canShowSportBar(boolean longPressShiftKey) {
        try {
            if (!BobbleEditTextManager.getInstance().isBobbleEditTextInUse() &&
                    !isAdoptionPromptVisible() && !mIsContextualPromptViewActive) {
                if ((mContentSuggestionDrawerView == null || !mContentSuggestionDrawerView
                        .isShown())) {
                    boolean isSecureField = Settings.getInstance().getCurrent().mInputAttributes.isSecureField();

                    // Every orientation other than portrait, landscape included, allows the sports
                    // arrow to collapse.
                    boolean canCollapseSportsArrow =
                            Settings.getInstance().getCurrent().mDisplayOrientation != Configuration
                                    .ORIENTATION_PORTRAIT;
                    boolean isSearchAppPkg =
                            Settings.getInstance().getCurrent().mInputAttributes.mIsSearch;

                    boolean isValidPackageToDownloadContent =
                            Utils.isValidContentApp(getCurrentPackageName());
                    boolean isUserUnlocked = Utils.isUserUnlocked(mLatinIME);
                    boolean cricketBarValue =
                            showCricketBarIfPossible(longPressShiftKey, isSecureField,
                                    canCollapseSportsArrow, isSearchAppPkg,
                                    isValidPackageToDownloadContent, isUserUnlocked);
                    return cricketBarValue ? cricketBarValue : showFootballBarIfPossible(
                            longPressShiftKey, isSecureField, canCollapseSportsArrow, isSearchAppPkg,
                            isValidPackageToDownloadContent, isUserUnlocked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        // No-op before the keyboard view exists.
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView == null) {
            return;
        }
        keyboardView.cancelDoubleTapShiftKeyTimer();
    }

    /**
     * Ignored when the emoji row has not been created.
     */
    public void changeEmojiBar(ArrayList<String> newUrls) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiData(newUrls);
        }
    }

    public void changeEmojiBarNew(LinkedHashSet<String> newUrls, boolean newEmoji) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataNew(newUrls, newEmoji);
        }
    }

    /**
     * On the first run (no stored selection count) every listed font is seeded with 0 and the
     * selected one with 1. Later runs add 1 to the selected font's count. The list is only
     * reordered and saved when a font is selected (id not 0).
     */
    public void changeFontOrder() {
        try {
            int fontId = FontPrefs.getInstance().getSelectedFontId();
            if (TextUtils.isEmpty(FontPrefs.getInstance().getSelectionCount())) {

                HashMap<String, Integer> mapOfOccurances = new HashMap<>();
                List<FontModel> list = FontPrefs.getInstance().getFonts();
                for (FontModel font : list) {
                    mapOfOccurances.put(String.valueOf(font.getId()), 0);
                }
                mapOfOccurances.put(String.valueOf(fontId), 1);
                if (fontId != 0) {
                    // Move the selected font to the second slot of the list
                    if (mapOfOccurances.get(String.valueOf(fontId)) >= 1 && list.size() > 1) {
                        int index = 0;
                        while (index < list.size() && list.get(index).getId() != fontId) {
                            index++;
                        }
                        if (index < list.size()) {
                            // Example: [A, B, C, D] with C selected gives [A, C, B, D]. If the
                            // selected font is already at index 1 the list is unchanged. If it is
                            // at index 0, it trades places with the font after it.
                            list.add(1, list.remove(index));
                        }
                    }

                    FontPrefs.getInstance().saveFonts(list);
                    FontPrefs.getInstance().applyEdits();
                }
                // This runs even when fontId is 0, so a first run with nothing selected stores the
                // map with "0" counted once.
                FontPrefs.getInstance()
                        .saveSelectionCount(BobbleApp.getInstance().getGson().toJson(mapOfOccurances));
                FontPrefs.getInstance().applyEdits();

            } else {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                HashMap<String, Integer> mapOfOccurances = BobbleApp.getInstance().getGson()
                        .fromJson(FontPrefs.getInstance().getSelectionCount(), type);
                List<FontModel> list = FontPrefs.getInstance().getFonts();
                for (FontModel font : list) {
                    if (!mapOfOccurances.containsKey(String.valueOf(font.getId()))) {
                        mapOfOccurances.put(String.valueOf(font.getId()), 0);
                    }
                }
                if (fontId != 0) {
                    // The loop above adds every listed font, so only a selected id missing from
                    // the list falls back to 0. That font is then not moved.
                    mapOfOccurances.put(String.valueOf(fontId),
                            mapOfOccurances.containsKey(String.valueOf(fontId)) ?
                                    mapOfOccurances.get(String.valueOf(fontId)) + 1 : 0);
                    if (mapOfOccurances.get(String.valueOf(fontId)) >= 1 && list.size() > 1) {
                        int index = 0;
                        while (index < list.size() && list.get(index).getId() != fontId) {
                            index++;
                        }
                        if (index < list.size()) {
                            list.add(1, list.remove(index));
                        }
                    }
                    FontPrefs.getInstance().saveFonts(list);
                    FontPrefs.getInstance()
                            .saveSelectionCount(BobbleApp.getInstance().getGson().toJson(mapOfOccurances));
                    FontPrefs.getInstance().applyEdits();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden before its layout listener and children are removed, so the drawer is never drawn
     * half-emptied. The strip's category tabs belong to the drawer and go with it.
     */
    public void cleanupContentSuggestionDrawerView() {
        try {
            if (mContentSuggestionDrawerView == null) {
                return;
            }
            mContentSuggestionDrawerView.setVisibility(View.GONE);
            removeContentSuggestionViewOnGlobalLayoutListener(mContentSuggestionDrawerView);
            mContentSuggestionDrawerView.removeAllViews();
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeCategoryTabContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSuggestedText() {
        try {
            if (mSuggestedTextView != null && smartComposeContainer != null
                    && smartComposeContainer.getChildCount() > 0) {
                // Both Long fields are unboxed here, so they must be set whenever the container
                // has children. A null goes to the catch below and leaves the suggestion visible.
                // Example: start 1000, now 3000, threshold 5000 with no stored time stores 2000
                // and does not count the prompt. The next dismissal sees a non-zero time and
                // counts it.
                if (SmartComposePrefs.getInstance().getLastPromptTime() == 0L && System.currentTimeMillis() - startTimeForSmartComposePrompt < durationThresholdInMs) {
                    SmartComposePrefs.getInstance().setLastPromptTime(System.currentTimeMillis() - startTimeForSmartComposePrompt);
                } else {
                    // A counted prompt resets the stored time and records the session, so the next
                    // prompt starts from a clean timer.
                    int promptCountValue =  SmartComposePrefs.getInstance().getPromptCount();
                    SmartComposePrefs.getInstance().setPromptCount(promptCountValue+1);
                    SmartComposePrefs.getInstance().setLastPromptTime(0L);
                    int currentSession = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();
                    SmartComposePrefs.getInstance().setLastPromptSession(currentSession);
                    startTimeForSmartComposePrompt = 0L;
                }
                SmartComposePrefs.getInstance().applyChanges();
                smartComposeContainer.removeAllViews();
            }
            if (mSuggestedTextView != null) {
                mSuggestedTextView.setText("");
                mSuggestedTextView.setVisibility(View.GONE);
                SuggestionState.lastSuggestion = "";
                SuggestionState.lastSuggestionInput = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes without the prompt bookkeeping in clearSuggestedText, so a keyboard close never adds
     * to the prompt count.
     */
    public void clearSuggestedTextWithKBClose() {
        if (mSuggestedTextView != null && smartComposeContainer != null
                && smartComposeContainer.getChildCount() > 0) {
            SmartComposePrefs.getInstance().applyChanges();
            smartComposeContainer.removeAllViews();
        }
        if (mSuggestedTextView != null) {
            mSuggestedTextView.setText("");
            mSuggestedTextView.setVisibility(View.GONE);
            SuggestionState.lastSuggestion = "";
            SuggestionState.lastSuggestionInput = "";
        }
    }

    /**
     * The view type is read before the dialog is dropped, so toggleContent can restore the
     * matching tab. A dialog that is not attached keeps its reference and is closed on a later
     * call.
     */
    public void closeDialog(boolean longPressShiftKey) {
        if (mCommonSearchDialog != null) {
            if (mCommonSearchDialog != null && mCommonSearchDialog.isViewAttached()) {
                removeTopOverlayView();
                mCommonSearchDialog.cleanText();
                String selectedKeyImageViewTag = mCommonSearchDialog.getViewType();
                ContentEvents.logPopupClosed(BobbleKeyboardService.currentScreenName, getCurrentPackageName(),
                        "search_poup", "top_bar_icons");
                restoreInputTarget();
                toggleContent(selectedKeyImageViewTag);
                mCommonSearchDialog = null;
            }
        }
        if (mPhrasedialog != null) {
            if (mPhrasedialog != null && mPhrasedialog.isViewAttached()) {
                removeTopOverlayView();
                restoreInputTarget();
                // mSuggestionStripView is used without a null check, so it must exist whenever a
                // phrase dialog is attached.
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

        }
    }

    /**
     * The view slides down by its own height over 250 ms and is removed only when the animation
     * ends. The suggestion-bar flag clears at once, but the emoji-bar flag clears only after
     * removal.
     */
    public void closeSmartSearchView(boolean valueFor) {
        try {
            if (appNextSmartSearchView != null) {
                topItemsSuggestionBarHidden = false;
                appNextSmartSearchView.animate().translationY(appNextSmartSearchView.getHeight())
                        .setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Checked again because deallocateMemory may already have removed and
                        // cleared the view during the animation.
                        if (mTopContainer != null && appNextSmartSearchView != null) {
                            removeTopView();
                            appNextSmartSearchView = null;
                            mTopSeparatorView.setVisibility(View.VISIBLE);
                            topItemsEmojiBarHidden = false;
                            updateKeyboardViewVisibility(true);
                            mSuggestionStripView.showMenuIcons();
                            mSuggestionStripView.clearSuggestionsStrip();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeVoiceInputView() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeMicView();
        }
    }

    /**
     * Top views are removed before the keyboard view is released, and setTopVisuals(true) then
     * restores its top area. mHandler must be set, since it is used without a check.
     */
    public void deallocateMemory(String tag) {
        if (mTopContainer != null && cricketScoreCardView != null) {
            mTopContainer.removeView(cricketScoreCardView);
        }
        if (mTopContainer != null && appNextSmartSearchView != null) {
            mTopContainer.removeView(appNextSmartSearchView);
            mIsVelviTecPromptShown = false;
            showTopBars();
            appNextSmartSearchView = null;
            resetContentViewOverlay();
        }

        cleanupContentSuggestionDrawerView();

        deallocateSportsData();

        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().setTopVisuals(true);
        }
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
            mPopupWindowArrow = null;
        }

        // Passing null removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
            mSuggestionStripView.mRightStripView.deallocateMemory();
        }
        if (Objects.equals(tag, "destroy")) {
        }
    }

    /**
     * Only stores the target; nothing opens until these fields are read.
     */
    public void deepLinkToStickers(int fieldId, int packId) {
        mFieldIdForDeepLink = fieldId;
        mStickerPackIdToOpen = packId;
    }

    /**
     * Disconnects only after a contextual prompt click, and only once per click.
     */
    public void disconnectToChromeTabsService() {
        if (mContextualPromptClicked) {
            mContextualPromptClicked = false;
            ChromeTabServiceProvider.INSTANCE.getInstance().disconnectToChromeTabsService();
        }
    }

    /**
     * Keyboard height plus the suggestion bar, plus the emoji bar when that row can show. Example:
     * 600 + 110 + 118 = 828 px with the row, 710 px without it.
     */
    public int expandKBHeightForDynamicContent(boolean canExpand) {
        int totalHeight = getKeyboardHeight();
        totalHeight += canShowEmojiNumberRow() ? getEmojiBarHeightInPx(mThemeContext)
                + getSuggestionBarHeightInPx(mThemeContext) : getSuggestionBarHeightInPx(mThemeContext);
        return totalHeight;
    }

    /**
     * Only the first visible prompt in this order is measured. Two visible prompts are never
     * summed, and 0 means none is visible.
     */
    public int getAdoptionPromptHeight() {
        int adoptionPromptHeight = 0;
        if (mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mAdoptionPrompt.getHeight();
        } else if (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mAdoptionPromptAdd.getHeight();
        } else if (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mScorebarTurnOnAdd.getHeight();
        } else if (mContextualPromptImageView != null && mContextualPromptImageView.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mContextualPromptImageView.getHeight();
        }
        return adoptionPromptHeight;
    }

    public void getCampaignResponseData(View promptView, Context context, int viewType) {
        // mPromptDisposable is shared with the football request, so whichever subscribes last
        // replaces the stored handle.
        Single.fromCallable(KeyboardSwitcher::loadCricketCampaignPair).v(IoScheduler.get())
                .o(MainThreadScheduler.getMainScheduler())
                .a(new SingleObserver<Pair<Boolean, CricketCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mPromptDisposable = d;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> pair) {
                        // A missing campaign item, like an error, shows no prompt.
                        if (pair.second != null) {
                            String clickUrl = CricketPrefs.getInstance().getDefaultPromptDisplayUrl();
                            processAndLoadSportTurnOnPrompt(pair.second.getEnablePromptSettings(), context, promptView, clickUrl);
                        }
                    }

                    // Errors are dropped on purpose of the flow: no prompt appears and nothing is
                    // retried.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Returns a new list, so callers may change it without touching the row. With no row the list
     * is empty.
     */
    public ArrayList<String> getCurrentEmojiList() {
        if (mEmojiNumberViewHolder != null) {
            return new ArrayList<>(mEmojiNumberViewHolder.getCurrentEmojiList());
        }
        return new ArrayList<>();
    }

    /**
     * -1 means no service is attached.
     */
    public int getCurrentFieldId() {
        if (mLatinIME != null) {
            return mLatinIME.getFieldId();
        }
        return -1;
    }

    /**
     * -1 means no layout set has been loaded.
     */
    public int getCurrentKeyboardScriptId() {
        if (mKeyboardLayoutSet == null) {
            return -1;
        }
        return mKeyboardLayoutSet.getScriptId();
    }

    public String getCurrentPackageName() {
        return mLatinIME != null ? mLatinIME.getCurrentPackageName2() : "";
    }

    @Deprecated
    public String getCurrentText() {
        if (mLatinIME != null) {
            return mLatinIME.getCurrentText();
        } else {
            return "";
        }
    }

    /**
     * A hidden or gone container counts as 0 height.
     */
    public int getCustomViewContainerHeight() {
        if (mCustomContainerLayout == null) {
            return 0;
        }
        return (mCustomContainerLayout.getVisibility() == View.VISIBLE) ?
                mCustomContainerLayout.getHeight() : 0;
    }

    /**
     * Falls back to 39.27 dp when the row has not been created. An existing row that has not been
     * laid out yet reports 0.
     */
    public int getEmojiBarHeightInPx(Context context) {
        if (mEmojiNumberViewHolder != null) {
            return mEmojiNumberViewHolder.getHeight();
        }
        return ViewUtils.dpToPxRounded(39.27f, context);
    }

    /**
     * Returns the fixed 39.27 dp rather than the measured height, and 0 when the row is hidden or
     * absent.
     */
    public int getEmojiNumberRowHeight() {
        int rowHeight = 0;
        if (mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getVisibility() == View.VISIBLE) {
            rowHeight = ViewUtils.dpToPxRounded(39.27f, mThemeContext);
        }
        return rowHeight;
    }

    public void getFootballCampaignResponseData(View promptView, Context context) {
        // Same flow as the cricket request, reading the prompt URL from the football preferences
        // instead.
        Single.fromCallable(KeyboardSwitcher::loadFootballCampaignPair).v(IoScheduler.get())
                .o(MainThreadScheduler.getMainScheduler())
                .a(new SingleObserver<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mPromptDisposable = d;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, FootballCampaignItem> pair) {
                        if (pair.second != null) {
                            String clickUrl = FootballPref.getInstance().getDefaultPromptDisplayUrl();
                            processAndLoadSportTurnOnPrompt(pair.second.getEnablePromptSettings(), context, promptView, clickUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public int getInputViewHeight() {
        return mCurrentInputView != null ? mCurrentInputView.getHeight() : 0;
    }

    public Keyboard getKeyboard() {
        return mKeyboardView != null ? mKeyboardView.getKeyboard() : null;
    }

}
