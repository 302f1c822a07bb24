/*
 * Runs the work the app performs at launch and on a periodic schedule, and resolves which
 * dictionary file the current keyboard layout should load. runAppStartupWork records the
 * first-launch time, then either registers the user or syncs user config, then calls a series of
 * fetches for animations, prompts, fonts, icons, update prompts and languages, and ends with the
 * advertising id and installed-app handling. getActiveDictionaryPath reads the current layout from
 * ActiveLayouts, checks files on disk and returns a path or an empty string.
 */
package app.util3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.File;

import app.cdn.ApiRequests;
import app.language.ActiveLayouts;
import app.language.LanguageSyncManager;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import keyboard.language.KeyboardLanguageHelper;
import prompts.PromptFetcher;

/**
 * Helper class that has methods to perform App Startup flow.
 */
public final class AppStartupHelper
{
	public static final String TAG = "g";

	private static final Object lock = new Object();

	/**
	 * Removes the animation folder under resources in the app private directory, and only when it
	 * exists, so each launch starts without those cached animations.
	 */
	private static void clearCachedAnimations()
	{
		String animationBasePath = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations";
		if (FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), animationBasePath))
		{
			FileUtils.deleteFilePath(animationBasePath);
		}
	}

	private static void refreshDictionaryIfNeeded(@NonNull Context context)
	{
		// Only sends the stored push registration id, and only when it is non-empty and not yet
		// marked as sent.
		if (!UserPrefs.getInstance().isGcmSent() && !UserPrefs.getInstance().getGcmId().equals(""))
		{
			//tries to send the Gcm id to the server when the app is opened
			ApiRequests.storeGcmId(context);
		}
	}

	@NonNull
	public static String getActiveDictionaryPath()
	{
		LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();

		String languageCode = KeyboardLanguageHelper.getLanguageCodeForSelectedLayout();

		// The merged dictionary wins only when the layout's language matches the selected layout's
		// language code and the file exists on disk; otherwise the code falls through to the plain
		// dictionary.
		if (currentLayout.getLanguageCode().equals(languageCode))
		{
			//Pick Merged Dictionary
			String mergedDictionaryUri = currentLayout.getMergedDictionaryUri();
			if (StringUtils2.isNotEmpty(mergedDictionaryUri) && new File(mergedDictionaryUri).exists())
			{
				return mergedDictionaryUri;
			}
		}

		String dictionaryPath = currentLayout.getDictionaryUri();

		//when Dictionary is empty, Transliteration models use their transliteration dictionary
		if (StringUtils2.isEmpty(dictionaryPath))
		{
			// An empty plain dictionary falls back to the transliteration dictionary only in
			// transliteration mode; a missing file or a non-transliteration layout gives an empty
			// string, never null.
			if (currentLayout.isTransliterationMode())
			{
				dictionaryPath = currentLayout.getTransliterationDictionaryUri();
				if (StringUtils2.isEmpty(dictionaryPath))
				{
					return "";
				}
				else if (new File(dictionaryPath).exists())
				{
					return dictionaryPath;
				}
			}
			return "";
		}
		else
		{
			// A plain dictionary that is set but missing on disk yields an empty string without
			// trying the transliteration one.
			if (new File(dictionaryPath).exists())
			{
				return dictionaryPath;
			}
			return "";
		}
	}

	/**
	 * Processes App Startup Work on Launch of App.
	 */
	public static void runAppStartupWork(Context context)
	{
		if (context == null)
		{
			return;
		}

		Logger.logTagged(TAG, "processAppStartUpWork start");

		// Zero means no first-launch time is stored yet; it is set once, in seconds since the
		// epoch, and applyChanges persists it.
		if (AppPrefs.getInstance().getFirstTimeLaunch() == 0)
		{
			AppPrefs.getInstance().setFirstTimeLaunch(System.currentTimeMillis() / 1000L);
			AppPrefs.getInstance().applyChanges();
		}

		//register user if not done already
		if (!UserPrefs.getInstance().isRegistered())
		{
			ApiRequests.registerUser(context, false, null);
		}
		else
		{
			//sync if registered
			ApiRequests.fetchUserConfig(context, true);
		}

		//tries fetching the emoji sticker animations.
		ApiRequests.fetchEmojiStickerAnimations(context, true);

		refreshDictionaryIfNeeded(context);

		clearCachedAnimations();

		BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(true);

		PromptFetcher.INSTANCE.fetchPrompts(BobbleApp.getInstance().getApplicationContext(), true);

		ApiRequests.fetchKeyboardFonts(context, true);
		ApiRequests.fetchContentIcons(context, true);
		ApiRequests.fetchContentUpdatePrompts(context, true);

		LanguageSyncManager languageSyncManager = LanguageSyncManager.getInstance();
		languageSyncManager.syncLanguagesFromServer(true, true);

		Utils.fetchAdvertisingId();

		MintKeyboardUtils.handleInstalledApps(context, true);
	}

	/**
	 * Runs the periodic tasks.
	 */
	public static void runPeriodicTasks()
	{
		// Needs no context and runs its three setup calls in this order.
		Utils.setupFirebaseAnalyticsEvents();
		Utils.trackXiaomiCampaign();
		Utils.setupFacebookSdk();
	}
}
