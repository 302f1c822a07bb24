/*
 * Holds shared enums for ad types, ad providers, ad lifecycle events, languages and share sources,
 * plus constants used as MIME types, preference or event keys, folder and file names and defaults.
 * The two package-based strings are computed when the class is first loaded, from the application
 * singleton, so the class must not be touched before that instance exists. Fields without final,
 * such as the MIME types and timeoutSeconds, are plain mutable statics that any code can reassign.
 */
package app.util3;

import com.lorlemex.keyboard.BobbleApp;

public final class AppConstants
{
	public enum AdType
	{
		NATIVE,
		BANNER,
		INTERSTITIAL,
		NONE
	}

	public enum AdProvider
	{
		BOBBLE_API,
		NONE
	}

	public enum AdEvent
	{
		REQUESTED,
		RECEIVED,
		DISPLAYED,
		CLICKED,
		FAILED,
		COMPLETELY_100
	}

	public enum Language
	{
		ENGLISH, HINDI, OTHERS
	}

	public static final String packageName = BobbleApp.getInstance().getPackageName();
	/**
	 * Package name with a fixed suffix appended; for a package a.b this gives
	 * a.b.Action.openKeyboard.
	 */
	public static final String openKeyboardAction = BobbleApp.getInstance().getPackageName() + ".Action.openKeyboard";
	public static String mimeTypeGif = "image/gif";
	public static String mimeTypePng = "image/png";
	public static String mimeTypeJpeg = "image/jpeg";
	public static String mimeTypeWebpSticker = "image/webp.wasticker";
	public static String mimeTypeMp4 = "video/mp4";
	public static String mimeTypeVideoAny = "video/*";
	/**
	 * Share of the screen height a web page sheet takes when the page's own app is installed; the same
	 * 0.8 the Chrome tab falls back to.
	 */
	public static final double WINDOW_HEIGHT_PERCENTAGE = 0.8;
	public static final Long defaultMiuiAppId = 0L;
	/**
	 * Both fields hold the same boxed Long zero, since the copy is assigned the reference when the
	 * class loads.
	 */
	public static final Long miuiAppIdCopy = defaultMiuiAppId;

	/**
	 * Only the array reference is final; its six elements can still be overwritten in place.
	 */
	public static final String[] allowedEmailDomains = {
			"gmail.com",
			"yahoo.com",
			"rediff.com",
			"hotmail.com",
			"nic.in",
			"gov.in"
	};

	public static String temporaryGifFolder = "TemporaryGifs";
	/**
	 * Written in an exception's toString form: class name, then a colon, then the message.
	 */
	public static  String sslPinningFailureMessage = "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!";
	public static  String sslPinVerificationMessage = "javax.net.ssl.SSLHandshakeException: Pin verification failed";
	public static String certificatePinPrefix = "sha256/";
	public static int timeoutSeconds = 60;
	public static String jsonFileName = "filename.json";
	public static String advertisingIdKey = "advertisingId";
	public static String isFromKeyboardKey = "isFromKeyboard";
	public static String topBarIconName = "top_bar_icon";
	public static String languageSwitcherKey = "inkeyboard_language_switcher";
	public static final String GLOBE_KEY = "globe";
	public static final String KEYBOARD_PROMPT_SOURCE = "keyboard_prompt";
	public static int defaultVersion = 1;
	public static String permissionsKey = "permissions";
	public static String headErrorKey = "head_error";
	public static String headActionKey = "head_action";
	public static String appStickerScreenKey = "app_sticker_screen";
	public static String suggestionDrawerPopTextKey = "kb_suggestion_drawer_poptext";
	public static String suggestionDrawerSdIndicatorKey = "kb_suggestion_drawer_sd_indicator";
	public static String suggestionDrawerContentShapeKey = "kb_suggestion_drawer_content_shape";
	public static String suggestionDrawerAutoOpenKey = "kb_suggestion_drawer_auto_open";
	public static final Float defaultScale = 1.0f;

	public enum ShareSource
	{
		APP,
		KEYBOARD,
		GIF
	}
}
