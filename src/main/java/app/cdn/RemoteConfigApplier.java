/*
 * Applies server responses to on-device settings. Each public static method queues a Callable on
 * the common-thread executor and returns at once, so callers get no result and see no error.
 * applyUserConfig passes the raw JSON to four handlers, two before and two after binding it with
 * Gson to UsersConfigModel. It then works through a long series of optional fields, writing each
 * value that is present into shared prefs singletons, starting or rescheduling loggers and
 * workers, and downloading icons; at the end it calls an apply method on each store and runs three
 * more raw-JSON parsers. saveContentIcons turns a content catalog into rows of the content-icons
 * table, saveUserId records registration, and cacheFonts passes a fonts array to ServerFontPrefs.
 * The class has no fields: all shared state lives in those singletons, and this class does nothing
 * to order two tasks queued close together.
 */
package app.cdn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiConfigParser;
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballConfigParserKt;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.model.AcceleratedWordDeletionSettings;
import com.lorlemex.keyboard.model.AgnosticEmojiMappingSettings;
import com.lorlemex.keyboard.model.AppNextSDKPlacementIds;
import com.lorlemex.keyboard.model.AppSpecificCTADetails;
import com.lorlemex.keyboard.model.AppUpgradeDetails;
import com.lorlemex.keyboard.model.AutoOpenSuggestionDrawerSettingDetails;
import com.lorlemex.keyboard.model.BigmojiSuggestionDrawerDetails;
import com.lorlemex.keyboard.model.BunnyIconURLs;
import com.lorlemex.keyboard.model.CdnRequestTimeout;
import com.lorlemex.keyboard.model.ContactSyncSettings;
import com.lorlemex.keyboard.model.ContentDetails;
import com.lorlemex.keyboard.model.ContentPanelBanners;
import com.lorlemex.keyboard.model.ContentPromptSettings;
import com.lorlemex.keyboard.model.ContentSuggestions.ContentSuggestionDrawerSettings;
import com.lorlemex.keyboard.model.ContextualNudgeSettings;
import com.lorlemex.keyboard.model.ContextualPrompts;
import com.lorlemex.keyboard.model.CreateBobbleHeadPromptSettings;
import com.lorlemex.keyboard.model.CreateBobbleHeadSettings;
import com.lorlemex.keyboard.model.CricketScoreBarActions;
import com.lorlemex.keyboard.model.CricketScoreBarBrandCampaignSettings;
import com.lorlemex.keyboard.model.DefaultStickerWatermarkDetails;
import com.lorlemex.keyboard.model.EmojiRowAdsStaticIconSettings;
import com.lorlemex.keyboard.model.EmojiRowIconAdsSettings;
import com.lorlemex.keyboard.model.EmojiStickerShareSettings;
import com.lorlemex.keyboard.model.EmojiStickerTutorialSettings;
import com.lorlemex.keyboard.model.EnableCricketScoreBarPromptSettings;
import com.lorlemex.keyboard.model.EnableKeyboardNotificationSettings;
import com.lorlemex.keyboard.model.ExclusiveDealsPromptSettings;
import com.lorlemex.keyboard.model.FeaturePromptSettings;
import com.lorlemex.keyboard.model.FontIcon;
import com.lorlemex.keyboard.model.HeartbeatEventSyncSettings;
import com.lorlemex.keyboard.model.InternalAdsPlacementIds;
import com.lorlemex.keyboard.model.KBFontsPromptSettings;
import com.lorlemex.keyboard.model.KBLanguagePromptSettings;
import com.lorlemex.keyboard.model.KBShortcutsPromptSettings;
import com.lorlemex.keyboard.model.KBThemePromptSettings;
import com.lorlemex.keyboard.model.LiveCricketScoreBarSettings;
import com.lorlemex.keyboard.model.MemePromptSettings;
import com.lorlemex.keyboard.model.MemesSettings;
import com.lorlemex.keyboard.model.MiAdsSettings;
import com.lorlemex.keyboard.model.MintAdsPlacementIds;
import com.lorlemex.keyboard.model.Position;
import com.lorlemex.keyboard.model.SearchResultWatermarkSettings;
import com.lorlemex.keyboard.model.ShareIconAnimationSettings;
import com.lorlemex.keyboard.model.SoundBarSettings;
import com.lorlemex.keyboard.model.StoriesPromptSettings;
import com.lorlemex.keyboard.model.StoriesTopBarIconSettings;
import com.lorlemex.keyboard.model.StorySettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.CustomSettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.DefaultSettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.Languages;
import com.lorlemex.keyboard.model.TextualContentPromptSettings;
import com.lorlemex.keyboard.model.TextualContentSettings;
import com.lorlemex.keyboard.model.TopBarFontIconSettings;
import com.lorlemex.keyboard.model.UEPPromptSettings;
import com.lorlemex.keyboard.model.UpdateSettings;
import com.lorlemex.keyboard.model.UserDataUploadSettings;
import com.lorlemex.keyboard.model.UsersConfigModel;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.ContactPackagesDataStore;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;

import app.analytics3.ErrorEventLogger;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import app.clipboard.ClipboardPrefs;
import app.content.ContentBundle;
import app.content.ContentCampaign;
import app.content.ContentCatalog;
import app.content.ContentDestination;
import app.content.ContentIconsDBModel;
import app.content2.ContentManager;
import app.cre.config.CreConfigsKt;
import app.language.ActiveLayouts;
import app.prefs.AcceleratedWordDeletionPrefs;
import app.prefs.AdsPlacementsPrefs;
import app.prefs.AdsPrefs;
import app.prefs.ApiCallPrefs;
import app.prefs.AcdPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.ContactPrefs;
import app.prefs.ContentPrefs;
import app.prefs.CricketPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.EventPrefs;
import app.prefs.InvitePrefs;
import app.prefs.KbSessionEventPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.LoginPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.NotificationPrefs;
import app.prefs.PromptPrefs;
import app.prefs.SessionEventPrefs;
import app.prefs.SettingPrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.StickerPrefs;
import app.prefs.SuggestionStripPrefs;
import app.prefs.SwipePrefs;
import app.prefs.ThemePrefs;
import app.prefs.UserPrefs;
import app.prefs.WebViewSearchPrefs;
import app.swipe.ProximityInfoLogger;
import app.swipe.SwipeLogger;
import app.util3.AppConstants;
import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.fonts.FontPrefs;
import emoji.datastore.EmojiDataStoreHelper;
import acid.AcidLogger;
import backoff.BackoffConfig;
import prefixes.PrefixProvider;
import ads2.DirectAdsConfigKt;
import executors.AppExecutors;
import download.DownloadKeys;
import lottie.LottieConfigParserKt;
import userconfig.UserConfigFileManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All four methods are static, and none keeps data between calls. They talk to the rest of the app
 * only through the prefs singletons, the app database and the SDK objects they call. Two calls
 * that overlap, for example two config responses applied back to back, write the same stores, and
 * this class does not coordinate them.
 */
public class RemoteConfigApplier {

    /**
     * Schedules the parsing of one config response and returns before any of it happens, so the
     * caller cannot tell whether it worked. context is kept for starting loggers and downloading
     * icon resources. response is read in two ways: directly through JSONObject has/get calls, and
     * through the Gson-bound UsersConfigModel. Neither argument is checked here, so a null
     * response fails inside the background task, never in the caller.
     */
    public static void applyUserConfig(Context context, JSONObject response){
        // The Callable captures context and response, so both must stay usable until the executor
        // actually runs the task. The Future returned by submit is not kept, so nothing here waits
        // for the task or reads its outcome.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // These first steps take the raw JSONObject and have no try/catch around them. If
                // any of them throws, call() ends before the Gson binding, before every setting
                // below and before the batch of apply calls at the end. The same holds for every
                // later block that is not wrapped in its own try/catch.
                BobbleCoreSDK.INSTANCE.handleUserConfig(response);
                DirectAdsConfigKt.handleVelviTecConfig(response);
                // The JSONObject is turned back into text and Gson binds it to UsersConfigModel.
                // Gson ignores keys the model does not declare and leaves undeclared model fields
                // at their defaults. That is why most blocks below start with a null test: a boxed
                // field that is null means the server did not send that key, and the stored value
                // is left alone.
                UsersConfigModel usersConfigModel = BobbleApp.getInstance().getGson().fromJson(response.toString(), UsersConfigModel.class);
                // timestamp of the last successful config call
                ApiCallPrefs.getInstance().setLastConfigCallTimestamp(System.currentTimeMillis());
                // Like the SDK handlers above, these two parsers get the raw JSONObject rather
                // than the bound model and have no try/catch of their own. A throw here also stops
                // every step below.
                CreConfigsKt.handleUserConfig(response);

                CDNUrlParamsAdderConfigParserKt.handleCDNUrlParams(response);

                // A null share text and an empty one are both ignored, so the last stored default
                // stays in place. The null check comes first so that isEmpty is only reached with
                // a real string.
                if(usersConfigModel.getAppInviteShareText()!=null && !StringUtils2.isEmpty(usersConfigModel.getAppInviteShareText())){
                    InvitePrefs.getInstance().setDefaultAppInviteShareText(usersConfigModel.getAppInviteShareText());
                }

                try {
                    // Work happens only when the server value differs from the stored kill switch.
                    // The Boolean is unboxed for the comparison only after the null test, so a
                    // missing key changes nothing. On a change the flag is applied at once, and
                    // then the current layout's emoji-mapping-updated marker is set to false. If
                    // there is no current layout, getId throws; the catch below then skips only
                    // the marker reset, because the flag was already written and applied.
                    if (usersConfigModel.getEnableEmojiDictMapping() != null &&
                            KillSwitchPrefs.getInstance().isEmojiDictMappingEnabled() != usersConfigModel.getEnableEmojiDictMapping()) {
                        KillSwitchPrefs.getInstance().setEmojiDictMappingEnabled(usersConfigModel.getEnableEmojiDictMapping());
                        KillSwitchPrefs.getInstance().applyChanges();
                        LayoutsModel activeLayoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
                        LanguagePrefs.getInstance().setEmojiMappingUpdated(activeLayoutsModel.getId(), false);
                        LanguagePrefs.getInstance().applyChanges();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The key here is "smartSuggestionsSettings", with an s after Suggestion. A
                    // few blocks down, "velviTecSettings" without that s feeds a different
                    // flag. The two keys are separate settings and must not be merged. getBoolean
                    // also accepts the strings "true" and "false". Any other value throws, and the
                    // stored flag is left unchanged.
                    if (response.has("smartSuggestionsSettings")) {
                        JSONObject velviTecEnableBlock = response.getJSONObject("smartSuggestionsSettings");
                        if (velviTecEnableBlock.has("enableInIncognitoMode")) {
                            boolean enable = velviTecEnableBlock.getBoolean("enableInIncognitoMode");
                            KillSwitchPrefs.getInstance().setVelviTecInIncognitoEnabled(enable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("popTextSettings")) {
                        // getInt accepts numbers and numeric strings and truncates toward zero, so
                        // 120, 120.7 and "120" all store 120. A non-numeric value throws, the
                        // catch logs it, and the stored maximum stays as it was.
                        JSONObject maxPopTextCountObject = response.getJSONObject("popTextSettings");
                        if (maxPopTextCountObject.has("maxCharacterCount")) {
                            int maxCharacterCount = maxPopTextCountObject.getInt("maxCharacterCount");
                            ContentPrefs.getInstance().setMaxPoptextCharacterCount(maxCharacterCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The key here is "velviTecSettings", without the s. It controls the
                    // layout flag, not the incognito flag set from the similarly named key above.
                    if (response.has("velviTecSettings")) {
                        JSONObject velviTecEnableBlock = response.getJSONObject("velviTecSettings");
                        if (velviTecEnableBlock.has("enable")) {
                            boolean enable = velviTecEnableBlock.getBoolean("enable");
                            KillSwitchPrefs.getInstance().setVelviTecLayoutEnabled(enable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The content SDK and the kill-switch pref are updated together, and only when
                    // the SDK already has a config object whose value differs. If
                    // getContentCoreConfig returns null, the pref is not written either, so the
                    // stored flag never gets ahead of the SDK's own config.
                    Boolean hideOTFTextInEvents = usersConfigModel.getHideOTFTextInEvents();
                    if (hideOTFTextInEvents != null) {
                        ContentCoreSDK contentCoreSDK = ContentCoreSDK.INSTANCE;
                        ContentCoreConfig contentCoreConfig = contentCoreSDK.getContentCoreConfig();
                        if (contentCoreConfig != null && contentCoreConfig.getHideOtfInEvents() != hideOTFTextInEvents) {
                            contentCoreConfig.setHideOtfInEvents(hideOTFTextInEvents);
                            KillSwitchPrefs.getInstance().setOtfTextHiddenInEvents(hideOTFTextInEvents);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if(response.has("preCacheWebViewSetting")){
                        // Both nested objects must exist. If preCacheWebViewSetting lacks
                        // webViewPreCacheSettings, getJSONObject throws and neither the URL list
                        // nor the size limit is stored. The URL array is kept as its JSON text,
                        // and that stored text is what processCacheResourcesRx is given further
                        // down.
                        JSONObject webViewPreCacheSettingsObj = response.getJSONObject("preCacheWebViewSetting")
                                .getJSONObject("webViewPreCacheSettings");
                        if (webViewPreCacheSettingsObj.has("preCacheWebViewURLs")) {
                            JSONArray webViewUrls = webViewPreCacheSettingsObj.getJSONArray("preCacheWebViewURLs");
                            AppPrefs.getInstance().setPreCacheWebviewUrls(webViewUrls.toString());
                        }
                        if (webViewPreCacheSettingsObj.has("webViewPreCacheMaxSizeInKb")) {
                            AppPrefs.getInstance().setWebviewMaxCacheSize(webViewPreCacheSettingsObj.getLong("webViewPreCacheMaxSizeInKb"));
                        }
                        // applyChanges runs only when the outer preCacheWebViewSetting key exists,
                        // even if neither inner key was present. AppPrefs is applied again in the
                        // batch at the end.
                        AppPrefs.getInstance().applyChanges();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (usersConfigModel.getEnableKeyboardEducationPrompt() != null) {
                    AiUiPrefs.getInstance().setEnableKeyboardEducationPrompt(usersConfigModel.getEnableKeyboardEducationPrompt());
                }

                // This block has no try/catch, and getEnable is used twice without a null test.
                // applyChanges runs whether or not the stored flag changed. While the feature is
                // enabled, the mapping at getUrl is fetched on every config apply, not only when
                // the flag flips.
                if (usersConfigModel.getAgnosticEmojiMappingSettings() != null) {
                    AgnosticEmojiMappingSettings agnosticEmojiMappingSettings = usersConfigModel.getAgnosticEmojiMappingSettings();
                    KillSwitchPrefs killSwitchPref = KillSwitchPrefs.getInstance();

                    if (killSwitchPref.isAgnosticKeywordSearchEnabled() != agnosticEmojiMappingSettings.getEnable()) {
                        killSwitchPref.setAgnosticKeywordSearchEnabled(agnosticEmojiMappingSettings.getEnable());
                    }
                    killSwitchPref.applyChanges();

                    if (agnosticEmojiMappingSettings.getEnable()) {
                        // subscribe() with no arguments starts the fetch and ignores what it
                        // emits. call() does not wait for it, so the fetch may still be running
                        // after the config task has returned.
                        AgnosticEmojiMapperUtil.INSTANCE.fetchAndHandleAgnosticEmojiJSONObjectRx(agnosticEmojiMappingSettings.getUrl()).subscribe();
                    }
                }

                //Accelerated Word Deletion
                try {
                    // Both the settings and the live keyboard service are read before either is
                    // used. The prefs are written whenever the settings exist, but the running
                    // InputLogic is updated only when a keyboard service is alive at this moment.
                    AcceleratedWordDeletionSettings acceleratedWordDeletionSettings = usersConfigModel.getAcceleratedWordDeletionSettings();
                    BobbleKeyboardService bobbleKeyboardService = KeyboardSwitcher.getInstance().getBobbleKeyboard();

                    if (acceleratedWordDeletionSettings != null) {
                        AcceleratedWordDeletionPrefs.setEnabled(acceleratedWordDeletionSettings.getEnable());
                        AcceleratedWordDeletionPrefs.setInitiateWordDeletionAfter(acceleratedWordDeletionSettings.getInitiateWordDeletionAfter());
                        // The pending flag is set to true first and cleared only after a live
                        // InputLogic has received the values below. It stays true when there is no
                        // keyboard service or no InputLogic right now.
                        AcceleratedWordDeletionPrefs.setSyncPending(true);
                    }

                    if (acceleratedWordDeletionSettings != null && bobbleKeyboardService != null) {
                        InputLogic inputLogic = bobbleKeyboardService.getInputLogic();
                        int initiateWordDeletionAfter = acceleratedWordDeletionSettings.getInitiateWordDeletionAfter();
                        // keep the delay within 10..45
                        if(initiateWordDeletionAfter < 10){
                            initiateWordDeletionAfter = 10;
                        } else if(initiateWordDeletionAfter > 45){
                            initiateWordDeletionAfter = 45;
                        }

                        if(inputLogic != null){
                            inputLogic.syncWordDeletionSettings(acceleratedWordDeletionSettings.getEnable(), initiateWordDeletionAfter);
                            AcceleratedWordDeletionPrefs.setSyncPending(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (usersConfigModel.getEnableRootDetectionDialog() != null) {
                    KillSwitchPrefs.getInstance().setRootDetectionDialogEnabled(usersConfigModel.getEnableRootDetectionDialog());
                }

                // For this interval and the emoji counts below, -1 means "not configured", so only
                // a present value other than -1 replaces the stored one. Other negative numbers
                // still pass. Comparing the Integer with the int literal unboxes it, which is only
                // safe after the null test in front of it.
                if (usersConfigModel.getEmojiSuggestionBarDelayInterval() != null &&
                        usersConfigModel.getEmojiSuggestionBarDelayInterval() != -1) {
                    EmojiDataStoreHelper.INSTANCE.setEmojiSuggestionBarDelayInterval(usersConfigModel.getEmojiSuggestionBarDelayInterval());
                }

                if (usersConfigModel.getKeyboardUnpinnedClipsExpiryTime() != null) {
                    ClipboardPrefs.getInstance().setExpiryTime(usersConfigModel.getKeyboardUnpinnedClipsExpiryTime());
                }

                if (usersConfigModel.getEnableMiLogin() != null ) {
                    LoginPrefs.getInstance().setMiLoginEnabled(usersConfigModel.getEnableMiLogin());
                }
                if (usersConfigModel.getEnableGoogleLogin() != null) {
                    LoginPrefs.getInstance().setGoogleLoginEnabled(usersConfigModel.getEnableGoogleLogin());
                }
                if (usersConfigModel.getEnableFacebookLogin() != null) {
                    LoginPrefs.getInstance().setFacebookLoginEnabled(usersConfigModel.getEnableFacebookLogin());
                }
                if (usersConfigModel.getNumAutoGeneratedPhotoThemes() != null) {
                    ThemePrefs.getInstance().setAutoGeneratedImageCount(usersConfigModel.getNumAutoGeneratedPhotoThemes());
                }
                if (!StringUtils2.isEmpty(usersConfigModel.getKeyboardClipboardScreenLandingTab())){
                    ClipboardPrefs.getInstance().setLandingTab(usersConfigModel.getKeyboardClipboardScreenLandingTab());
                }

                // The same -1 rule applies to the personalised unigram threshold: null and -1 both
                // keep the stored value, and any other number, including 0, replaces it.
                if (usersConfigModel.getPersonalisedFrequencyThreshold() != null && usersConfigModel.getPersonalisedFrequencyThreshold() != -1){
                    LanguagePrefs.getInstance().setUnigramPersonalisedFrequencyThreshold(usersConfigModel.getPersonalisedFrequencyThreshold());
                }

                // The auto-correct mode is stored only when it is non-null and non-empty. The null
                // check comes first so that isEmpty never receives null.
                if (usersConfigModel.getKeyboardAutoCorrectionMode() != null &&
                        !StringUtils2.isEmpty(usersConfigModel.getKeyboardAutoCorrectionMode())) {
                    SettingPrefs.getInstance().setAutoCorrectModeFromServer(usersConfigModel.getKeyboardAutoCorrectionMode());
                }

                if (usersConfigModel.getEnableKeyboardKeyBorder() != null ){
                    // All KeyboardSettings2 setters in this method pass true as their last
                    // argument. The values are committed together by
                    // KeyboardSettings2.commitSettings in the batch at the end, not one by one.
                    KeyboardSettings2.setBooleanSetting("keyBorderEnabled", usersConfigModel.getEnableKeyboardKeyBorder(), true);
                }

                if (usersConfigModel.getEnableKeyboardTopKeys() != null ){
                    KeyboardSettings2.setBooleanSetting("topKeyEnabled", usersConfigModel.getEnableKeyboardTopKeys(), true);
                }

                if (usersConfigModel.getEnableKeyboardKeypressSound() != null){
                    KeyboardSettings2.setBooleanSetting("keySound", usersConfigModel.getEnableKeyboardKeypressSound(),true );
                }

                if (usersConfigModel.getEnableKeyboardKeyPopup() != null) {
                    KeyboardSettings2.setBooleanSetting("keyPopupEnabled", usersConfigModel.getEnableKeyboardKeyPopup(), true);
                }

                // The server value is applied only when checkSetting("vibrationMode") returns
                // false; when it returns true, the existing vibrationMode value stays. true maps
                // to "default" and false maps to "off".
                if (usersConfigModel.getEnableKeyboardKeypressVibration() != null && !KeyboardSettings2.checkSetting("vibrationMode")){

                    String keyPress = "off";
                    if (usersConfigModel.getEnableKeyboardKeypressVibration()){
                        keyPress = "default";
                    }
                    KeyboardSettings2.setStringSetting("vibrationMode", keyPress, true);
                }

                // The server state is compared ignoring case and mapped onto the keyboard's own
                // setting values: "off" gives "off", "number_row" gives "number" and "emoji_row"
                // gives "emoji". Any other string, including an empty one, becomes "dynamic". For
                // example, "EMOJI_ROW" gives "emoji", and "auto" gives "dynamic".
                if (usersConfigModel.getKeyboardEmojiNumberRowState() != null){
                    String emojiNumberMode = usersConfigModel.getKeyboardEmojiNumberRowState();
                    if (emojiNumberMode.equalsIgnoreCase("off")){
                        KeyboardSettings2.setStringSetting("emojiNumberMode", "off", true);
                    }else if (emojiNumberMode.equalsIgnoreCase("number_row")){
                        KeyboardSettings2.setStringSetting("emojiNumberMode", "number", true);
                    }else if (emojiNumberMode.equalsIgnoreCase("emoji_row")){
                        KeyboardSettings2.setStringSetting("emojiNumberMode", "emoji", true);
                    }else {
                        KeyboardSettings2.setStringSetting("emojiNumberMode", "dynamic", true);
                    }
                }

                if (usersConfigModel.getPermissiableFaceEmojisNo() != null && (usersConfigModel.getPermissiableFaceEmojisNo() != -1)){
                    EmojiDataStoreHelper.INSTANCE.setPermissibleFaceEmojiNumber(usersConfigModel.getPermissiableFaceEmojisNo());
                }

                if (usersConfigModel.getPreviousWordEmojiRetainer() != null && usersConfigModel.getPreviousWordEmojiRetainer() != -1){
                    EmojiDataStoreHelper.INSTANCE.setPreviousWordEmojiRetainerCount(usersConfigModel.getPreviousWordEmojiRetainer());
                }

                if (usersConfigModel.getMaxEmojiCount() != null && usersConfigModel.getMaxEmojiCount() != -1){
                    EmojiDataStoreHelper.INSTANCE.setMaxEmojiCount(usersConfigModel.getMaxEmojiCount());
                }

                // Unlike most fields, a missing dark-theme sticker icon URL is not ignored: null
                // or empty resets the stored path to an empty string. A config without the key
                // therefore clears an icon set earlier. The light-theme path below is reset to an
                // empty string whenever isNotEmpty rejects the URL.
                String keyboardDarkThemeStickerIconImageURL = usersConfigModel.getKeyboardDarkThemeStickerIconImageURL();
                String keyboardLightThemeStickerIconImageURL = usersConfigModel.getKeyboardLightThemeStickerIconImageURL();
                if (keyboardDarkThemeStickerIconImageURL != null && StringUtils2.isNotEmpty(keyboardDarkThemeStickerIconImageURL)){
                    AiUiPrefs.getInstance().setStickerIconDarkPath(keyboardDarkThemeStickerIconImageURL);
                }else {
                    AiUiPrefs.getInstance().setStickerIconDarkPath("");
                }

                if (StringUtils2.isNotEmpty(keyboardLightThemeStickerIconImageURL)){
                    AiUiPrefs.getInstance().setStickerIconLightPath(keyboardLightThemeStickerIconImageURL);
                }else {
                    AiUiPrefs.getInstance().setStickerIconLightPath("");
                }
                // AiUiPrefs is applied here because both icon paths were just written. It is
                // applied again in the batch at the end, and the blocks in between write more
                // AiUiPrefs values.
                AiUiPrefs.getInstance().applyChanges();

                if(usersConfigModel.getKeyboardLanguageOnboardingApps() != null){
                    AppPackageRegistry.getInstance().setOnboardingApplicationList(usersConfigModel.getKeyboardLanguageOnboardingApps());
                }

                if(usersConfigModel.getKeyboardFontEnabledApps() != null){
                    AppPackageRegistry.getInstance().setFontEnabledApplicationList(usersConfigModel.getKeyboardFontEnabledApps());
                }

                // The blacklist and the enable flag are stored together whenever autoIMESettings
                // exists. There is no separate null check on getBlacklistedPackages.
                if(usersConfigModel.getAutoIMESettings() != null){
                    AppPackageRegistry.getInstance().setAutofillImeBlackListedApplicationList(usersConfigModel.getAutoIMESettings().getBlacklistedPackages());
                    KillSwitchPrefs.getInstance().setAutofillImeEnabled(usersConfigModel.getAutoIMESettings().isEnable());
                }

                // The kill switch and BackoffConfig are given the same settings object.
                // BackoffConfig.applySettings takes effect through its own call, separately from
                // the pref apply batch at the end.
                if (usersConfigModel.getExponentialBackoffSettings() != null){
                    KillSwitchPrefs.getInstance().setExponentialBackoffFrameworkEnabled(usersConfigModel.getExponentialBackoffSettings().getEnable());
                    BackoffConfig.getInstance().applySettings(usersConfigModel.getExponentialBackoffSettings());
                }

                // Both the settings object and its URL list must be present. A settings object
                // without a blacklist leaves the PrefixProvider list unchanged.
                if(usersConfigModel.getMandatoryQueryParamSettings() != null && usersConfigModel.getMandatoryQueryParamSettings().getBlacklistedUrls() != null){
                    PrefixProvider.getInstance().setBlacklistedUrls(usersConfigModel.getMandatoryQueryParamSettings().getBlacklistedUrls());
                }

                if(usersConfigModel.getBackwardEmojiCompatibleApps() != null){
                    // Copying into a HashSet drops repeated package names from the server list.
                    // The raw type keeps whatever element type Gson produced.
                    HashSet appSet = new HashSet<>(usersConfigModel.getBackwardEmojiCompatibleApps());
                    AppPackageRegistry.getInstance().setBackwardCompatibleEmojiAppList(appSet);
                }

                if(usersConfigModel.getKeyboardContentEnabledApps() != null){
                    AppPackageRegistry.getInstance().setContentEnabledApplicationList(usersConfigModel.getKeyboardContentEnabledApps());
                }

                if(usersConfigModel.getKeyboardContactEnabledApps() != null){
                    AppPackageRegistry.getInstance().setContactApplicationList(usersConfigModel.getKeyboardContactEnabledApps());
                }

                if(usersConfigModel.getAppPrivacyPolicyURL() != null){
                    AppPrefs.getInstance().setAppPrivacyPolicyUrl(usersConfigModel.getAppPrivacyPolicyURL());
                }

                if(usersConfigModel.getAppServiceTermsURL() != null){
                    AppPrefs.getInstance().setAppServiceTermsUrl(usersConfigModel.getAppServiceTermsURL());
                }

                if (usersConfigModel.getKeyboardContentScreenLandingTab() != null) {
                    AiUiPrefs.getInstance().setKeyboardContentScreenLandingTab(usersConfigModel.getKeyboardContentScreenLandingTab());
                }

                if(usersConfigModel.getAutoCloudSyncInterval() != null){
                    // This interval and the API request intervals below come as boxed numbers and
                    // are narrowed to int with intValue() just before storing.
                    CloudSyncPrefs.getInstance().setCloudSyncInterval(usersConfigModel.getAutoCloudSyncInterval().intValue());
                }

                if(usersConfigModel.getKeyboardLanguageListApiRequestInterval() != null){
                    ApiCallPrefs.getInstance().setKbRequestLanguageApiRequestInterval(usersConfigModel.getKeyboardLanguageListApiRequestInterval().intValue());
                }

                if(usersConfigModel.getMovieGifCategoriesApiRequestInterval() != null){
                    ApiCallPrefs.getInstance().setDefaultGifPacksApiRequestInterval(usersConfigModel.getMovieGifCategoriesApiRequestInterval().intValue());
                }
                if(usersConfigModel.getDefaultStickerPacksApiRequestInterval() != null){
                    ApiCallPrefs.getInstance().setDefaultStickerPacksApiRequestInterval(usersConfigModel.getDefaultStickerPacksApiRequestInterval().intValue());
                }

                if(usersConfigModel.getDefaultMovieGifPacksApiRequestInterval() != null){
                    ApiCallPrefs.getInstance().setDefaultMovieGifPacksApiRequestInterval(usersConfigModel.getDefaultMovieGifPacksApiRequestInterval().intValue());
                }

                if(usersConfigModel.getEnableSwipe() != null){
                    KillSwitchPrefs.getInstance().setSwipeEnabled(usersConfigModel.getEnableSwipe());
                }

                if(usersConfigModel.getPersonalizedDictionaryDecayMinThreshold() != null){
                    ApiCallPrefs.getInstance().setPersonalisedDictDecayMinThreshold(usersConfigModel.getPersonalizedDictionaryDecayMinThreshold().intValue());
                }

                // The flag is stored whether it is true or false. Only true also starts the swipe
                // logger, and a failure to start is caught on its own, so it cannot undo the
                // stored flag or stop later blocks. A false value makes no stop call here.
                if(usersConfigModel.getEnableSwipeLogging() != null){
                    boolean thisEnableSwipeLogging = usersConfigModel.getEnableSwipeLogging();
                    KillSwitchPrefs.getInstance().setSwipeLoggingEnabled(usersConfigModel.getEnableSwipeLogging());
                    if (thisEnableSwipeLogging) {
                        try {
                            SwipeLogger.getInstance(context).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Same pattern as swipe logging: the flag is always stored, a true value also
                // starts AcidLogger, and a start failure is caught locally.
                if(usersConfigModel.getEnableACDLogging() != null){
                    boolean thisEnableACDLogging = usersConfigModel.getEnableACDLogging();
                    KillSwitchPrefs.getInstance().setAcdLoggingEnabled(usersConfigModel.getEnableACDLogging());
                    if (thisEnableACDLogging) {
                        try {
                            AcidLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same pattern again, for ProximityInfoLogger: the flag is stored first, and only
                // a true value starts the logger inside its own try/catch.
                if(usersConfigModel.getEnableProximityInfoLogging() != null){
                    boolean thisEnableProximityInfoLogging = usersConfigModel.getEnableProximityInfoLogging();
                    KillSwitchPrefs.getInstance().setProximityInfoLoggingEnabled(usersConfigModel.getEnableProximityInfoLogging());
                    if (thisEnableProximityInfoLogging) {
                        try {
                            ProximityInfoLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Each of these four counts is unboxed to int only after its null test, so a
                // missing key keeps the stored count and never causes a NullPointerException.
                if(usersConfigModel.getSwipeEncryptedSessionCount() != null){
                    int swipeEncryptedSessionCount = usersConfigModel.getSwipeEncryptedSessionCount();
                    SwipePrefs.getInstance().setSwipeEncryptedSessionCount(swipeEncryptedSessionCount);
                }

                if(usersConfigModel.getSwipeDataUploadFileCount() != null){
                    int swipeDataUploadFileCount = usersConfigModel.getSwipeDataUploadFileCount();
                    SwipePrefs.getInstance().setSwipeUploadFileCount(swipeDataUploadFileCount);
                }

                if(usersConfigModel.getProximityInfoSessionCount() != null){
                    int thisProximityInfoSessionCount = usersConfigModel.getProximityInfoSessionCount();
                    SwipePrefs.getInstance().setProximityInfoEncryptedSessionCount(thisProximityInfoSessionCount);
                }

                if(usersConfigModel.getProximityInfoUploadFileCount() != null){
                    int thisProximityInfoUploadFileCount = usersConfigModel.getProximityInfoUploadFileCount();
                    SwipePrefs.getInstance().setProximityInfoUploadFileCount(thisProximityInfoUploadFileCount);
                }


                // When the server sends no upload interval, a stored value of 0 is replaced by -1,
                // and any other stored value is kept. Example: no key with stored 0 gives -1; no
                // key with stored 300 keeps 300. When the key is present its value is stored as
                // sent, including 0.
                if(usersConfigModel.getEventUploadInterval() != null){
                    Long thisEventUploadInterval = usersConfigModel.getEventUploadInterval();
                    EventPrefs.getInstance().setUploadInterval(thisEventUploadInterval);
                }else {

                    if(EventPrefs.getInstance().getUploadInterval() == 0){
                        EventPrefs.getInstance().setUploadInterval(-1L);
                    }
                }


                // The same fallback rule with a different default: a missing buffer size turns a
                // stored 0 into 20, and a present value, even 0, is stored as sent.
                if(usersConfigModel.getEventDataMemoryBufferSize() != null){
                    Integer thisEventDataMemoryBufferSize = usersConfigModel.getEventDataMemoryBufferSize();
                    EventPrefs.getInstance().setMemoryBufferSize(thisEventDataMemoryBufferSize);
                }else{

                    if(EventPrefs.getInstance().getMemoryBufferSize() == 0){
                        EventPrefs.getInstance().setMemoryBufferSize(20);
                    }
                }



                // The same rule for the maximum number of upload files: a missing key turns a
                // stored 0 into 5, and any stored non-zero count is kept.
                if(usersConfigModel.getEventUploadMaxFiles() != null){
                    Integer thisEventUploadMaxFiles = usersConfigModel.getEventUploadMaxFiles();
                    EventPrefs.getInstance().setMaxUploadFile(thisEventUploadMaxFiles);
                }else {


                    if(EventPrefs.getInstance().getMaxUploadFile() == 0){
                        EventPrefs.getInstance().setMaxUploadFile(5);
                    }
                }

                if(usersConfigModel.getEnableFirebaseEventLogging() != null){
                    Boolean thisEnableFirebaseEventLogging = usersConfigModel.getEnableFirebaseEventLogging();
                    KillSwitchPrefs.getInstance().setFirebaseEventLoggingEnabled(thisEnableFirebaseEventLogging);
                }

                if(usersConfigModel.getEnableSensorEventLogging() != null){
                    Boolean thisEnableSensorEventLogging = usersConfigModel.getEnableSensorEventLogging();
                    KillSwitchPrefs.getInstance().setSensorEventLoggingEnabled(thisEnableSensorEventLogging);
                }

                // The bottom-row and first-row flags come from the same settings object and are
                // written one after the other. If the second getter throws, the first flag has
                // already been set.
                try {
                    if (usersConfigModel.getTopKeySettings() != null) {
                        KillSwitchPrefs.getInstance().setForBottomRowsEnabled(usersConfigModel.getTopKeySettings().getEnableForBottomRows());
                        KillSwitchPrefs.getInstance().setForFirstRowEnabled(usersConfigModel.getTopKeySettings().getEnableForFirstRow());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The event logging flag is stored first, and a true value then starts EventLogger
                // inside its own try/catch. A false value makes no stop call here.
                if(usersConfigModel.getEnableEventLogging() != null){
                    boolean thisEnableEventLogging = usersConfigModel.getEnableEventLogging();
                    KillSwitchPrefs.getInstance().setEventLoggingEnabled(usersConfigModel.getEnableEventLogging());
                    if (thisEnableEventLogging) {
                        try {
                            EventLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(usersConfigModel.getACDEncryptedSessionCount() != null){
                    int encryptionSessionCount = usersConfigModel.getACDEncryptedSessionCount();
                    AcdPrefs.getInstance().setEncryptedSessionCount(encryptionSessionCount);
                }

                if(usersConfigModel.getACDDataUploadFileCount() != null){
                    int acdDataUploadFileCount = usersConfigModel.getACDDataUploadFileCount();
                    AcdPrefs.getInstance().setUploadFileCount(acdDataUploadFileCount);
                }

                // Three cases: a missing count stores 2, zero or a positive count is stored as
                // sent, and a negative count stores 0. Example: null gives 2, 4 gives 4, and -3
                // gives 0. Unlike most fields, a missing value here overwrites whatever was stored
                // before.
                if (usersConfigModel.getIgnorePrivacyPolicyCount() == null) {
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(2);
                } else if (usersConfigModel.getIgnorePrivacyPolicyCount() >= 0) {
                    int serverIgnorePrivacyPolicyCount = usersConfigModel.getIgnorePrivacyPolicyCount();
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(serverIgnorePrivacyPolicyCount);
                } else {
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(0);
                }

                // Search Browser Settings ----- Start -----

                if (usersConfigModel.isEnableSearchResultWatermark() != null) {
                    // The indicator flag and the height percentage are written only when present.
                    // The watermark URL and the share text below are reset to empty strings when
                    // missing, so they do not keep a value from an earlier response.
                    WebViewSearchPrefs.Companion.getInstance().setIndicatorEnable(usersConfigModel.isEnableSearchResultWatermark());
                }

                if(usersConfigModel.getSearchWebViewHeightPercentage() != null) {
                    WebViewSearchPrefs.Companion.getInstance().setWebViewHeightPercentage(usersConfigModel.getSearchWebViewHeightPercentage());
                }

                if (usersConfigModel.getSearchResultWatermarkURL() != null) {
                    WebViewSearchPrefs.Companion.getInstance().setWatermarkUrl(usersConfigModel.getSearchResultWatermarkURL());
                } else {
                    WebViewSearchPrefs.Companion.getInstance().setWatermarkUrl("");
                }

                if (usersConfigModel.getSearchResultShareText() != null) {
                    WebViewSearchPrefs.Companion.getInstance().setShareText(usersConfigModel.getSearchResultShareText());
                } else {
                    WebViewSearchPrefs.Companion.getInstance().setShareText("");
                }

                // The left, top and width values are written independently, so a partial settings
                // object updates only the coordinates it contains and keeps the stored others.
                if (usersConfigModel.getSearchResultWatermarkSettings() != null) {
                    SearchResultWatermarkSettings searchResultWatermarkSettings = usersConfigModel.getSearchResultWatermarkSettings();
                    if(searchResultWatermarkSettings.getLeft() != null) {
                        WebViewSearchPrefs.Companion.getInstance().setIndicatorLeftPosition(searchResultWatermarkSettings.getLeft());
                    }
                    if(searchResultWatermarkSettings.getTop() != null) {
                        WebViewSearchPrefs.Companion.getInstance().setIndicatorTopPosition(searchResultWatermarkSettings.getTop());
                    }
                    if(searchResultWatermarkSettings.getWidth() != null) {
                        WebViewSearchPrefs.Companion.getInstance().setIndicatorWidthPosition(searchResultWatermarkSettings.getWidth());
                    }
                }

                // These two maximum lengths go into ApiCallPrefs, not WebViewSearchPrefs, and each
                // is stored only when present.
                if(usersConfigModel.getSearchTagTextMaxLength() != null) {
                    ApiCallPrefs.getInstance().setContentTagMaxSize(usersConfigModel.getSearchTagTextMaxLength());
                }
                if(usersConfigModel.getStickerOTFTextMaxLength() != null) {
                    ApiCallPrefs.getInstance().setOtfStickerMaxLength(usersConfigModel.getStickerOTFTextMaxLength());
                }

                // Search Browser Settings ----- End -----

                if (usersConfigModel.getEnableBiGramTransliteration() != null) {
                    // Each transliteration flag is unboxed into a local boolean after its own null
                    // test, so a missing key leaves that kill switch as it was.
                    boolean biGramStatus = usersConfigModel.getEnableBiGramTransliteration();
                    KillSwitchPrefs.getInstance().setBigramTransliterationEnabled(biGramStatus);
                }

                if (usersConfigModel.getEnableCharacterMappingTransliteration() != null) {
                    boolean characterMappingStatus = usersConfigModel.getEnableCharacterMappingTransliteration();
                    KillSwitchPrefs.getInstance().setCharacterMappingTransliterationEnabled(characterMappingStatus);
                }

                if(usersConfigModel.getEmojiStickersEnableLongPressDetention() != null){
                    EmojiStickerPrefs.getInstance().setEnableLongPressDetection(usersConfigModel.getEmojiStickersEnableLongPressDetention());
                }

                // Each share setting is checked for null on its own, so a partial object updates
                // only the fields it contains.
                if(usersConfigModel.getEmojiStickerShareSettings() != null){
                    EmojiStickerShareSettings emojiStickerShareSettings = usersConfigModel.getEmojiStickerShareSettings();

                    if(emojiStickerShareSettings.getLongPressDetectInterval() != null){
                        EmojiStickerPrefs.getInstance().setLongPressDetectInterval(emojiStickerShareSettings.getLongPressDetectInterval());
                    }

                    if(emojiStickerShareSettings.getMaxEmojiWidth() != null){
                        EmojiStickerPrefs.getInstance().setMaxEmojiWidth(emojiStickerShareSettings.getMaxEmojiWidth());
                    }


                    if(emojiStickerShareSettings.getMinEmojiWidth() != null){
                        EmojiStickerPrefs.getInstance().setMinEmojiWidth(emojiStickerShareSettings.getMinEmojiWidth());
                    }

                    if(emojiStickerShareSettings.getNumPhases() != null){
                        EmojiStickerPrefs.getInstance().setNumPhases(emojiStickerShareSettings.getNumPhases());
                    }

                    if(emojiStickerShareSettings.getWatermarkMinEmojiWidth() != null){
                        EmojiStickerPrefs.getInstance().setWatermarkMinEmojiWidth(emojiStickerShareSettings.getWatermarkMinEmojiWidth());
                    }


                    if(emojiStickerShareSettings.getShareTimeoutInterval() != null){
                        EmojiStickerPrefs.getInstance().setShareTimeoutInterval(emojiStickerShareSettings.getShareTimeoutInterval());
                    }

                }

                // Same per-field pattern for the tutorial settings. A missing field keeps its
                // stored value; it is not reset.
                if(usersConfigModel.getEmojiStickerTutorialSettings() != null){
                    EmojiStickerTutorialSettings emojiStickerTutorialSettings = usersConfigModel.getEmojiStickerTutorialSettings();

                    if(emojiStickerTutorialSettings.getFirstTutorialSessionCount() != null){
                        EmojiStickerPrefs.getInstance().setFirstTutorialSessionCount(emojiStickerTutorialSettings.getFirstTutorialSessionCount());
                    }

                    if(emojiStickerTutorialSettings.getMaxTutorialCount() != null){
                        EmojiStickerPrefs.getInstance().setMaxTutorialCount(emojiStickerTutorialSettings.getMaxTutorialCount());
                    }

                    if(emojiStickerTutorialSettings.getRepeatTutorialSessionCount() != null){
                        EmojiStickerPrefs.getInstance().setRepeatTutorialSessionCount(emojiStickerTutorialSettings.getRepeatTutorialSessionCount());
                    }

                    if(emojiStickerTutorialSettings.getTutorialEmojiPopupInterval() != null){
                        EmojiStickerPrefs.getInstance().setTutorialEmojiPopupInterval(emojiStickerTutorialSettings.getTutorialEmojiPopupInterval());
                    }

                    if(emojiStickerTutorialSettings.getTutorialText() != null){
                        EmojiStickerPrefs.getInstance().setTutorialText(emojiStickerTutorialSettings.getTutorialText());
                    }

                    if(emojiStickerTutorialSettings.getTutorialTimeout() != null){
                        EmojiStickerPrefs.getInstance().setTutorialTimeout(emojiStickerTutorialSettings.getTutorialTimeout());
                    }

                }

                if(usersConfigModel.getDefaultEmojis() != null){
                    EmojiStickerPrefs.getInstance().setDefaultEmojis(usersConfigModel.getDefaultEmojis());

                    // The edit is applied before the helper reloads its copy, so
                    // updateDefaultEmojis reads the list just written rather than the one from the
                    // previous apply.
                    EmojiStickerPrefs.getInstance().applyEdits();
                    // Update default emojis global var from the prefs
                    EmojiAsStickerHelper.getInstance().updateDefaultEmojis();
                }

                if(usersConfigModel.getEmojiStickersAPIInterval()!=null){
                    EmojiStickerPrefs.getInstance().setEmojiStickerDetailsApiInterval(usersConfigModel.getEmojiStickersAPIInterval());
                }

                if(usersConfigModel.getEnableEmojiStickerSharing()!= null){
                    EmojiStickerPrefs.getInstance().setKillEmojiSticker(usersConfigModel.getEnableEmojiStickerSharing());
                }

                if(usersConfigModel.getEnableBlindSupportTyping() != null){
                    boolean thisEnableBlindSupportTyping = usersConfigModel.getEnableBlindSupportTyping();
                    KillSwitchPrefs.getInstance().setBlindSupportTypingEnabled(thisEnableBlindSupportTyping);
                }

                if(usersConfigModel.getEnableBigmojiShareSound() != null){
                    KeyboardSettings2.setBooleanSetting("bigMojiSoundsEnabled", usersConfigModel.getEnableBigmojiShareSound(), true);
                }

                if (usersConfigModel.getUseGoogleSpeechRecognizerAPI() != null) {
                    KillSwitchPrefs.getInstance().setGoogleSpeechRecognizerApiEnabled(usersConfigModel.getUseGoogleSpeechRecognizerAPI());
                }

                // The percentage is a primitive and has no null test. Only 0 through 99 are
                // accepted and written to both prefs; anything else, such as -1 or 100, takes the
                // else branch and writes AppConstants.timeoutSeconds to both.
                if(usersConfigModel.getExpandedKeyboardHeightPercentage() > -1 && usersConfigModel.getExpandedKeyboardHeightPercentage() < 100){
                    AiUiPrefs.getInstance().setServerConfiguredKeyboardHeightPercent(usersConfigModel.getExpandedKeyboardHeightPercentage());
                    AiUiPrefs.getInstance().setServerConfiguredKeyboardHeight(usersConfigModel.getExpandedKeyboardHeightPercentage());
                }else {
                    AiUiPrefs.getInstance().setServerConfiguredKeyboardHeightPercent(AppConstants.timeoutSeconds);
                    AiUiPrefs.getInstance().setServerConfiguredKeyboardHeight(AppConstants.timeoutSeconds);
                }

                try {
                    // The memes block has its own try/catch, so a failure in getEnable does not
                    // stop the settings that follow.
                    MemesSettings memesSettings = usersConfigModel.getMemesSettings();
                    if(memesSettings!=null){
                        KillSwitchPrefs.getInstance().setMemeChatEnabled(memesSettings.getEnable());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The whole block runs only when the icon settings exist and are enabled. A false
                // or missing enable value skips it and leaves the stored flag and URLs unchanged.
                // Each theme URL is written only when present, and the download call comes after
                // them, once the URLs are stored.
                if (usersConfigModel.getEmojiRowAdditionalEmojisIconSettings() != null &&
                        usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().isEnable()) {
                    EmojiDataStoreHelper.INSTANCE.setEnableEmojiRowAdditionalEmojisIcon(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().isEnable());
                        if(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getLightThemeIconURL() != null) {
                            EmojiDataStoreHelper.INSTANCE.setEmojiRowAdditionalEmojisIconLightThemeImageURL(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getLightThemeIconURL());
                        }
                        if(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getDarkThemeIconURL() != null){
                            EmojiDataStoreHelper.INSTANCE.setEmojiRowAdditionalEmojisIconDarkThemeImageURL(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getDarkThemeIconURL());
                        }

                    EmojiNumberRowView.downloadAdditionalEmojisIcon();
                }

                // The default category id is saved whenever the top-bar settings exist. Icon
                // downloads happen only when fontIcon is present, and applyEdits runs in both
                // cases. The block has no try/catch, so a failing download ends call() here.
                if(usersConfigModel.getTopBarFontIconSettings() != null) {

                    TopBarFontIconSettings topBarSettings = usersConfigModel.getTopBarFontIconSettings();
                    FontPrefs.getInstance().saveDefaultCategoryId(topBarSettings.getDefaultTextualContentCategory());
                    FontIcon fontIcon = topBarSettings.getFontIcon();
                    if(fontIcon != null) {
                        // Utils.downloadResource is called synchronously on this background
                        // thread, and each call's returned path is what gets saved.
                        String lightThemeFilePath = Utils.downloadResource(context, fontIcon.getLightTheme(), "topBarIconDirectory");
                        String darkThemeFilePath = Utils.downloadResource(context, fontIcon.getDarkTheme(), "topBarIconDirectory");
                        FontPrefs.getInstance().saveDarkIcon(lightThemeFilePath);
                        FontPrefs.getInstance().saveLightIcon(darkThemeFilePath);
                    }
                    FontPrefs.getInstance().applyEdits();
                }
                try {

                    // The prompt text object is serialized to JSON text with Gson before storing,
                    // and apply2 runs right away rather than waiting for the batch at the end.
                    MemePromptSettings memesPromptSettings = usersConfigModel.getMemesPromptSettings();
                    if(memesPromptSettings!=null){
                        PromptPrefs.getInstance().setMemeChatPromptEnabled(memesPromptSettings.getEnable());
                        PromptPrefs.getInstance().setMemeChatPromptMaxCount(memesPromptSettings.getMaxCount());
                        String displayText = BobbleApp.getInstance().getGson().toJson(memesPromptSettings.getText());
                        PromptPrefs.getInstance().setMemeChatPromptText(displayText);
                        PromptPrefs.getInstance().apply2();
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }

                try {

                    // There is no null check here. A missing banner list goes through Gson as
                    // null, so the text "null" is stored and applied, replacing earlier banners.
                    List<ContentPanelBanners> contentPanelBanners = usersConfigModel.getContentPanelBanners();
                    String contentPanelBannersList = BobbleApp.getInstance().getGson().toJson(contentPanelBanners);
                    StickerPrefs.getInstance().setContentPanelBanners(contentPanelBannersList);
                    StickerPrefs.getInstance().applyChanges();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // All five numbers and the text are written whenever the prompt settings exist.
                // The text object is kept as Gson JSON text, and apply2 runs immediately.
                if(usersConfigModel.getExclusiveDealsPromptSettings() != null){
                    ExclusiveDealsPromptSettings promptSettings = usersConfigModel.getExclusiveDealsPromptSettings();

                    PromptPrefs.getInstance().setExclusiveDealsPromptEnabled(promptSettings.getEnable());
                    PromptPrefs.getInstance().setDefaultTextualCategoryId(promptSettings.getDefaultTextualContentCategoryId());
                    PromptPrefs.getInstance().setExclusiveDealsPromptMaxCount(promptSettings.getMaxCount());
                    PromptPrefs.getInstance().setExclusiveDealsPromptMinSessionCount(promptSettings.getMinKBSessionCount());
                    PromptPrefs.getInstance().setExclusiveDealsRepeatKbSessionCount(promptSettings.getRepeatKBSessionCount());

                    String displayText = BobbleApp.getInstance().getGson().toJson(promptSettings.getText());
                    PromptPrefs.getInstance().setExclusiveDealsPromptText(displayText);

                    PromptPrefs.getInstance().apply2();

                }

                // Same shape as the exclusive-deals block, written to the textual-content prompt
                // keys, with its own immediate apply2.
                if(usersConfigModel.getTextualContentPromptSettings() != null){
                    TextualContentPromptSettings promptSettings = usersConfigModel.getTextualContentPromptSettings();

                    PromptPrefs.getInstance().setTextualContentPromptEnabled(promptSettings.getEnable());
                    PromptPrefs.getInstance().setDefaultTextualContentPromptCategoryId(promptSettings.getDefaultTextualContentCategoryId());
                    PromptPrefs.getInstance().setTextualContentPromptMaxCount(promptSettings.getMaxCount());
                    PromptPrefs.getInstance().setTextualContentPromptMinSessionCount(promptSettings.getMinKBSessionCount());
                    PromptPrefs.getInstance().setTextualContentRepeatKbSessionCount(promptSettings.getRepeatKBSessionCount());

                    String displayText = BobbleApp.getInstance().getGson().toJson(promptSettings.getText());
                    PromptPrefs.getInstance().setTextualContentPromptText(displayText);

                    PromptPrefs.getInstance().apply2();

                }

                // The UEP values are written through a single local reference and applied at once
                // with userPrefs.apply(), ahead of the batch at the end.
                if (usersConfigModel.getUepPromptSettings() != null) {
                    UEPPromptSettings uepPromptSettings = usersConfigModel.getUepPromptSettings();

                    UserPrefs userPrefs = UserPrefs.getInstance();
                    userPrefs.setUepPromptMaxCount(uepPromptSettings.getMaxCount());
                    userPrefs.setUepPromptRepeatInterval(uepPromptSettings.getRepeatInterval());
                    userPrefs.setUepPromptEnabled(uepPromptSettings.getEnable());
                    userPrefs.apply();
                }

                // getBannerAdsSettings is dereferenced three times with no null test, and the
                // block has no try/catch. Whenever textualContentSettings is present, it must
                // contain banner ads settings. Pagination details, in contrast, are optional.
                if(usersConfigModel.getTextualContentSettings() != null){
                    TextualContentSettings contentSettings = usersConfigModel.getTextualContentSettings();
                    FontPrefs.getInstance().saveScrollInterval(contentSettings.getBannerAdsSettings().getAutoScrollInterval());
                    FontPrefs.getInstance().saveEmbedShareUrl(contentSettings.getEmbedShareURL());
                    FontPrefs.getInstance().saveAutoPlayDuration(contentSettings.getBannerAdsSettings().getAutoPlayDuration());
                    FontPrefs.getInstance().saveAdInterval(contentSettings.getBannerAdsSettings().getShareContentTimeout());
                    FontPrefs.getInstance().saveSettingsEnabled(contentSettings.getEnable());
                    FontPrefs.getInstance().saveEmbedShareUrl(contentSettings.getEmbedShareURL());
                    if(contentSettings.getPaginationDetails() != null) {
                        FontPrefs.getInstance().savePaginationLimit(contentSettings.getPaginationDetails().getLimit());
                    }
                    FontPrefs.getInstance().applyEdits();
                }

                // The enable flag, animation count and duration are always written when the nudge
                // settings exist. The brand campaign id, the actions, the icons, the deeplink and
                // the trackers are each written only when present, so missing parts keep their
                // earlier stored values.
                if (usersConfigModel.getContextualNudgeIconSettings() != null) {
                    AiUiPrefs prefs = AiUiPrefs.getInstance();

                    prefs.setContextualNudgeEnable(usersConfigModel.getContextualNudgeIconSettings().getEnable());
                    prefs.setContextualNudgeAnimationCount(usersConfigModel.getContextualNudgeIconSettings().getContextualNudgeAnimationCount());
                    prefs.setContextualNudgeAnimationDuration(usersConfigModel.getContextualNudgeIconSettings().getContextualNudgeIconAnimationDuration());

                    if(usersConfigModel.getContextualNudgeIconSettings().getBrandCampaignId() != null) {
                        prefs.setContextualNudgeBrandCampaignId(usersConfigModel.getContextualNudgeIconSettings().getBrandCampaignId());
                    }

                    if(usersConfigModel.getContextualNudgeIconSettings().getActions() != null) {
                        prefs.setContextualNudgeActionAppPackageName(usersConfigModel.getContextualNudgeIconSettings().getActions().getAppPackageName());
                        prefs.setContextualNudgeActionType(usersConfigModel.getContextualNudgeIconSettings().getActions().getType());
                        prefs.setContextualNudgeActionUrl(usersConfigModel.getContextualNudgeIconSettings().getActions().getUrl());
                    }

                    // Icons are downloaded only when the nudge is enabled and an icon object
                    // exists. A disabled nudge keeps the previously stored local icon paths.
                    if(usersConfigModel.getContextualNudgeIconSettings().getEnable() && usersConfigModel.getContextualNudgeIconSettings().getIcon() != null) {
                        if(usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated() != null) {
                            String lightThemeAnimatedPath = usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated().getLightTheme();
                            String darkThemeAnimatedPath = usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated().getDarkTheme();

                            // When both animated URLs are the same, the file is downloaded once
                            // and that one path is stored for both themes. When they differ, each
                            // is downloaded on its own. If either URL is null, neither animated
                            // path changes.
                            if(lightThemeAnimatedPath != null && darkThemeAnimatedPath != null && lightThemeAnimatedPath.equals(darkThemeAnimatedPath)) {
                                String animatedThemePath = Utils.downloadResource(context, lightThemeAnimatedPath, "contextualNudgeIcon");
                                prefs.setContextualNudgeIconAnimatedLightTheme(animatedThemePath);
                                prefs.setContextualNudgeIconAnimatedDarkTheme(animatedThemePath);
                            } else if(lightThemeAnimatedPath != null && darkThemeAnimatedPath != null){
                                prefs.setContextualNudgeIconAnimatedDarkTheme(Utils.downloadResource(context, darkThemeAnimatedPath, "contextualNudgeIcon"));
                                prefs.setContextualNudgeIconAnimatedLightTheme(Utils.downloadResource(context, lightThemeAnimatedPath, "contextualNudgeIcon"));
                            }
                        }

                        // The static icons are downloaded without null checks on the theme URLs,
                        // so whatever downloadResource returns for a null URL is stored.
                        if(usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic() != null) {
                            prefs.setContextualNudgeIconStaticDarkTheme(
                                    Utils.downloadResource(context,
                                            usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic().getDarkTheme(),
                                            "contextualNudgeIcon"));
                            prefs.setContextualNudgeIconStaticLightTheme(
                                    Utils.downloadResource(context,
                                            usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic().getLightTheme(),
                                            "contextualNudgeIcon"));
                        }
                    }


                    if(usersConfigModel.getContextualNudgeIconSettings().getDeeplink() != null) {
                        prefs.setContextualNudgeIconDeeplink(usersConfigModel.getContextualNudgeIconSettings().getDeeplink());
                    }

                    if(usersConfigModel.getContextualNudgeIconSettings().getClickTrackers() != null) {
                        // The click and impression tracker lists are stored as Gson JSON text, so
                        // readers must parse them back into lists.
                        String clickTrackingUrlArrayAsString = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContextualNudgeIconSettings().getClickTrackers());
                        prefs.setContextualNudgeIconClickTrackingUrl(clickTrackingUrlArrayAsString);
                    }

                    if(usersConfigModel.getContextualNudgeIconSettings().getImpressionTrackers() != null) {
                        String impressionTrackingUrlArrayAsString = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContextualNudgeIconSettings().getImpressionTrackers());
                        prefs.setContextualNudgeIconImpressionTrackingUrl(impressionTrackingUrlArrayAsString);
                    }

                    // This apply covers only the nudge values just written; AiUiPrefs is applied
                    // again in the batch at the end.
                    prefs.applyChanges();
                }

                try {
                    // The action URL and the precache URL list are read back from the prefs, so
                    // this call has to stay after both the precache block and the nudge block that
                    // write them. The Rx chain is started with a bare subscribe() and is not
                    // awaited.
                    CacheUrlResourcesKt.processCacheResourcesRx(context, AiUiPrefs.getInstance().getContextualNudgeActionUrl(), AppPrefs.getInstance().getPreCacheWebviewUrls()).subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try{
                    String userContactJsonUrl = usersConfigModel.getContactAppPackagesURL();
                    // A null or empty contact-packages URL first clears the in-memory contact
                    // list. The download call below still runs with the same URL value.
                    if(userContactJsonUrl == null || userContactJsonUrl.isEmpty()){
                        ContactPackagesDataStore.INSTANCE.putContactsList(Collections.emptyList());
                    }

                    // The listener runs whenever the download finishes. That may be after
                    // applyUserConfig's task has returned, so its writes are not part of the batch
                    // apply below.
                    UserConfigFileManager.downloadJsonFile(List.class, usersConfigModel.getContactAppPackagesURL(), "contact_app_packahge_url", new UserConfigFileManager.FileManagerListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            try{
                                // The cast is unchecked: only a List is required at runtime, and
                                // its elements are not checked to be strings here. A null result
                                // leaves the current list in place.
                                List<String> contactApps = (List<String>) data;
                                if(contactApps != null) {
                                    ContactPackagesDataStore.INSTANCE.putContactsList(contactApps);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String error) {
                            ErrorEventLogger.logError("kb_home_ad", "", null, "error while downloading contact list file" + error, "internal_ads",
                                    "click");
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }


                if (usersConfigModel.getVoiceInputLayout() != null) {
                    AiUiPrefs.getInstance().setKillSwitchVoiceToText(usersConfigModel.getVoiceInputLayout());
                }

                // A true value starts SessionLogger before the flag is stored, and unlike the
                // loggers above this start has no local try/catch. A throw here ends call().
                if (usersConfigModel.getEnableAppSessionEventLogging() != null) {

                    if (usersConfigModel.getEnableAppSessionEventLogging()) {
                        SessionLogger.getInstance(context).start();
                    }
                    KillSwitchPrefs.getInstance().setSessionEventLoggingEnabled(usersConfigModel.getEnableAppSessionEventLogging());
                }

                if (usersConfigModel.getAppSessionEventUploadInterval() != null) {
                    // The session event interval is narrowed with intValue(). The buffer size and
                    // maximum file count below are passed through as they are.
                    SessionEventPrefs.getInstance().setEventUploadInterval(usersConfigModel.getAppSessionEventUploadInterval().intValue());
                }

                if (usersConfigModel.getAppSessionEventDataMemoryBufferSize() != null) {
                    SessionEventPrefs.getInstance().setEventDataMemoryBufferSize(usersConfigModel.getAppSessionEventDataMemoryBufferSize());
                }

                if (usersConfigModel.getAppSessionEventUploadMaxFiles() != null) {
                    SessionEventPrefs.getInstance().setEventUploadMaxFile(usersConfigModel.getAppSessionEventUploadMaxFiles());
                }

                if (usersConfigModel.getEnableInstalledAppLogging() != null) {
                    KillSwitchPrefs.getInstance().setInstalledAppsLoggingEnabled(usersConfigModel.getEnableInstalledAppLogging());
                }

                // The upload interval is a primitive with no null test. Only a positive value
                // replaces the stored one, so 0 or a negative number keeps the current interval.
                if (usersConfigModel.getInstalledAppUploadInterval() > 0) {
                    ApiCallPrefs.getInstance().setInstalledAppsApiRequestInterval(usersConfigModel.getInstalledAppUploadInterval());
                }

                // Each prompt block from here on has its own try/catch. If a nested object such as
                // getAdoptionPromptText is missing, the NullPointerException comes after the
                // enable flag and max count were already set, and it stops only that block.
                if (usersConfigModel.getFeaturePromptSettings() != null) {
                    try {
                        FeaturePromptSettings featurePromptSettings = usersConfigModel.getFeaturePromptSettings();
                        AiUiPrefs.getInstance().setRepeatSessionCount(featurePromptSettings.getRepeatSessionCount());
                        AiUiPrefs.getInstance().setPromptBackgroundColor(featurePromptSettings.getPromptBackgroundColor());
                        AiUiPrefs.getInstance().setPromptTextColor(featurePromptSettings.getPromptTextColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getKbLanguagesPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings kbLanguagePromptSettings = usersConfigModel.getKbLanguagesPromptSettings();
                        AiUiPrefs.getInstance().setKbLanguagesPromptEnable(kbLanguagePromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbLanguagesPromptMaxCount(kbLanguagePromptSettings.getMaxCount());
                        // English, Hindi and the mixed en_IN text are read from the same adoption
                        // text object, which must be present for all three to be stored.
                        AiUiPrefs.getInstance().setKbLanguagesPromptTextEn(kbLanguagePromptSettings.getAdoptionPromptText().getEn());
                        AiUiPrefs.getInstance().setKbLanguagesPromptTextHi(kbLanguagePromptSettings.getAdoptionPromptText().getHi());
                        AiUiPrefs.getInstance().setKbLanguagesPromptTextEnHi(kbLanguagePromptSettings.getAdoptionPromptText().getEn_IN());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getMinRecentlyUsedEmojis() != null) {
                    EmojiDataStoreHelper.INSTANCE.setMinRecentlyUsedEmojis(usersConfigModel.getMinRecentlyUsedEmojis());
                }

                if (usersConfigModel.getKbShortcutsPromptSettings() != null) {
                    try {
                        KBShortcutsPromptSettings kbShortcutsPromptSettings = usersConfigModel.getKbShortcutsPromptSettings();
                        AiUiPrefs.getInstance().setKbShortCutPromptEnable(kbShortcutsPromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbShortCutPromptMaxCount(kbShortcutsPromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbShortCutPromptTextEn(kbShortcutsPromptSettings.getAdoptionPromptText().getEn());
                        AiUiPrefs.getInstance().setKbShortCutPromptTextHi(kbShortcutsPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getKbThemesPromptSettings() != null) {
                    try {
                        KBThemePromptSettings kbThemePromptSettings = usersConfigModel.getKbThemesPromptSettings();
                        AiUiPrefs.getInstance().setKbThemePromptEnable(kbThemePromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbThemePromptMaxCount(kbThemePromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbThemePromptTextEn(kbThemePromptSettings.getAdoptionPromptText().getEn());
                        AiUiPrefs.getInstance().setKbThemePromptTextHi(kbThemePromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getContentPromptSettings() != null) {
                    try {
                        ContentPromptSettings contentPromptSettings = usersConfigModel.getContentPromptSettings();
                        AiUiPrefs.getInstance().setKbContentPromptEnable(contentPromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbContentPromptMaxCount(contentPromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbContentPromptTextEn(contentPromptSettings.getAdoptionPromptText().getEn());
                        AiUiPrefs.getInstance().setKbContentPromptTextHi(contentPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getKbFontsPromptSettings() != null) {
                    try {
                        KBFontsPromptSettings kbFontsPromptSettings = usersConfigModel.getKbFontsPromptSettings();
                        AiUiPrefs.getInstance().setKbFontPromptEnable(kbFontsPromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbFontPromptMaxCount(kbFontsPromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbFontPromptTextEn(kbFontsPromptSettings.getAdoptionPromptText().getEn());
                        AiUiPrefs.getInstance().setKbFontPromptTextHi(kbFontsPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The raw switcher string is always stored. Input mode becomes 0 or 1 only when
                // the string matches AppConstants.languageSwitcherKey or
                // AppConstants.topBarIconName, ignoring case; any other value leaves the input
                // mode as it was.
                if (usersConfigModel.getKeyboardLanguageSwitcher() != null) {
                    LanguagePrefs.getInstance().setKeyboardLanguageSwitcher(usersConfigModel.getKeyboardLanguageSwitcher());
                    if(usersConfigModel.getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.languageSwitcherKey)){
                        ActiveLayouts.getInstance().setInputMode(0);
                    } else if(usersConfigModel.getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                        ActiveLayouts.getInstance().setInputMode(1);
                    }
                }

                if (usersConfigModel.getPreferredKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings kbLanguagePromptSettings = usersConfigModel.getPreferredKeyboardLayoutPromptSettings();
                        AiUiPrefs.getInstance().setKbPreferredLanguagesSelectedPromptEnable(kbLanguagePromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbPreferredLanguagesSelectedPromptMaxCount(kbLanguagePromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbPreferredLanguagesSelectedPromptTextEn(kbLanguagePromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(usersConfigModel.getKeyboardSessionEventSettings()!=null){
                    try {
                        // The enable flag is applied immediately so the
                        // isKeyboardSessionEventEnabled check further down reads the value just
                        // sent. When the server omits enable, that check uses the previously
                        // stored flag.
                        if(usersConfigModel.getKeyboardSessionEventSettings().isEnable()!=null){
                            KillSwitchPrefs.getInstance().setKeyboardSessionEventEnabled(usersConfigModel.getKeyboardSessionEventSettings().isEnable());
                            KillSwitchPrefs.getInstance().applyChanges();
                        }
                        if(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval()!=null){
                            // The new interval is compared with the stored one before the new
                            // value is stored, so the comparison sees the old value. Example:
                            // stored 30 and new 60 means the worker is stopped, a
                            // KEYBOARD_SESSION_EVENT work item is enqueued, and then 60 is stored.
                            // An equal value skips the stop and enqueue.
                            if(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval().intValue() != KbSessionEventPrefs.getInstance().getUploadInterval()){
                                KbSessionLogger.getInstance(context).stopWorker();
                                Utils.enqueueWork(DownloadKeys.KEYBOARD_SESSION_EVENT);
                            }
                            KbSessionEventPrefs.getInstance().setUploadInterval(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval());
                            KbSessionEventPrefs.getInstance().applyChanges();
                        }
                        // Runs whenever the session-event settings exist, even if they contain no
                        // enable key. An enabled flag starts the worker and schedules an upload; a
                        // disabled one stops the worker and enqueues the same work item as an
                        // interval change.
                        if(KillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()){
                            KbSessionLogger.getInstance(context).startWorker();
                            KbSessionLogger.getInstance(context).scheduleUpload();
                        }else{
                            KbSessionLogger.getInstance(context).stopWorker();
                            Utils.enqueueWork(DownloadKeys.KEYBOARD_SESSION_EVENT);
                        }
                        if(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadMaxFiles()!=null){
                            KbSessionEventPrefs.getInstance().setUploadMaxFiles(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadMaxFiles());
                        }
                        if(usersConfigModel.getKeyboardSessionEventSettings().getEventDataMemoryBufferSize()!=null){
                            KbSessionEventPrefs.getInstance().setMemoryBufferSize(usersConfigModel.getKeyboardSessionEventSettings().getEventDataMemoryBufferSize().intValue());
                        }
                        if (usersConfigModel.getKeyboardSessionEventSettings().getClientEventDataMemoryBufferSize() != null) {
                            // The client buffer size is stored as the maximum flush count, a
                            // different key from the event memory buffer size above.
                            KbSessionEventPrefs.getInstance().setMaxEventFlushCount(usersConfigModel.getKeyboardSessionEventSettings().getClientEventDataMemoryBufferSize());
                        }
                        if(usersConfigModel.getKeyboardSessionEventSettings().getEventHandlerSyncInterval()!=null){
                            KbSessionEventPrefs.getInstance().setForceUploadInterval(usersConfigModel.getKeyboardSessionEventSettings().getEventHandlerSyncInterval());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getUpdatePreferredKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings kbLanguagePromptSettings = usersConfigModel.getUpdatePreferredKeyboardLayoutPromptSettings();
                        AiUiPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptEnable(kbLanguagePromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptMaxCount(kbLanguagePromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptTextEn(kbLanguagePromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getSwitchKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings kbLanguagePromptSettings = usersConfigModel.getSwitchKeyboardLayoutPromptSettings();
                        AiUiPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsEnable(kbLanguagePromptSettings.isEnable());
                        AiUiPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsMaxCount(kbLanguagePromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsTextEn(kbLanguagePromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the English texts are stored. The kill switch is the last call, so if any
                // text object is missing, the cooling interval and the texts before it are saved
                // but the enable flag is not.
                if (usersConfigModel.getEnableKeyboardNotificationSettings() != null) {
                    try {

                        EnableKeyboardNotificationSettings enableKeyboardNotificationSettings = usersConfigModel.getEnableKeyboardNotificationSettings();
                        NotificationPrefs.getInstance().setEnableCoolingInterval(enableKeyboardNotificationSettings.getCoolingInterval());
                        NotificationPrefs.getInstance().setEnableTitle("en", enableKeyboardNotificationSettings.getTitle().getEn());
                        NotificationPrefs.getInstance().setEnableDismissText("en", enableKeyboardNotificationSettings.getDismissButtonText().getEn());
                        NotificationPrefs.getInstance().setEnableActionText("en", enableKeyboardNotificationSettings.getEnableButtonText().getEn());
                        NotificationPrefs.getInstance().setEnableMessage("en", enableKeyboardNotificationSettings.getDescription().getEn());
                        NotificationPrefs.getInstance().setNotificationKillSwitch(enableKeyboardNotificationSettings.getEnable());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getEnableContentUpdatePrompts() != null) {
                    KillSwitchPrefs.getInstance().setContentUpdatePromptsEnabled(usersConfigModel.getEnableContentUpdatePrompts());
                }
                if (usersConfigModel.getContentUpdatePromptsApiInterval() != null) {
                    AiUiPrefs.getInstance().setContentUpdatePromptsApiInterval(usersConfigModel.getContentUpdatePromptsApiInterval());
                }

                if (usersConfigModel.getLiveCricketScoreShareMessage() != null) {
                    CricketPrefs.getInstance().setScoreShareText(usersConfigModel.getLiveCricketScoreShareMessage());
                }

                if (usersConfigModel.getEnableKeyboardLayoutOptimization() != null) {
                    // Work happens only when the value differs from the stored one. The new value
                    // is applied immediately, and KeyboardSwitcher is told to re-optimise.
                    // setLayoutOptimisationFlag(true) is passed on a change in either direction,
                    // enabling or disabling.
                    if(usersConfigModel.getEnableKeyboardLayoutOptimization() != AiUiPrefs.getInstance().isEnableKeyboardLayoutOptimization()) {
                        AiUiPrefs.getInstance().setEnableKeyboardLayoutOptimization(usersConfigModel.getEnableKeyboardLayoutOptimization());
                        AiUiPrefs.getInstance().applyChanges();
                        KeyboardSwitcher.getInstance().setLayoutOptimisationFlag(true);
                    }
                }

                // The cricket and football prompt blocks share one try/catch. An exception in the
                // cricket part, such as a missing banner image URL, also skips the football
                // default URL below.
                try {
                    if (usersConfigModel.getEnableCricketScoreBarPromptSettings() != null) {
                        EnableCricketScoreBarPromptSettings promptSettings = usersConfigModel.getEnableCricketScoreBarPromptSettings();
                        if (promptSettings.getMaxCount() != null) {
                            CricketPrefs.getInstance().setMaxCount(promptSettings.getMaxCount());
                        }
                        if(promptSettings.getMinKBSessionCount() != null){
                            CricketPrefs.getInstance().setMinKbSessionCount(promptSettings.getMinKBSessionCount());
                        }
                        if(promptSettings.getRepeatInterval() != null) {
                            // The repeat and pre-match intervals are narrowed with intValue(). The
                            // other numeric fields are passed through as they are.
                            CricketPrefs.getInstance().setRepeatInterval(promptSettings.getRepeatInterval().intValue());
                        }
                        if (promptSettings.getPreMatchInterval() != null) {
                            CricketPrefs.getInstance().setPreMatchInterval(promptSettings.getPreMatchInterval().intValue());
                        }
                        if (promptSettings.getTextMaxLines() != null) {
                            CricketPrefs.getInstance().setTextMaxLines(promptSettings.getTextMaxLines());
                        }
                        if (promptSettings.getLogoURL() != null) {
                            CricketPrefs.getInstance().setLogoUrl(promptSettings.getLogoURL());
                        }
                        if (promptSettings.getDarkThemeLogoImageURL() != null) {
                            CricketPrefs.getInstance().setLogoUrlDark(promptSettings.getDarkThemeLogoImageURL());
                        }
                        if (promptSettings.getLightThemeLogoImageURL() != null) {
                            CricketPrefs.getInstance().setLogoUrlLight(promptSettings.getLightThemeLogoImageURL());
                        }
                        if (promptSettings.getBackgroundColor() != null) {
                            CricketPrefs.getInstance().setBackgroundColor(promptSettings.getBackgroundColor());
                        }
                        if (promptSettings.getTextColor() != null) {
                            CricketPrefs.getInstance().setPromptTextColor(promptSettings.getTextColor());
                        }
                        if (promptSettings.getText() != null) {
                            // The prompt text, CTA text and impression trackers are stored as Gson
                            // JSON text, each only when present.
                            String displayText = BobbleApp.getInstance().getGson().toJson(promptSettings.getText());
                            CricketPrefs.getInstance().setPromptText(displayText);
                        }

                        if (promptSettings.getCtaTextColor() != null) {
                            CricketPrefs.getInstance().setCtaTextColor(promptSettings.getCtaTextColor());
                        }
                        if (promptSettings.getCtaBackgroundColor() != null) {
                            CricketPrefs.getInstance().setCtaBackgroundColor(promptSettings.getCtaBackgroundColor());
                        }
                        if (promptSettings.getCtaText() != null) {
                            String ctaText = BobbleApp.getInstance().getGson().toJson(promptSettings.getCtaText());
                            CricketPrefs.getInstance().setCtaText(ctaText);
                        }
                        if (promptSettings.getImpressionTrackers() != null) {
                            String impressionTrackers = BobbleApp.getInstance().getGson().toJson(promptSettings.getImpressionTrackers());
                            CricketPrefs.getInstance().setImpressionTrackers(impressionTrackers);
                        }

                        if(promptSettings.getRepeatKBSessionCount() != null){
                            CricketPrefs.getInstance().setRepeatKbSessionCount(promptSettings.getRepeatKBSessionCount());
                        }
                        if(promptSettings.getPromptDisplayInterval() != null){
                            CricketPrefs.getInstance().setPromptDisplayInterval(promptSettings.getPromptDisplayInterval().intValue());
                        }

                        if(promptSettings.getEnablePromptSettings() != null){
                            // getBannerImageURL is not null-checked. If enablePromptSettings
                            // exists without it, the NullPointerException ends this try, and the
                            // football block below is skipped as well.
                            CricketPrefs.getInstance().setDefaultPromptDisplayUrl(promptSettings.getEnablePromptSettings().getBannerImageURL().getDefault());
                        }

                    }
                    if(usersConfigModel.getEnableFootballScoreBarPromptSettings() != null){
                        EnableCricketScoreBarPromptSettings promptSettings = usersConfigModel.getEnableFootballScoreBarPromptSettings();
                        if(promptSettings.getEnablePromptSettings() != null){
                            FootballPref.getInstance().setDefaultPromptDisplayUrl(promptSettings.getEnablePromptSettings().getBannerImageURL().getDefault());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(usersConfigModel.getCricketScoreBarCampaigns() != null){
                    // The campaign list is stored whole, as Gson JSON text, replacing the previous
                    // list.
                    String campaignDetailsData = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getCricketScoreBarCampaigns());
                    CricketPrefs.getInstance().setCampaignDetails(campaignDetailsData);
                }

                if(usersConfigModel.getKeyboardFontStickerSettings()!=null){
                    if(usersConfigModel.getKeyboardFontStickerSettings().isEnable()!=null) {
                        KillSwitchPrefs.getInstance().setFontStickerEnabled(usersConfigModel.getKeyboardFontStickerSettings().isEnable());
                    }
                }

                if(usersConfigModel.getEnableLiveCricketScoreBar()!=null){
                    KillSwitchPrefs.getInstance().setCricketScoreBarEnabled(usersConfigModel.getEnableLiveCricketScoreBar());
                }

                if (usersConfigModel.getCricketScoreBarBrandCampaignSettings()!=null) {
                    CricketScoreBarBrandCampaignSettings cricketScoreBarBrandCampaignSettings = usersConfigModel.getCricketScoreBarBrandCampaignSettings();
                    if(cricketScoreBarBrandCampaignSettings.getEnableBannerCampaigns()!=null) {
                        CricketPrefs.getInstance().setCampaignBannerEnabled(cricketScoreBarBrandCampaignSettings.getEnableBannerCampaigns());
                    }
                    if(cricketScoreBarBrandCampaignSettings.getEnableSidebarCampaigns()!=null) {
                        CricketPrefs.getInstance().setCampaignSidebarEnabled(cricketScoreBarBrandCampaignSettings.getEnableSidebarCampaigns());
                    }
                    if(cricketScoreBarBrandCampaignSettings.getRepeatSessionCount()!=null) {
                        CricketPrefs.getInstance().setCampaignSession(cricketScoreBarBrandCampaignSettings.getRepeatSessionCount());
                    }
                    if(cricketScoreBarBrandCampaignSettings.getDisplayInterval()!=null) {
                        // The display interval is multiplied by 1000 before storing; a server
                        // value of 30 is stored as 30000. The banner repeat interval below is
                        // multiplied the same way.
                        CricketPrefs.getInstance().setCampaignInterval(cricketScoreBarBrandCampaignSettings.getDisplayInterval().intValue()*1000);
                    }
                    if (cricketScoreBarBrandCampaignSettings.getRepeatBannerDisplayInterval() != null) {
                        CricketPrefs.getInstance().setCampaignBannerDisplayInterval(cricketScoreBarBrandCampaignSettings.getRepeatBannerDisplayInterval().intValue()*1000);
                    }
                }

                if(usersConfigModel.getLiveCricketScoreBarSettings()!=null){
                    LiveCricketScoreBarSettings liveCricketScoreBarSettings = usersConfigModel.getLiveCricketScoreBarSettings();
                    if(liveCricketScoreBarSettings.getBackgroundColor()!=null) {
                        CricketPrefs.getInstance().setLiveScorecardBg(liveCricketScoreBarSettings.getBackgroundColor());
                    }
                    if(liveCricketScoreBarSettings.getCricketScoreBarActions()!=null){
                        CricketScoreBarActions cricketScoreBarActions = liveCricketScoreBarSettings.getCricketScoreBarActions();
                        if (cricketScoreBarActions!=null) {
                            CricketDefaultDeeplink deeplinkMatchScore = cricketScoreBarActions.getMatchScoreClick();
                            if (deeplinkMatchScore!=null) {
                                String matchScoreDeeplink = BobbleApp.getInstance().getGson().toJson(deeplinkMatchScore);
                                CricketPrefs.getInstance().setMatchScoreDeeplink(matchScoreDeeplink);
                            }
                            CricketDefaultDeeplink deeplinkMatchStat = cricketScoreBarActions.getMatchStatsClick();
                            if (deeplinkMatchStat!=null) {
                                String matchStatsDeeplink = BobbleApp.getInstance().getGson().toJson(deeplinkMatchStat);
                                CricketPrefs.getInstance().setMatchStatsDeeplink(matchStatsDeeplink);
                            }
                            CricketDefaultDeeplink deeplinkScoreShare = cricketScoreBarActions.getScoreShare();
                            if (deeplinkScoreShare!=null) {
                                String scoreShareDeeplink = BobbleApp.getInstance().getGson().toJson(deeplinkScoreShare);
                                CricketPrefs.getInstance().setScoreShareDeeplink(scoreShareDeeplink);
                            }
                        }
                    }
                    if (liveCricketScoreBarSettings.getShareIconAnimationSettings() != null) {
                        ShareIconAnimationSettings shareIconAnimationSettings = liveCricketScoreBarSettings.getShareIconAnimationSettings();
                        if (shareIconAnimationSettings != null) {
                            // getRepeatSessionCount is unboxed into an int. The block has no
                            // try/catch, so a missing count in a present animation settings object
                            // would end call().
                            int shareAnimationSession = shareIconAnimationSettings.getRepeatSessionCount();
                            CricketPrefs.getInstance().setShareIconAnimationSession(shareAnimationSession);
                        }
                    }

                    // These three sub-objects are read from the raw response, not from the bound
                    // model, and stored as their JSON text. A value that is not an object makes
                    // getJSONObject throw, which skips the remaining sub-keys; CricketPrefs.apply
                    // below still runs.
                    try {
                        if (response.has("liveCricketScoreBarSettings")) {
                            JSONObject liveCricketScoreBar = response.getJSONObject("liveCricketScoreBarSettings");
                            if (liveCricketScoreBar.has("matchStats")) {
                                JSONObject matchStats = liveCricketScoreBar.getJSONObject("matchStats");
                                CricketPrefs.getInstance().setMatchStats(matchStats.toString());
                            }
                            if (liveCricketScoreBar.has("logoImage")) {
                                JSONObject logoImage = liveCricketScoreBar.getJSONObject("logoImage");
                                CricketPrefs.getInstance().setSideBarLogo(logoImage.toString());
                            }
                            if (liveCricketScoreBar.has("poweredBy")) {
                                JSONObject poweredBy = liveCricketScoreBar.getJSONObject("poweredBy");
                                CricketPrefs.getInstance().setPoweredBy(poweredBy.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CricketPrefs.getInstance().apply();
                }

                if(usersConfigModel.getLiveCricketScoreBarSettingDetails() != null){

                    if(usersConfigModel.getLiveCricketScoreBarSettingDetails().getEnable() != null){
                        CricketPrefs.getInstance().setDefaultIsBarEnabled(usersConfigModel.getLiveCricketScoreBarSettingDetails().getEnable());
                    }

                    if(usersConfigModel.getLiveCricketScoreBarSettingDetails().getName() != null){
                        CricketPrefs.getInstance().setSettingsName(usersConfigModel.getLiveCricketScoreBarSettingDetails().getName());
                    }

                }

                try{
                    // The premium icon, indicator text, badge, default bigmoji id, banner,
                    // features and SKU share one try/catch, so one failing getter skips every
                    // premium field after it.
                    if(usersConfigModel.getPremiumContentIconUrl() != null){
                        String iconUrl = usersConfigModel.getPremiumContentIconUrl();
                        AiUiPrefs.getInstance().setPermiumContentIconUrl(iconUrl);
                    }
                    if(usersConfigModel.getPremiumContentIndicatorDetails() != null){
                        if(usersConfigModel.getPremiumContentIndicatorDetails().getText() != null){
                            AiUiPrefs.getInstance().setPremiumContentIndicatorDetailsText(usersConfigModel.getPremiumContentIndicatorDetails().getText());
                        }
                    }
                    if (usersConfigModel.getPremiumFeatures() != null){
                        if(usersConfigModel.getPremiumFeatures().getMintXclusiveDiscountBadge() != null){
                            AiUiPrefs.getInstance().setMintXclusiveBadge(usersConfigModel.getPremiumFeatures().getMintXclusiveDiscountBadge());
                        }
                    }
                    if (usersConfigModel.getPremiumFeatures() != null){
                        if(usersConfigModel.getPremiumFeatures().getDefaultBigmojiContentId() != null){
                            String bigmojiId = usersConfigModel.getPremiumFeatures().getDefaultBigmojiContentId();
                            AiUiPrefs.getInstance().setDefaultBigmojiContentId(bigmojiId);
                        }
                    }

                    if (usersConfigModel.getPremiumBigmojiDetails() != null && usersConfigModel.getPremiumBigmojiDetails().getBannerDetails() != null) {
                        AiUiPrefs.getInstance().setBigmojiPackName(usersConfigModel.getPremiumBigmojiDetails().getBannerDetails().getText());
                        AiUiPrefs.getInstance().setBigmojiBannerUrl(usersConfigModel.getPremiumBigmojiDetails().getBannerDetails().getUrl());
                    }


                    if(usersConfigModel.getPremiumFeatures() != null) {

                        if(usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl() != null && usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl().getEn() != null){
                            AiUiPrefs.getInstance().setXclusivePricingBannerUrl(usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl().getEn());
                        }

                        if(usersConfigModel.getPremiumFeatures().getFeatures() != null){
                            String featureText = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getPremiumFeatures().getFeatures());
                            AiUiPrefs.getInstance().setFeatures(featureText);
                        }

                        if(usersConfigModel.getPremiumFeatures().getMintXclusiveSku() != null) {
                            AiUiPrefs.getInstance().setMintXclusiveSku(usersConfigModel.getPremiumFeatures().getMintXclusiveSku());
                            // The member flag is derived from the SKU: it is true only when the
                            // SKU equals "1", and any other SKU, including an empty one, stores
                            // false.
                            UserPrefs.getInstance().setUserExclusiveMember(usersConfigModel.getPremiumFeatures().getMintXclusiveSku().equalsIgnoreCase("1"));
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    if (usersConfigModel.getAppUpgradeDetails() != null) {
                        AppUpgradeDetails appUpgradeDetails = usersConfigModel.getAppUpgradeDetails();

                        // The upgrade fields are written in this order with no null checks on the
                        // nested disclaimer and page details. A missing nested object stops the
                        // block after the fields before it have been written.
                        AiUiPrefs.getInstance().setUpgradeSettingEnable(appUpgradeDetails.isEnable());

                        AiUiPrefs.getInstance().setUpgradeSettingDate(appUpgradeDetails.getDate());

                        AiUiPrefs.getInstance().setUpgradeUrl(appUpgradeDetails.getUrl());

                        AiUiPrefs.getInstance().setUpgradeDisclaimerText(appUpgradeDetails.getUpgradeDisclaimerDetails().getText());

                        AiUiPrefs.getInstance().setUpgradeDisclaimerButtonText(appUpgradeDetails.getUpgradeDisclaimerDetails().getUpgradeButtonText());

                        AiUiPrefs.getInstance().setUpgradePageText(appUpgradeDetails.getUpgradePageDetails().getText());

                        AiUiPrefs.getInstance().setUpgradePageButtonText(appUpgradeDetails.getUpgradePageDetails().getUpgradeButtonText());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    if (usersConfigModel.getAppUpdateDetails() != null) {

                        // Visibility of the update icon is stored before the list is searched, so
                        // it is saved even when no entry matches this device.
                        AiUiPrefs.getInstance().setVisibilityUpdateIcon(usersConfigModel.getAppUpdateDetails().isEnable());

                        UpdateSettings[] settings = usersConfigModel.getAppUpdateDetails().getUpdateSettings();
                        if (settings != null) {
                            String playStoreUrl = "";
                            String genericPlayStoreUrl = "";
                            int playStoreVersion = -1;
                            int genericPlayStoreVersion = -1;
                            // The loop scans every settings entry. An entry listing this device's
                            // manufacturer, ignoring case, sets the specific version and URL, and
                            // a later matching entry overwrites an earlier one. An entry listing
                            // "*" sets the generic pair. break only leaves the inner manufacturer
                            // loop, so the remaining entries are still checked.
                            for (UpdateSettings updateSettings :
                                    settings) {
                                String[] includeDeviceManufacturers = updateSettings.getIncludeDeviceManufacturers();
                                if (includeDeviceManufacturers != null) {
                                    for (String manufacturer : includeDeviceManufacturers) {
                                        if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                                            playStoreVersion = updateSettings.getLatestAppVersion();
                                            playStoreUrl = updateSettings.getUrl();
                                            break;
                                        } else if (manufacturer.equalsIgnoreCase("*")){
                                            genericPlayStoreVersion = updateSettings.getLatestAppVersion();
                                            genericPlayStoreUrl = updateSettings.getUrl();
                                        }
                                    }
                                }
                            }
                            // The specific pair is used only when its URL is non-empty and its
                            // version is not -1; otherwise the generic pair is used if it is
                            // complete. Example: with MANUFACTURER "foo", entries [*] v10 url A
                            // and [FOO] v12 url B store 12 and B; if no entry lists foo, 10 and A
                            // are stored. If neither pair is complete, nothing is stored.
                            if (!StringUtils2.isNotEmpty(playStoreUrl) || playStoreVersion == -1) {
                                if (StringUtils2.isNotEmpty(genericPlayStoreUrl) && genericPlayStoreVersion != -1) {
                                    AppPrefs.getInstance().setPlayStoreAppVersion(genericPlayStoreVersion);
                                    AppPrefs.getInstance().setPlayStoreUrl(genericPlayStoreUrl);
                                }
                            } else {
                                AppPrefs.getInstance().setPlayStoreAppVersion(playStoreVersion);
                                AppPrefs.getInstance().setPlayStoreUrl(playStoreUrl);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // The toss interval is applied right away; CricketPrefs is applied again at
                    // the end.
                    if(usersConfigModel.getCricketTossInterval() != null){
                        CricketPrefs.getInstance().setTossInterval(usersConfigModel.getCricketTossInterval());
                        CricketPrefs.getInstance().apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // All four mi-ads values are written together when the settings exist. Each
                    // getter runs inside the same try/catch, so a throw stops the rest of this
                    // block only.
                    MiAdsSettings miAdsSettings = usersConfigModel.getMiAdsSettings();
                    if(miAdsSettings!=null) {
                        KillSwitchPrefs.getInstance().setMiAdsEnabled(miAdsSettings.getEnable());
                        AdsPrefs.getInstance().setPrioritiesMiAds(miAdsSettings.getPrioritizeMIAds());
                        AdsPrefs.getInstance().setMaxMiAdsPerRequest(miAdsSettings.getMaxAdsPerRequest());
                        ApiCallPrefs.getInstance().setMiAdsRequestInterval(miAdsSettings.getRequestInterval());
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    MintAdsPlacementIds mintAdsPlacementIds = usersConfigModel.getMintAdsPlacementIds();
                    if(mintAdsPlacementIds != null){
                        AdsPrefs.getInstance().setMiAdsDefaultPlacementId(mintAdsPlacementIds.getDefault());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                if (usersConfigModel.getAppNextSDKPlacementIds() != null) {
                    AppNextSDKPlacementIds appNextSDKPlacementIds = usersConfigModel.getAppNextSDKPlacementIds();
                    // Each placement id is written only when present, so an id missing from the
                    // server response keeps the stored one.
                    if (appNextSDKPlacementIds.getAppRecommendationsCategoryApps() != null) {
                        AdsPlacementsPrefs.getInstance().setAppRecommendationsCategory(appNextSDKPlacementIds.getAppRecommendationsCategoryApps());
                    }
                    if (appNextSDKPlacementIds.getAppRecommendationsSuggestedApps() != null) {
                        AdsPlacementsPrefs.getInstance().setAppRecommendationsSuggestedApps(appNextSDKPlacementIds.getAppRecommendationsSuggestedApps());
                    }
                    if (appNextSDKPlacementIds.getEmojiRowIconAdsAppRecommendations() != null) {
                        AdsPlacementsPrefs.getInstance().setEmojiRowIconAdsAppRecommendations(appNextSDKPlacementIds.getEmojiRowIconAdsAppRecommendations());
                    }
                    if (appNextSDKPlacementIds.getAppRecommendationsBanner() != null) {
                        AdsPlacementsPrefs.getInstance().setEmojiRowBannerAds(appNextSDKPlacementIds.getAppRecommendationsBanner());
                    }
                    if (appNextSDKPlacementIds.getAppRecommendationsTopBanner() != null) {
                        AdsPlacementsPrefs.getInstance().setHorizontalScrollBannerAds(appNextSDKPlacementIds.getAppRecommendationsTopBanner());
                    }
                    if (appNextSDKPlacementIds.getEmojiRowIconAdsPrefetch() != null) {
                        AdsPlacementsPrefs.getInstance().setPrefetchAds(appNextSDKPlacementIds.getEmojiRowIconAdsPrefetch());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsBrowser() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsBrowserKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsBrowser());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsLauncher() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsLauncherKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsLauncher());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPlayStore() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPlaystoreKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPlayStore());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetch() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPrefetchKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetch());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsThirdPartyStore() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsThirdPartyStoreKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsThirdPartyStore());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchBrowerKb() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPrefetchBrowserKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchBrowerKb());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchLauncherKb() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPrefetchLauncherKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchLauncherKb());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchPlaystoreKb() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPrefetchPlayStoreKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchPlaystoreKb());
                    }

                    if(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb() != null){
                        AdsPlacementsPrefs.getInstance().setSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb(appNextSDKPlacementIds.getSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb());
                    }

                }

                if (usersConfigModel.getAppStorePackages() != null) {
                    AppPackageRegistry.getInstance().setAppStoresPackageList(usersConfigModel.getAppStorePackages());
                }
                if (usersConfigModel.getLauncherAppPackages() != null) {
                    AppPackageRegistry.getInstance().setLauncherPackageList(usersConfigModel.getLauncherAppPackages());
                }
                if (usersConfigModel.getAppRecommendationPageSettings() != null) {
                    // The whole recommendation-page settings object is stored as Gson JSON text
                    // before deleteUnusedCategory runs. The two banner values are then stored as
                    // separate prefs.
                    AdsPrefs.getInstance().setAdsServerResponse(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getAppRecommendationPageSettings()));
                    AppNextCachedAds.getInstance().deleteUnusedCategory();

                    AdsPrefs.getInstance().setFetchedTopBannerAdsTimeInterval(usersConfigModel.getAppRecommendationPageSettings().getAppNextBannerAdsRequestInterval());
                    AdsPrefs.getInstance().setFetchedTopBannerMaxAds(usersConfigModel.getAppRecommendationPageSettings().getAppNextBannerMaxAds());
                }

                if (usersConfigModel.getSmartComposeSettings() != null) {
                    SmartComposePrefs.getInstance().setSmartComposeSettings(usersConfigModel.getSmartComposeSettings());
                }

                if (usersConfigModel.getEmojiRowIconSettings() != null ) {
                    EmojiRowAdsStaticIconSettings emojiRowAdsStaticIconSettings = usersConfigModel.getEmojiRowIconSettings();

                    // The enable flag is stored when present. Icons are downloaded only when it is
                    // true and both the light and dark URLs exist; otherwise the earlier icons
                    // stay.
                    if (emojiRowAdsStaticIconSettings.getEnable() != null) {
                        KillSwitchPrefs.getInstance().setStaticAdLayoutEmojiNumRowEnabled(emojiRowAdsStaticIconSettings.getEnable());
                    }

                    if (emojiRowAdsStaticIconSettings.getEnable() != null && emojiRowAdsStaticIconSettings.getEnable() &&
                            emojiRowAdsStaticIconSettings.getIconURLs() != null ) {
                            BunnyIconURLs bunnyIconURLs = emojiRowAdsStaticIconSettings.getIconURLs();
                            if (bunnyIconURLs.getDark() != null && bunnyIconURLs.getLight() != null) {
                                EmojiNumberRowView.downloadStaticAdIcons(bunnyIconURLs.getLight(), bunnyIconURLs.getDark());
                            }
                       }
                }

                if (usersConfigModel.getEmojiRowIconAdsSettings() != null) {
                    EmojiRowIconAdsSettings emojiRowIconAdsSettings = usersConfigModel.getEmojiRowIconAdsSettings();

                    if (emojiRowIconAdsSettings.getEnable() != null) {
                        KillSwitchPrefs.getInstance().setAdLayoutEmojiNumRowEnabled(emojiRowIconAdsSettings.getEnable());
                    }

                    // The fetch interval is narrowed with intValue(). The maximum icon count and
                    // suggested-ads count are stored as they are, each only when present.
                    if (emojiRowIconAdsSettings.getAdsFetchInterval() != null) {
                        AdsPrefs.getInstance().setFetchedTimeInterval(emojiRowIconAdsSettings.getAdsFetchInterval().intValue());
                    }

                    if (emojiRowIconAdsSettings.getMaxIconAds() != null) {
                        AdsPrefs.getInstance().setMaxIconAds(emojiRowIconAdsSettings.getMaxIconAds());
                    }

                    if (emojiRowIconAdsSettings.getAdsFetchInterval() != null) {
                        AdsPrefs.getInstance().setFetchedTimeInterval(emojiRowIconAdsSettings.getAdsFetchInterval().intValue());
                    }

                    if (emojiRowIconAdsSettings.getCountSuggestedAds() != null) {
                        AdsPrefs.getInstance().setMaxSuggestedAds(emojiRowIconAdsSettings.getCountSuggestedAds());
                    }
                }

                if (usersConfigModel.getCreateBobbleHeadPromptSettings() != null) {
                    CreateBobbleHeadPromptSettings createBobbleHeadPromptSettings = usersConfigModel.getCreateBobbleHeadPromptSettings();
                    if (createBobbleHeadPromptSettings != null) {
                        if (createBobbleHeadPromptSettings.getMaxCount() != null) {
                            AiUiPrefs.getInstance().setKbS2HeadUpdatePromptMaxCount(createBobbleHeadPromptSettings.getMaxCount());
                        }
                        // Only the new-user text is stored. It is serialized with Gson, and both
                        // the text object and its newUser part must be non-null.
                        if(createBobbleHeadPromptSettings.getPromptText()!=null && createBobbleHeadPromptSettings.getPromptText().getNewUser()!=null){
                            String newUserPromptText = BobbleApp.getInstance().getGson().toJson(createBobbleHeadPromptSettings.getPromptText().getNewUser());
                            AiUiPrefs.getInstance().setKbS2HeadPromptTextEn(newUserPromptText);
                        }
                        if(createBobbleHeadPromptSettings.getEnable()!=null){
                            KillSwitchPrefs.getInstance().setS2PromptHeadEnabled(createBobbleHeadPromptSettings.getEnable());
                        }
                    }
                }

                if (usersConfigModel.getCreateBobbleHeadSettings() != null) {
                    CreateBobbleHeadSettings createBobbleHeadSettings = usersConfigModel.getCreateBobbleHeadSettings();
                    if (createBobbleHeadSettings.getLoadingScreenTimeout() != null) {
                        StickerPrefs.getInstance().setLoadingScreenTimeout(createBobbleHeadSettings.getLoadingScreenTimeout());
                    }
                    if (createBobbleHeadSettings.getRequestTimeout() != null) {
                        StickerPrefs.getInstance().setRequestTimeout(createBobbleHeadSettings.getRequestTimeout());
                    }
                }

                if (usersConfigModel.getCreateHeadContentPackBannerUrl() != null) {
                    StickerPrefs.getInstance().setStickerBannerPref(usersConfigModel.getCreateHeadContentPackBannerUrl());
                }

                if (usersConfigModel.getEnableHeadCreation() != null) {
                    KillSwitchPrefs.getInstance().setS2HeadEnabled(usersConfigModel.getEnableHeadCreation());
                }

                if(usersConfigModel.getDefaultStickerWatermarkDetails() != null) {
                    DefaultStickerWatermarkDetails defaultStickerWatermarkDetails = usersConfigModel.getDefaultStickerWatermarkDetails();
                    if(defaultStickerWatermarkDetails.getUrl() != null) {
                        String watermarkUrl = defaultStickerWatermarkDetails.getUrl();
                        StickerPrefs.getInstance().setStickerWatermarkPosition(watermarkUrl);
                        // Coordinates are read only when the watermark URL is present. X, y and
                        // width are each written only when non-null, so a partial position updates
                        // just the values it contains.
                        if(defaultStickerWatermarkDetails.getPosition() != null) {
                            Position position = defaultStickerWatermarkDetails.getPosition();
                            if(position != null) {
                                Float left = position.getX();
                                if(left != null ) {
                                    StickerPrefs.getInstance().setStickerWatermarkXPosition(left);
                                }
                                Float top = position.getY();
                                if(top != null ) {
                                    StickerPrefs.getInstance().setStickerWatermarkYPosition(top);
                                }
                                Float width = position.getWidth();
                                if(width != null ) {
                                    StickerPrefs.getInstance().setStickerWatermarkWidthPosition(width);
                                }
                            }
                        }
                    }
                }

                if(usersConfigModel.getEnableMovieGifs() != null) {
                    KillSwitchPrefs.getInstance().setMovieGifEnabled(usersConfigModel.getEnableMovieGifs());
                }

                if (usersConfigModel.getEnableCrashlytics() != null) {
                    KillSwitchPrefs.getInstance().setCrashlyticsEnabled(usersConfigModel.getEnableCrashlytics());
                    // The kill switch is applied before the setup call on the next line, so setup
                    // runs after the new flag is written rather than after the batch apply at the
                    // end.
                    KillSwitchPrefs.getInstance().applyChanges();
                    Utils.setupCrashlytics();
                }

                if(usersConfigModel.getContextualNudgeSettings() != null) {
                    ContextualNudgeSettings contextualNudgeSettings = usersConfigModel.getContextualNudgeSettings();
                    if(contextualNudgeSettings != null) {
                        // isEnable is stored whenever the settings exist; the name is stored only
                        // when non-null.
                        AdsPrefs.getInstance().setContextualPromptServerSettingEnabled(contextualNudgeSettings.isEnable());
                        if(contextualNudgeSettings.getName() != null){
                            AdsPrefs.getInstance().setContextualPromptServerSettingName(contextualNudgeSettings.getName());
                        }
                    }
                }

                if(usersConfigModel.getEnableAIModelWordPrediction() != null) {
                    KillSwitchPrefs.getInstance().setAiModelWordPredictionEnabled(usersConfigModel.getEnableAIModelWordPrediction());
                }

                if (usersConfigModel.getInternalAdsSettings() != null) {
                    // The enable flag is stored whenever the internal-ads settings exist. The API
                    // timeout is stored only when present.
                    KillSwitchPrefs.getInstance().setBobbleAdsEnabled(usersConfigModel.getInternalAdsSettings().getEnable());
                    if(usersConfigModel.getInternalAdsSettings().getApiRequestTimeout() != null) {
                        ApiCallPrefs.getInstance().setBobbleAdsApiTimeOut(usersConfigModel.getInternalAdsSettings().getApiRequestTimeout());
                    }
                }

                if(usersConfigModel.getTransparentGifSharingSettings() != null) {
                    StickerPrefs.getInstance().setTransparentGifSharingSettings(usersConfigModel.getTransparentGifSharingSettings());
                }

                if(usersConfigModel.getConsentWithdrawalTime() != null) {
                    UserPrefs.getInstance().setConsentWithdrawalTime(usersConfigModel.getConsentWithdrawalTime());
                }

                if(usersConfigModel.getBrowserAdsSettings() != null) {
                    // Each of these ad settings is stored as a Gson JSON string, replacing the
                    // earlier text whenever the server sends the object.
                    AdsPrefs.getInstance().setBrowserAdsSetting(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getBrowserAdsSettings()));
                }

                if(usersConfigModel.getLauncherAppAdsSettings() != null) {
                    AdsPrefs.getInstance().setLauncherAdsSetting(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getLauncherAppAdsSettings()));
                }

                if(usersConfigModel.getAppStoreAdsSettings() != null) {
                    AdsPrefs.getInstance().setAppStoreAdsSetting(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getAppStoreAdsSettings()));
                }

                if(usersConfigModel.getPlayStoreAdsSettings() != null) {
                    AdsPrefs.getInstance().setPlayStoreAdsSetting(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getPlayStoreAdsSettings()));
                }

                if(usersConfigModel.getContactsAdsSettings() != null) {
                    AdsPrefs.getInstance().setLocalContactSetting(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContactsAdsSettings()));
                }

                if(usersConfigModel.getBigmojiSuggestionDrawerDetails() != null) {
                    try {
                        BigmojiSuggestionDrawerDetails bigmojiSuggestionDrawerDetails = usersConfigModel.getBigmojiSuggestionDrawerDetails();
                        // The enable flag is always stored when the details exist. The five
                        // content counts are stored only when enabled, so disabling keeps the
                        // counts from an earlier response.
                        KillSwitchPrefs.getInstance().setBigmogiSuggestionDrawerEnabled(bigmojiSuggestionDrawerDetails.getEnable());
                        if(bigmojiSuggestionDrawerDetails.getEnable()) {
                            ContentDetails contentDetails = bigmojiSuggestionDrawerDetails.getContentDetails();
                            AiUiPrefs.getInstance().setNumberOfContentOnEmojiPanel(contentDetails.getNumContents());
                            AiUiPrefs.getInstance().setNumberOfEmojisOnEmojiPanel(contentDetails.getNumBigmojis());
                            AiUiPrefs.getInstance().setNumberOfStickersOnEmojiPanel(contentDetails.getNumStickers());
                            AiUiPrefs.getInstance().setNumberOfGifsOnEmojiPanel(contentDetails.getNumGifs());
                            AiUiPrefs.getInstance().setDefaultContentPageLimit(contentDetails.getDefaultPageLimit());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (usersConfigModel.getKeyboardFontSettings() != null) {
                        // The fetch interval is stored whenever font settings exist, inside its
                        // own try/catch.
                        ApiCallPrefs.getInstance().setFontApiRequestInterval(usersConfigModel.getKeyboardFontSettings().getFontFetchInterval());
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }

                if (usersConfigModel.getEnableEmojiSuggestionPersonalization() != null) {
                    EmojiDataStoreHelper.INSTANCE.setEnableEmojiSuggestionPersonalization(usersConfigModel.getEnableEmojiSuggestionPersonalization());
                }

                if (usersConfigModel.getLastTopBarIcon() != null) {
                    AiUiPrefs.getInstance().setLastTopBarIcon(usersConfigModel.getLastTopBarIcon());
                }

                if (usersConfigModel.getSoundBarSettings() != null) {
                    try {
                        SoundBarSettings soundBarSettings = usersConfigModel.getSoundBarSettings();
                        // The kill switch and default state are written first. The rest of the
                        // chain dereferences nested objects without checks, so a missing one, such
                        // as tutorial settings, stops the block partway through.
                        KillSwitchPrefs.getInstance().setMiMusicBarEnabled(soundBarSettings.isEnable());
                        MiMusicPrefs.getInstance().setMusicBarEnableDefaultSetting(soundBarSettings.isDefaultState());
                        MiMusicPrefs.getInstance().setPasueStateMaxTime(soundBarSettings.getPausedStateVisbilitySettings().getMaxTime());
                        MiMusicPrefs.getInstance().setPasueStateMaxConsecutiveSessions(soundBarSettings.getPausedStateVisbilitySettings().getMaxConsecutiveSessions());
                        MiMusicPrefs.getInstance().setMinimumIntialSessionDuration(soundBarSettings.getTutorialSettings().getShowInitial().getMinIntialSessionDuration());
                        MiMusicPrefs.getInstance().setShowOnHideMinimumConsecutiveSessions(soundBarSettings.getTutorialSettings().getShowOnHide().getMinConsecutiveSessions());
                        MiMusicPrefs.getInstance().setShowOnHideFrequency(soundBarSettings.getTutorialSettings().getShowOnHide().getFrequency());
                        MiMusicPrefs.getInstance().setLingerTimer(soundBarSettings.getTutorialSettings().getLingerTime().intValue());
                        MiMusicPrefs.getInstance().setDismissTextEn(soundBarSettings.getDismissText().getEn());
                        MiMusicPrefs.getInstance().setSettingRedirectTextEn(soundBarSettings.getSettingRedirectText().getEn());
                        MiMusicPrefs.getInstance().setSettingRedirectTextEn(soundBarSettings.getSettingRedirectText().getEn());
                        MiMusicPrefs.getInstance().setMusicMinimumSupportVersion(soundBarSettings.getMusicAppFilters().getMinimumSupportVersion());
                        MiMusicPrefs.getInstance().setMusicMinimumSupportVersionCode(soundBarSettings.getMusicAppFilters().getMinimumSupportVersionCode());
                        MiMusicPrefs.getInstance().setMusicAppPackageName(soundBarSettings.getMusicAppFilters().getPackageName());
                        MiMusicPrefs.getInstance().setSettingTutorialPromptTextEn(soundBarSettings.getSoundBarTutorialPromptSettings().getText().getEn());
                        MiMusicPrefs.getInstance().setSettingTutorialPromptInterval(soundBarSettings.getSoundBarTutorialPromptSettings().getMusicAppSessions());
                        MiMusicPrefs.getInstance().setMiMusicIconOnTopbar(soundBarSettings.getShowMusicIconOnTopBar());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (usersConfigModel.getSoundBarPromptSettings() != null) {
                        MiMusicPrefs.getInstance().setMiMusicPromptEnable(usersConfigModel.getSoundBarPromptSettings().isEnable());
                        MiMusicPrefs.getInstance().setMusicPromptTextEn(usersConfigModel.getSoundBarPromptSettings().getAdoptionPromptText().getEn());
                        MiMusicPrefs.getInstance().setMusicPromptMaxCount(usersConfigModel.getSoundBarPromptSettings().getMaxCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getEmojiRowBigmojiAnimationSettings() != null) {
                        KillSwitchPrefs.getInstance().setEmojiRowBigmojiAnimationEnabled(usersConfigModel.getEmojiRowBigmojiAnimationSettings().isEnable());
                        // The four animation values are narrowed with intValue(). The visibility
                        // and animation settings objects must both be present, or the block stops
                        // after the kill switch is set.
                        EmojiDataStoreHelper.INSTANCE.setEmojiLastIconMaxClickCount(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getMaxAdditionalEmojiIconClicks().intValue());
                        EmojiDataStoreHelper.INSTANCE.setEmojiAnimationDurationForKbSession(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getAnimationSettings().getDurationMs().intValue());
                        EmojiDataStoreHelper.INSTANCE.setEmojiAnimationSessionGap(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getSessionGap().intValue());
                        EmojiDataStoreHelper.INSTANCE.setEmojiAnimationTypedCountForKbSession(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getTypedWords().intValue());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getContentIconApiRequestInterval() != null) {
                        ApiCallPrefs.getInstance().setContentIconsApiRequestInterval(usersConfigModel.getContentIconApiRequestInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getWordSuggestionSettings() != null) {
                        // Only the first custom-settings entry is used, and only its first
                        // languages entry. An empty or null array skips them and keeps the stored
                        // custom values.
                        CustomSettings[] customSettings = usersConfigModel.getWordSuggestionSettings().getCustomSettings();
                        if (customSettings != null && customSettings.length != 0) {
                            SuggestionStripPrefs.getInstance().setCustomNumSuggestions(customSettings[0].getNumSuggestions());
                            SuggestionStripPrefs.getInstance().setShowTypedTextInSuggestions(customSettings[0].isShowTypedTextInSuggestions());
                            Languages[] languages = customSettings[0].getLanguages();
                            if (languages != null && languages.length != 0) {
                                SuggestionStripPrefs.getInstance().setSuggestionLanguageCodes(languages[0].getCodes());
                                SuggestionStripPrefs.getInstance().setSuggestionLanguageLayouts(languages[0].getLayouts());
                            }
                        }
                        // The default settings and their font size object are not null-checked. If
                        // either is missing, everything after the custom settings is skipped,
                        // including the hash comparison below.
                        DefaultSettings defaultSettings = usersConfigModel.getWordSuggestionSettings().getDefaultSettings();
                        SuggestionStripPrefs.getInstance().setAdaptiveCharacterSpacingStepInterval(defaultSettings.getAdaptiveCharacterSpacingStepInterval());
                        SuggestionStripPrefs.getInstance().setAlphabetHiddenSuggestionCountThreshold(defaultSettings.getAlphabetHiddenSuggestionCountThreshold());
                        SuggestionStripPrefs.getInstance().setMaxFontSize(defaultSettings.getFontSize().getMax());
                        SuggestionStripPrefs.getInstance().setMinFontSize(defaultSettings.getFontSize().getMin());
                        SuggestionStripPrefs.getInstance().setDefaultNumSuggestions(defaultSettings.getNumSuggestions());
                        SuggestionStripPrefs.getInstance().setShowTypedTextInSuggestionsDefault(defaultSettings.isShowTypedTextInSuggestions());
                        SuggestionStripPrefs.getInstance().setSuggestionAlgorithmPriority(defaultSettings.getSuggestionAlgorithmPriority());

                        String suggestionSettingsJson = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getWordSuggestionSettings());
                        // The MD5 hex of the whole settings JSON is serialized again by Gson, so
                        // the stored value is a quoted JSON string. The stored hash is produced
                        // the same way, so the comparison stays consistent. The updated flag is
                        // set to true only when the hash changes; nothing in this method sets it
                        // back to false.
                        String responseString = BobbleApp.getInstance().getGson().toJson(Utils.md5Hex(suggestionSettingsJson));

                        if (!responseString.equalsIgnoreCase(SuggestionStripPrefs.getInstance().getResponseMd5Hash())) {
                            SuggestionStripPrefs.getInstance().setSuggestionResponseUpdated(true);
                            SuggestionStripPrefs.getInstance().setResponseMd5Hash(responseString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getEnableWFSTTransliteration() != null) {

                        // The old value is read before the write so that a change can be detected.
                        // The broadcast is sent only on an actual change, and setPackage limits it
                        // to this app's own package.
                        boolean oldValue = KillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
                        boolean newValue = usersConfigModel.getEnableWFSTTransliteration();

                        if (oldValue != newValue) {
                            KillSwitchPrefs.getInstance().setWfstTransliterationEnabled(newValue);
                            Intent intent = new Intent("com.wfst.killswitch.changed");
                            intent.putExtra("killswitch_new_value", newValue);
                            intent.setPackage(BobbleApp.getInstance().getPackageName());
                            BobbleApp.getInstance().sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if(usersConfigModel.getDefaultTransliterationAlgorithmPreferenceOrder() != null){
                        LanguagePrefs.getInstance().setDefaultTransliterationOrder(usersConfigModel.getDefaultTransliterationAlgorithmPreferenceOrder());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }



                try {
                    // Most drawer settings are nested objects used without null checks, so a
                    // missing object stops the block at that point.
                    if (usersConfigModel.getContentSuggestionDrawerSettings() != null) {
                        ContentSuggestionDrawerSettings contentSettings = usersConfigModel.getContentSuggestionDrawerSettings();
                        KillSwitchPrefs.getInstance().setContentSuggestionDrawerEnabled(contentSettings.isEnable());
                        ContentPrefs.getInstance().setContentIconIndicatorEnabled(contentSettings.getIndicatorIconContentTypes().isEnableContent());
                        ContentPrefs.getInstance().setPoptextIconIndicatorEnabled(contentSettings.getIndicatorIconContentTypes().isEnablePoptext());
                        ContentPrefs.getInstance().setSuggestionDrawerDefaultSetting(contentSettings.getSettingsPage().isDefaultSetting());
                        ContentPrefs.getInstance().setSuggestionDrawerDisplaySetting(contentSettings.getSettingsPage().isEnableDisplay());
                        ContentPrefs.getInstance().setSuggestionDrawerPaginationLimit(contentSettings.getPaginationDetails().getLimit());
                        ContentPrefs.getInstance().setRetainAfterContentShare(contentSettings.isRetainAfterContentShare());
                        ContentPrefs.getInstance().setIndicatorHostAnimatedSticker(contentSettings.getIndicatorIconContentHosts().getAnimatedSticker());
                        ContentPrefs.getInstance().setIndicatorHostSticker(contentSettings.getIndicatorIconContentHosts().getSticker());
                        if(contentSettings.getAutoOpenKeywords()!=null) {
                            String displayText = BobbleApp.getInstance().getGson().toJson(contentSettings.getAutoOpenKeywords());
                            // The whole JSON text is lowercased, including any keys and quoting,
                            // so readers see lowercase keywords.
                            ContentPrefs.getInstance().setAutoOpenSdv2Keywords(displayText.toLowerCase());
                        }
                        if(contentSettings.isEnableSuggestionDrawerV3()!=null){
                            KillSwitchPrefs.getInstance().setContentSuggestionDrawerV3Enabled(contentSettings.isEnableSuggestionDrawerV3());
                        }
                        if (contentSettings.getAspectRatio() != null) {
                            ContentPrefs.getInstance().setContentSuggestionAspectRatio(contentSettings.getAspectRatio());
                        }
                        // Keyboard prompt settings are handled only inside the drawer block. They
                        // are ignored when contentSuggestionDrawerSettings is absent or when an
                        // earlier getter in that block throws.
                        if (usersConfigModel.getKeyboardPromptsSettings()!=null) {
                            if(usersConfigModel.getKeyboardPromptsSettings().getRequestInterval()!=null)
                                ApiCallPrefs.getInstance().setKeyboardPromptCallTimestamp(usersConfigModel.getKeyboardPromptsSettings().getRequestInterval());

                            if(usersConfigModel.getKeyboardPromptsSettings().getEnable()!=null)
                                KillSwitchPrefs.getInstance().setKeyboardPromptEnabled(usersConfigModel.getKeyboardPromptsSettings().getEnable());

                            if(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts()!=null) {
                                ContextualPrompts contextualPrompts = usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts();
                                KillSwitchPrefs.getInstance().setTypedPromptsEnabled(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getEnableTypedPrompts());
                                KillSwitchPrefs.getInstance().setUntypedPromptsEnabled(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getEnableUntypedPrompts());
                                KillSwitchPrefs.getInstance().setWebviewDismissedOnClickOutside(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getWebviewDismissedOnClickOutside());
                                AppPrefs.getInstance().setContextualPromptsDisplayInterval(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getDisplayInterval());
                                WebViewSearchPrefs.Companion.getInstance().setShortUrlGeneratorTimeOut(contextualPrompts.getShortURLGeneratorTimeout());
                                if(contextualPrompts.getProductShareMessage()!=null) {
                                    WebViewSearchPrefs.Companion.getInstance().setShareMessage(contextualPrompts.getProductShareMessage());
                                }
                                WebViewSearchPrefs.Companion.getInstance().setUtmCampaign(contextualPrompts.getUtmCampaign());
                                WebViewSearchPrefs.Companion.getInstance().setUtmMedium(contextualPrompts.getUtmMedium());
                                WebViewSearchPrefs.Companion.getInstance().setUtmSource(contextualPrompts.getUtmSource());
                                KillSwitchPrefs.getInstance().setShortUrlCreationEnabled(contextualPrompts.getEnableShortURLCreation());
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getSendInstalledAppNames() != null) {
                        AppPrefs.getInstance().setSentInstalledAppNames(usersConfigModel.getSendInstalledAppNames());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getAutoOpenSuggestionDrawerSettingDetails() != null) {

                        AutoOpenSuggestionDrawerSettingDetails autoOpenSuggestionDrawerSettingDetails = usersConfigModel.getAutoOpenSuggestionDrawerSettingDetails();
                        // The same enable value goes to the keyboard setting and to the prompt
                        // prefs, and the setting name is stored next to them.
                        KeyboardSettings2.setBooleanSetting("auto_open_sd", autoOpenSuggestionDrawerSettingDetails.isEnable(),true);
                        PromptPrefs.getInstance().setDefaultAutoOpenSdEnabled(autoOpenSuggestionDrawerSettingDetails.isEnable());
                        PromptPrefs.getInstance().setAutoOpenSuggestionDrawerSettingDetails(autoOpenSuggestionDrawerSettingDetails.getName());

                    }

                    // The internal placement ids share a try/catch with the auto-open block. A
                    // throw there skips all of them, and each id here is written only when
                    // present.
                    if (usersConfigModel.getInternalAdsPlacementIds() != null) {

                        InternalAdsPlacementIds internalAdsPlacementIds = usersConfigModel.getInternalAdsPlacementIds();
                        if (internalAdsPlacementIds.getQuickSearchAppstoreKb() != null) {
                            AdsPlacementsPrefs.getInstance().setBobbleQuickSeachAppstoreKb(internalAdsPlacementIds.getQuickSearchAppstoreKb());
                        }
                        if (internalAdsPlacementIds.getQuickSearchPlaystoreKb() != null) {
                            AdsPlacementsPrefs.getInstance().setBobbleQuickSearchPlayStoreKb(internalAdsPlacementIds.getQuickSearchPlaystoreKb());
                        }
                        if (internalAdsPlacementIds.getQuickSearchBrowserKb() != null) {
                            AdsPlacementsPrefs.getInstance().setBobbleQuickSearchBrowserKb(internalAdsPlacementIds.getQuickSearchBrowserKb());
                        }
                        if (internalAdsPlacementIds.getQuickSearchLauncherKb() != null) {
                            AdsPlacementsPrefs.getInstance().setBobbleQuickSearchLauncherKb(internalAdsPlacementIds.getQuickSearchLauncherKb());
                        }
                        if (internalAdsPlacementIds.getContactSearchKb() != null) {
                            AdsPlacementsPrefs.getInstance().setContactsSearchKb(internalAdsPlacementIds.getContactSearchKb());
                        }
                        if (internalAdsPlacementIds.getKbPromptsPlacementId() != null) {
                            AdsPlacementsPrefs.getInstance().setKbPromptsPlacementId(internalAdsPlacementIds.getKbPromptsPlacementId());
                        }
                        if (internalAdsPlacementIds.getFootballScoreBar() != null) {
                            AdsPlacementsPrefs.getInstance().setFootballScoreBarKb(internalAdsPlacementIds.getFootballScoreBar());
                        }
                        if (internalAdsPlacementIds.getCricketScoreBar() != null) {
                            AdsPlacementsPrefs.getInstance().setCricketScoreBarKb(internalAdsPlacementIds.getCricketScoreBar());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getContactSyncSettings() != null) {

                        ContactSyncSettings contactSyncSettings = usersConfigModel.getContactSyncSettings();
                        // The sync flag and interval are stored together; there is no per-field
                        // null test.
                        KillSwitchPrefs.getInstance().setContactSyncEnabled(contactSyncSettings.getEnable());
                        ContactPrefs.getInstance().setContactSyncedTimeInterval(contactSyncSettings.getContactSyncInterval());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    if (usersConfigModel.getKeyboardLanguageSettings() != null) {
                        // The language timeout and both contact package lists share one try/catch,
                        // so a failure in the first skips the two lists.
                        LanguagePrefs.getInstance().setApiRequestTimeout(usersConfigModel.getKeyboardLanguageSettings().getApiRequestTimeout());
                    }

                    if (usersConfigModel.getContactAppRedirectPackages() != null) {
                        AppPackageRegistry.getInstance().setContactAppRedirectPackages(usersConfigModel.getContactAppRedirectPackages());
                    }

                    if (usersConfigModel.getContactAppDoneActionPackageList() != null){
                        AppPackageRegistry.getInstance().setContactAppDoneMaskedList(usersConfigModel.getContactAppDoneActionPackageList());
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getStoriesTopBarIconSettings() != null) {

                        StoriesTopBarIconSettings storiesTopBarIconSettings = usersConfigModel.getStoriesTopBarIconSettings();
                        // The icon object is not null-checked, so a settings object without an
                        // icon stores the enable flags but not the icon URLs.
                        KillSwitchPrefs.getInstance().setSotdEnabled(storiesTopBarIconSettings.getEnable());
                        AiUiPrefs.getInstance().setCanOpenInSotdView(storiesTopBarIconSettings.getOpenInSOTDView());
                        AiUiPrefs.getInstance().setKbSotdDarkIcon(storiesTopBarIconSettings.getIcon().getDarkThemeUrl());
                        AiUiPrefs.getInstance().setKbSotdLightIcon(storiesTopBarIconSettings.getIcon().getLightTheme());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getStoriesPromptSettings() != null) {

                        StoriesPromptSettings storiesPromptSettings = usersConfigModel.getStoriesPromptSettings();
                        AiUiPrefs.getInstance().setKbSotdPromptEnable(storiesPromptSettings.getEnable());
                        AiUiPrefs.getInstance().setKbSotdPromptMaxCount(storiesPromptSettings.getMaxCount());
                        AiUiPrefs.getInstance().setKbSotdPromptTextEn(storiesPromptSettings.getText().getEn());
                        AiUiPrefs.getInstance().setKbSotdPromptTextHi(storiesPromptSettings.getText().getHi());

                    }
                    if (usersConfigModel.getStorySettings() != null) {

                        StorySettings storySettings = usersConfigModel.getStorySettings();
                        // get(0) on an empty list throws IndexOutOfBoundsException. The catch
                        // below handles it after the stories prompt values above were already
                        // written.
                        if (storySettings.getAppSpecificCTADetails() != null &&
                                storySettings.getAppSpecificCTADetails().get(0) != null &&
                                ((AppSpecificCTADetails) storySettings.getAppSpecificCTADetails().get(0)).getAppLogoURL() != null) {

                            AiUiPrefs.getInstance().setSotdShareAppIconUrl(((AppSpecificCTADetails) storySettings.getAppSpecificCTADetails().get(0)).getAppLogoURL());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getHeartbeatEventSyncSettings() != null){
                        HeartbeatEventSyncSettings heartbeatEventSyncSettings = usersConfigModel.getHeartbeatEventSyncSettings();
                        // The interval is compared with the stored one before it is saved at the
                        // end of the block. When enabled, the sync worker is rescheduled only on a
                        // change; when disabled, a HEARTBEAT_EVENT_SYNC work item is enqueued. In
                        // both cases the new interval is stored.
                        if(heartbeatEventSyncSettings.getEnable()){
                            if(AppPrefs.getInstance().getHeartBeatEventSyncInterval() != heartbeatEventSyncSettings.getInterval()) {
                                Utils.scheduleSyncWorker(heartbeatEventSyncSettings.getInterval());
                            }
                        }else{
                            Utils.enqueueWork(DownloadKeys.HEARTBEAT_EVENT_SYNC);
                        }
                        AppPrefs.getInstance().setHeartBeatEventSyncInterval(heartbeatEventSyncSettings.getInterval());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    Integer firebaseEventPrefsMaxWriteLimit = usersConfigModel.getFirebaseEventPrefsMaxWriteLimit();
                    if(firebaseEventPrefsMaxWriteLimit != null) {
                        UserPrefs.getInstance().setFirebaseEventPrefMaxWriteLimit(firebaseEventPrefsMaxWriteLimit);
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    if (usersConfigModel.getEmojiDownloadBatchSize() != null) {
                        EmojiDataStoreHelper.INSTANCE.setEmojiDownloadBatchSize(usersConfigModel.getEmojiDownloadBatchSize());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getCdnRequestTimeout() != null){
                        CdnRequestTimeout cdnRequestTimeout = usersConfigModel.getCdnRequestTimeout();
                        // The HTTP timeout is pushed to the app only when the default differs from
                        // the stored one, and this comparison must run before the new default is
                        // stored.
                        if(cdnRequestTimeout.getDefault() != AppPrefs.getInstance().getCdnRequestDefaultTimeout()) {
                            BobbleApp.getInstance().setHttpTimeout(cdnRequestTimeout.getDefault());
                        }
                        AppPrefs.getInstance().setCdnRequestDefaultTimeout(cdnRequestTimeout.getDefault());
                        AppPrefs.getInstance().setCdnRequestKblTimeout(cdnRequestTimeout.getKbl());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getDeleteThresholdToStopContentUpdates() != null) {
                        AppPrefs.getInstance().setDeleteThresholdToStopContentUpdates(usersConfigModel.getDeleteThresholdToStopContentUpdates());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getWebSearchViewMode() != null) {
                        AppPrefs.getInstance().setWebSearchViewMode(usersConfigModel.getWebSearchViewMode());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getEnableShareLocation() != null) {
                        AppPrefs.getInstance().setEnableShareLocation(usersConfigModel.getEnableShareLocation());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    if(usersConfigModel.getUserDataUploadSettings() != null) {
                        UserDataUploadSettings userDataUploadSettings = usersConfigModel.getUserDataUploadSettings();
                        AppPrefs.getInstance().setEnableUserDataUpload(userDataUploadSettings.getEnable());
                        AppPrefs.getInstance().setUserDataUploadInterval(userDataUploadSettings.getInterval());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }


                // Calls each store's apply method once, after all the setters above. If an
                // unguarded block threw earlier, none of these runs. KeyboardEventLogger.update
                // sits among them, so it runs after the event and kill-switch prefs have been
                // applied.
                AdsPrefs.getInstance().apply();
                CricketPrefs.getInstance().apply();
                FootballPref.getInstance().apply();
                AdsPlacementsPrefs.getInstance().apply();
                AiUiPrefs.getInstance().applyChanges();
                KeyboardSettings2.commitSettings();
                AppPrefs.getInstance().applyChanges();
                ClipboardPrefs.getInstance().apply();
                InvitePrefs.getInstance().apply();
                SettingPrefs.getInstance().applyChanges();
                KillSwitchPrefs.getInstance().applyChanges();
                LanguagePrefs.getInstance().applyChanges();
                ThemePrefs.getInstance().applyEdits();
                UserPrefs.getInstance().apply();
                ApiCallPrefs.getInstance().apply();
                LoginPrefs.getInstance().apply();
                SwipePrefs.getInstance().apply();
                EventPrefs.getInstance().applyEdits();
                AcdPrefs.getInstance().applyChanges();
                KeyboardEventLogger.getInstance().update();
                EmojiStickerPrefs.getInstance().applyEdits();
                WebViewSearchPrefs.Companion.getInstance().applyEdits();
                SessionEventPrefs.getInstance().applyChanges();
                StickerPrefs.getInstance().applyChanges();
                SmartComposePrefs.getInstance().applyChanges();
                MiMusicPrefs.getInstance().apply();
                SuggestionStripPrefs.getInstance().apply();
                KbSessionEventPrefs.getInstance().applyChanges();
                ContactPrefs.getInstance().applyChanges();
                PromptPrefs.getInstance().apply2();
                // These three parsers take the raw response after the batch apply. Like the first
                // handlers, none has its own try/catch.
                FootballConfigParserKt.parseFootballConfig(response);
                LottieConfigParserKt.parseBigmojiAnimationSettings(response);
                SmartEmojiConfigParser.INSTANCE.handleSmartEmojiConfig(response);
                // The Callable returns null only as a completion marker; callers never receive it.
                return null;
            }
        });

    }


    /**
     * Queues the catalog's icons for storage and returns at once. The default item and the custom
     * items are written to the content-icons table, and ContentManager restores icon settings when
     * done. One try/catch covers everything, so a failure stops the remaining inserts and the
     * restore step.
     */
    public static void saveContentIcons(ContentCatalog contentCatalog){
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    if (contentCatalog.getDefaultItem() != null) {
                        ContentBundle contentBundle = contentCatalog.getDefaultItem();
                        // Each destination of the default item gets a row with pack id -1, no
                        // prompt id, zero session counts and a final argument of 1. The icon URL
                        // prefs are rewritten and applied once per destination.
                        for (ContentDestination msg : contentBundle.getDestinations()) {
                            AiUiPrefs.getInstance().setContentIconDarkPath(contentBundle.getIconUrls().getDark());
                            AiUiPrefs.getInstance().setContentIconLightPath(contentBundle.getIconUrls().getLight());
                            AiUiPrefs.getInstance().applyChanges();
                            ContentIconsDBModel contentIconsDBModel = new ContentIconsDBModel((int) msg.getId(), msg.getContentId(), -1, null,
                                    msg.getContentType(), contentBundle.getIconUrls().getDark(), contentBundle.getIconUrls().getLight(),
                                    0L, 0L, 1);
                            AppDatabase.getInstance().contentIconsDao().insertContentIcons(contentIconsDBModel);
                        }
                    }

                    if (contentCatalog.getCustomItems() != null) {
                        for (ContentCampaign contentBundle : contentCatalog.getCustomItems()) {

                            // A custom item whose id, as a String, is already in the viewed list
                            // is skipped entirely, so none of its destinations are inserted.
                            if(ContentPrefs.getInstance().getViewedDestinationContentList().contains(String.valueOf(contentBundle.getId())))
                                continue;

                            for (ContentDestination msg : contentBundle.getDestinations()) {
                                // Custom rows carry the pack id, prompt id and session counts from
                                // the campaign, and a final argument of 0, which sets them apart
                                // from the default item's rows.
                                ContentIconsDBModel contentIconsDBModel = new ContentIconsDBModel((int) msg.getId(), msg.getContentId(), msg.getContentPackId(),
                                        contentBundle.getContentUpdatePromptId(), msg.getContentType(), contentBundle.getIconUrls().getDark(), contentBundle.getIconUrls().getLight(),
                                        contentBundle.getRepeatedKeyboardSessions(), contentBundle.getSessions(), 0);
                                AppDatabase.getInstance().contentIconsDao().insertContentIcons(contentIconsDBModel);
                            }

                        }

                        // The three viewed flags are reset only when the catalog has custom items,
                        // and only after all of their rows have been inserted.
                        ContentPrefs.getInstance().setViewedDestinationPack(false);
                        ContentPrefs.getInstance().setViewedDestinationStickerPack(false);
                        ContentPrefs.getInstance().setViewedDestinationGifPack(false);
                        ContentPrefs.getInstance().applyChanges();
                    }

                    // Runs after the inserts, so it sees the rows just written. It is reached only
                    // when nothing above threw.
                    ContentManager.getInstance().restoreIconSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    /**
     * Queues the registration write and returns at once. context is unused.
     */
    public static void saveUserId(Context context, JSONObject response){
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Registered is set before the user id is read. A missing "userId" key makes
                    // getString throw, so apply() is skipped and the exception is only printed.
                    UserPrefs.getInstance().setRegistered(true);
                    UserPrefs.getInstance().setUserId(response.getString("userId"));
                    UserPrefs.getInstance().apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    /**
     * Queues storage of the response's fonts array and returns at once.
     */
    public static void cacheFonts(JSONObject jsonResponse){
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                try {
                    if (jsonResponse.has("fonts")) {
                        JSONArray fonts = jsonResponse.getJSONArray("fonts");
                        // Only a non-empty array reaches ServerFontPrefs, so an empty array keeps
                        // the stored fonts. A "fonts" value that is not an array makes
                        // getJSONArray throw, and the exception is caught below.
                        if(fonts!=null && fonts.length() > 0) {
                            ServerFontPrefs.getInstance().saveServerFonts(fonts);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

}
