package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;

import analytics.SettingsEventLogger;
import analytics2.KeyboardEventLogger;
import app.banner.SearchClickListener;
import app.content2.ContentManager;
import app.language.ActiveLayouts;
import app.prefs.AiPrefsProvider;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CricketPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import prefs.StatsUploader;
import app.util3.Utils;
import app.util3.ViewUtils;
import music.MintMusicManager;

import musicdata.MintMusicData;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    /**
     * Eagerly created singleton. Its fields stay unset until init runs.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private BobbleKeyboardService mLatinIME;
    private SharedPreferences mPrefs;

    private KeyboardState mState;

    private SubtypeSwitcher mSubtypeSwitcher;

    /**
     * While true, key input leaves the score bar add views visible.
     */
    private boolean mIsScoreBarTurnOnPromptVisible;
    private View mScorebarTurnOnAdd;
    private Context mThemeContext;
    private DeepLink deepLink;
    private PopupWindow mPopupWindowArrow;
    private View mAdoptionPromptAdd;
    private LinearLayout mAdoptionPrompt;
    private boolean mIsContextualPromptViewActive;
    private TextView mAdoptionPromptText;
    private boolean mIsMusicBarInitialised = false;
    private boolean mIstMusicHideViewShown;
    private boolean topItemsSuggestionBarHidden;
    private boolean mIsNotificationViewShown;

    private boolean mIsHardwareAcceleratedDrawingEnabled;

    /**
     * A pending deep link, held together with the id of the field it targets and its extras.
     */
    private static class DeepLink {
        int keyboardDeepLink;
        int fieldId;
        Bundle extras;

        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }

    // Returns the keyboard session at which the given adoption prompt is due.
    private int getAdoptionPromptKeyboardSession(String promptName) {
        // Unknown prompt names, and any exception thrown while reading prefs or content items,
        // fall through to the final return of 0.
        try {
            // Prompt names are matched ignoring case.
            if (promptName.equalsIgnoreCase("language_prompt")) {
                // Once the language view has been seen, this branch returns nothing, so the method
                // ends with 0.
                if (!AiUiPrefs.getInstance().isKbLanguageViewed()) {
                    return 3;
                }
            } else if (promptName.equalsIgnoreCase("turn_on_score_bar_prompt")) {
                if (ContentManager.getInstance().getStickerItem() != null) {
                    ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    ContentManager.getInstance().getScorebarItem().getPosition();
                }
                int maxCount;
                int initialPromptGap;
                // The limit and gap come from the score bar content item when one exists.
                // Otherwise they come from the cricket prefs if the kill switch enables the
                // cricket score bar, and from the football prefs in every other case.
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    maxCount = ContentManager.getInstance().getScorebarItem().getLimit();
                    initialPromptGap = ContentManager.getInstance().getScorebarItem().getOrder();
                } else if (KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                    maxCount = CricketPrefs.getInstance().getMaxCount();
                    initialPromptGap = CricketPrefs.getInstance().getRepeatKbSessionCount();
                } else {
                    maxCount = FootballPref.getInstance().getMaxCount();
                    initialPromptGap = FootballPref.getInstance().getRepeatKbSessionCount();
                }
                // Base session for the score bar prompt. For example, repeat count 2 and a
                // language prompt max of 4 give 2 + 3 + (4 - 2) = 7.
                int lastSession = AiUiPrefs.getInstance().getRepeatSessionCount() + 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 2);
                int initialStart = initialPromptGap + lastSession;
                int overallGap = initialStart + (maxCount);

                // Inside the window [initialStart + maxCount, initialStart + 2 * maxCount) this
                // method has side effects, so every call in that range increments the counters
                // again. For example, gap 5, maxCount 3 and lastSession 7 give initialStart 12 and
                // a window of sessions 15 to 17.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= overallGap && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < initialStart + maxCount * 2) {
                    // Both the football and cricket counters are updated and applied, whichever
                    // source supplied maxCount and initialPromptGap.
                    FootballPref.getInstance().incrementFootballEducationShownCount(true);
                    FootballPref.getInstance().apply();
                    CricketPrefs.getInstance().updateEducationPromptCount(true);
                    CricketPrefs.getInstance().apply();
                    if (ContentManager.getInstance().getScorebarItem() != null) {
                        ContentManager.getInstance().getScorebarItem().setSelected(false);
                    }
                    return overallGap;
                } else {
                    // Outside the window the prompt is scheduled at the base session, with no side
                    // effects.
                    return lastSession;
                }
            } else if (promptName.equalsIgnoreCase("theme_prompt")) {
                // Theme prompt session. For example, repeat 2 and a language prompt max of 4 give
                // 3 + 4 + 2 = 9. Note that this uses max - 2 where the later prompts use max - 1.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 2);
            } else if (promptName.equalsIgnoreCase("s2_head_repeat_prompt")) {
                // Each later fixed prompt steps out by another repeat count and adds the previous
                // prompts' max counts minus one.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("big_emoji_prompt")) {
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 4 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("font_prompt")) {
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 5 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("sticker_update_prompt")) {
                // Without a sticker item there is no schedule, and 0 is returned as for an unknown
                // name.
                if (ContentManager.getInstance().getStickerItem() == null)
                    return 0;
                int footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                // repeat * 3 + repeat * 2 adds up to five repeat gaps after the sticker position.
                // For example, repeat 2, position 4, and prompt maxima 4, 3 and 2 give 3 + 4 + 10
                // + 3 + 2 + 1 = 23.
                int sessionGap = 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
                int maxCount = ContentManager.getInstance().getStickerItem().getLimit();
                int promptFrequency = ContentManager.getInstance().getStickerItem().getOrder();
                // Same window rule as the score bar prompt. The window is [sessionGap + order +
                // limit, sessionGap + order + 2 * limit), and inside it the sticker item is
                // deselected and the window start is returned. For example, sessionGap 23, order 5
                // and limit 3 give a window of 31 to 33 and a result of 31.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= sessionGap + promptFrequency + maxCount && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < sessionGap + promptFrequency + maxCount * 2) {
                    ContentManager.getInstance().getStickerItem().setSelected(false);
                    return sessionGap + promptFrequency + maxCount;
                } else {
                    return sessionGap;
                }
            } else if (promptName.equalsIgnoreCase("gif_update_prompt")) {
                // The sticker position shifts the gif schedule when a sticker item exists. A
                // missing sticker item contributes 0 and does not stop the calculation.
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                // Only a missing gif item makes this prompt return 0.
                if (ContentManager.getInstance().getGifItem() == null)
                    return 0;
                int sessionGap = 3 + footballSessionGap + ContentManager.getInstance().getGifItem().getPosition() + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
                int maxCount = ContentManager.getInstance().getGifItem().getLimit();
                int promptFrequency = ContentManager.getInstance().getGifItem().getOrder();
                // Within the gif window the gif item is deselected and the window start is
                // returned. Outside it the base gap is returned.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= sessionGap + promptFrequency + maxCount && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < sessionGap + promptFrequency + maxCount * 2) {
                    ContentManager.getInstance().getGifItem().setSelected(false);
                    return sessionGap + promptFrequency + maxCount;
                } else {
                    return sessionGap;
                }
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                // Each content item that exists adds its position to the offset, and missing items
                // add nothing. This branch therefore never returns 0 for lack of items.
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("content_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("sotd_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 4 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("exclusive_deal_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 5 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("clipboard_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 6 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("mi_music_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                // Unlike its neighbours, this prompt also adds the music prompt max count minus
                // one.
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 7 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1) + (MiMusicPrefs.getInstance().getPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("textual_content_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 8 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("meme_chat_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 9 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("big_emoji_repeat_prompt")) {
                // This is based on three repeat gaps and has no content item offsets. It is pushed
                // further out by the emoji tutorial repeat count.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1) + EmojiStickerPrefs.getInstance().getRepeatTutorialSessionCount();
            } else if (promptName.equalsIgnoreCase("cricket_score_bar_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 10 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 is the value for "no session" on every path that does not return a schedule.
        return 0;
    }


    /**
     * A new data object is built on each call. mThemeContext and the current theme must be
     * non-null, because the theme is dereferenced and a string is resolved from the context.
     */
    private MintMusicData getMiMusicData() {
        MintMusicData mintMusicData = new MintMusicData();
        mintMusicData.setContext(mThemeContext);
        mintMusicData.setScreenName(BobbleKeyboardService.currentScreenName);
        mintMusicData.setPackageName(getCurrentPackageName());
        mintMusicData.setLightTheme(ThemeIconManager.getInstance().getTheme().isLightTheme());
        mintMusicData.setXiaomiDevice(Utils.isXiaomiDevice());
        mintMusicData.setKeyboardHeightPercent(AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
        mintMusicData.setDismissText(MiMusicPrefs.getInstance().getDismissTextEn());
        mintMusicData.setSettingRedirectText(MiMusicPrefs.getInstance().getSettingRedirectTextEn());
        mintMusicData.setShowOnHideMinimumConsecutiveSessions(MiMusicPrefs.getInstance().getShowOnHideMinimumConsecutiveSessions());
        mintMusicData.setShowOnHideFrequency(MiMusicPrefs.getInstance().getShowOnHideFrequency());
        mintMusicData.setLingerTimer(MiMusicPrefs.getInstance().getLingerTimer());
        // The toast text is resolved through the theme context rather than the service.
        mintMusicData.setNoNextSongText(mThemeContext.getString(com.lorlemex.keyboard.R.string.no_next_song_toast));
        return mintMusicData;
    }

    private int getSuggestionBarHeightInPx(Context context) {

        // Height is 0 when the strip cannot show, unless the notification view is up. Even then it
        // drops to 0 while the top items are hidden.
        if (!canShowSuggestionStrip() && !mIsNotificationViewShown) {
            return 0;
        } else if (topItemsSuggestionBarHidden) {
            return 0;
        } else {
            // The height is fixed at 43.64 dp. For example, at density 2.0 this is 87.28, which
            // gives 87 px.
            return ViewUtils.dpToPxRounded(43.64f, context);
        }
    }

    /**
     * Any key input always hides the arrow popup and the adoption prompt. The add views stay
     * visible while the score bar turn-on prompt is showing. The adoption add view also stays
     * while a contextual prompt is active.
     */
    private void handlePromptVisibilityOnKeyInput() {
        // The views are null-checked because they may not have been created yet.
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
        }
        if (mAdoptionPrompt != null)
            mAdoptionPrompt.setVisibility(View.GONE);
        if (mAdoptionPromptAdd != null && !mIsScoreBarTurnOnPromptVisible && !mIsContextualPromptViewActive)
            mAdoptionPromptAdd.setVisibility(View.GONE);
        if (mScorebarTurnOnAdd != null && !mIsScoreBarTurnOnPromptVisible)
            mScorebarTurnOnAdd.setVisibility(View.GONE);
    }

    /**
     * Sets the IME's instance used by the switcher.
     *
     * @param latinIme the IME's instance
     */
    public static void init(final BobbleKeyboardService latinIme) {
        SharedPreferences prefs = AiPrefsProvider.getAiPrefs(latinIme);
        KeyboardSwitcher.sInstance.initInternal(latinIme, prefs);
    }

    private void initInternal(final BobbleKeyboardService latinIme, final SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        // The state machine calls back into this switcher through KeyboardState.SwitchActions.
        mState = new KeyboardState(this);
        mIsHardwareAcceleratedDrawingEnabled = true;
    }

    private void initMiMusicBar() {
        try {
            // The flag is set only after the media browser client is created. If creation throws,
            // the flag stays false and the next call tries again.
            if (!mIsMusicBarInitialised) {
                MintMusicManager.setMintMusicInterface(this);
                MintMusicManager.createMediaBrowserClient(mThemeContext);
                mIstMusicHideViewShown = false;
                mIsMusicBarInitialised = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the current layout's language id is one of the five ids listed. The current
     * layout is looked up again for each comparison.
     */
    private boolean isCJKLanguage() {
        return (ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 127L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 126L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 128L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 91L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 125L);
    }

    /**
     * Only themes of type "image" count as custom, and a null theme counts as not custom.
     */
    private boolean isCustomThemeApplied() {
        Theme theme = ThemeIconManager.getInstance().getTheme();

        if (theme != null && theme.getThemeType().equals("image"))
            return true;
        else
            return false;
    }

    /**
     * A stored deep link applies only to the editor field it was recorded for, matched by field
     * id. It is false when no link is stored or init has not run.
     */
    private boolean isDeepLinkAvailable() {
        return (deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getFieldId()) ? true : false;
    }

    /**
     * Case-insensitive match against the listed codes. A null argument throws
     * NullPointerException.
     */
    private boolean isHindiScript(String scriptLang) {
        return (scriptLang.equalsIgnoreCase("hi") ||
                scriptLang.equalsIgnoreCase("mr") ||
                scriptLang.equalsIgnoreCase("sd") ||
                scriptLang.equalsIgnoreCase("bho") ||
                scriptLang.equalsIgnoreCase("sa") ||
                scriptLang.equalsIgnoreCase("doi") ||
                scriptLang.equalsIgnoreCase("kok") ||
                scriptLang.equalsIgnoreCase("mwr") ||
                scriptLang.equalsIgnoreCase("brx") ||
                scriptLang.equalsIgnoreCase("raj") ||
                scriptLang.equalsIgnoreCase("sn") ||
                scriptLang.equalsIgnoreCase("mai") ||
                scriptLang.equalsIgnoreCase("sat")
        );
    }

    /**
     * The item is marked selected and stored as the current font item before the content view is
     * toggled, so the toggle sees it.
     */
    private void onFontEntryClicked(ContentEntry item, View anchorView) {
        item.setSelected(true);
        ContentManager.getInstance().setFontItem(item);
        mLatinIME.toggleContent(ContentType2.FONT, (int) item.getTimestamp(), null);
    }

    /**
     * The story source depends on whether the pref allows opening in the sotd view.
     */
    private void onSotdPromptClicked(View anchorView) {
        BobbleStoryUiSDK.INSTANCE
                .getStoryUiController()
                .newBuilder(mThemeContext)
                .setScreenName_2("kb_sotd_prompt")
                .setKeyboardView_2(true)
                .setSource_2(AiUiPrefs.getInstance().isCanOpenInSotdView() ? StoryUIController.Source.ICON : StoryUIController.Source.VERTICAL_STORIES)
                .startActivity();
        // The viewed flag is set after the activity start is requested.
        AiUiPrefs.getInstance().setKbSotdViewed(true);
        // Logging reads the prompt text from mAdoptionPromptText, so that view must exist when
        // this runs.
        SettingsEventLogger.logPromptClicked(BobbleKeyboardService.currentPackageName,
                BobbleKeyboardService.currentScreenName, mAdoptionPromptText.getText().toString(),
                "user_story", -2, "kb_home");
    }

    private void onFontUpdateClicked(String contentId, View anchorView) {

        // Opens fonts at the content id held by StatsUploader, not at contentId. contentId is only
        // logged.
        mLatinIME.toggleContent(ContentType2.FONT, StatsUploader.getInstance().getContentId(), null);
        KeyboardEventLogger.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), StatsUploader.getInstance().getPromptId(), contentId, StatsUploader.getInstance().getContentId());
    }

    private void onSecondaryFontClicked(String contentId, View anchorView) {

        // Same as the font update click, but uses the selected id from StatsUploader.
        mLatinIME.toggleContent(ContentType2.FONT, StatsUploader.getInstance().getSelectedId(), null);
        KeyboardEventLogger.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), StatsUploader.getInstance().getPromptId(), contentId, StatsUploader.getInstance().getSelectedId());
    }
}
