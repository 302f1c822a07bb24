package app.cdn;

import android.content.Context;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.interfaces.TaskCallback;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.voice.VoiceToTextData;
import fontmodel.FontStickerModel;
import io.reactivex.Single;

import app.content.ContentCatalog;
import app.identity.AnonymousIdManager;
import app.prefs.AiUiPrefs;
import app.prefs.ApiCallPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.UserPrefs;
import lottie.EmojiStickerResponse;
import lottie.LottieConfigParserKt;

/**
 * Calls to the app's own back end (addresses in ApiEndPoint). Every call is asynchronous; the
 * responses go to RemoteConfigApplier and the prefs. Periodic fetches are skipped until their
 * interval (seconds, in ApiCallPrefs) has passed since the last success, unless forced.
 */
public final class ApiRequests {

    private ApiRequests() {
    }

    public static HashMap<String, String> deviceParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", AnonymousIdManager.getAnonymousId(context));
        params.put("deviceType", "android");
        params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        return params;
    }

    private static boolean isDue(long lastCall, long intervalSeconds, boolean force) {
        return force || System.currentTimeMillis() - lastCall >= intervalSeconds * 1000L;
    }

    /**
     * Fetches the remote configuration and applies it.
     */
    public static void fetchUserConfig(final Context context, boolean forceFetch) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        if (!isDue(apiCallPrefs.getLastConfigCallTimestamp(), apiCallPrefs.getConfigApiRequestInterval(), forceFetch)) {
            return;
        }
        AndroidNetworking.get(ApiEndPoint.USERS_CONFIG)
                .addQueryParameter(deviceParams(context))
                .setTag("fetchUserConfig")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallPrefs.setLastConfigCallTimestamp(System.currentTimeMillis());
                        apiCallPrefs.apply();
                        RemoteConfigApplier.applyUserConfig(context, response);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Registers this device with the back end unless it already is (or force is set). The
     * callback's onTaskEnd runs once the device is registered, onTaskStart when the call failed.
     */
    public static void registerUser(final Context context, boolean force, final TaskCallback callback) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        if (UserPrefs.getInstance().isRegistered() && !force) {
            if (callback != null) {
                callback.onTaskEnd();
            }
            return;
        }
        if (apiCallPrefs.isRunningRegisterCall()) {
            return;
        }
        apiCallPrefs.setRunningRegisterCall(true);
        apiCallPrefs.apply();
        AndroidNetworking.post(ApiEndPoint.REGISTER)
                .addBodyParameter(deviceParams(context))
                .setTag("registerUser")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallPrefs.setRunningRegisterCall(false);
                        apiCallPrefs.apply();
                        RemoteConfigApplier.saveUserId(context, response);
                        if (callback != null) {
                            callback.onTaskEnd();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        apiCallPrefs.setRunningRegisterCall(false);
                        apiCallPrefs.apply();
                        if (callback != null) {
                            callback.onTaskStart();
                        }
                    }
                });
    }

    public static void registerUserAsync(Context context, boolean force) {
        registerUser(context, force, null);
    }

    public static void registerDevice(Context context, boolean force, TaskCallback callback) {
        registerUser(context, force, callback);
    }

    /**
     * Sends the stored push token once; it is marked sent after the back end accepted it.
     */
    public static void storeGcmId(Context context) {
        final UserPrefs userPrefs = UserPrefs.getInstance();
        String gcmId = userPrefs.getGcmId();
        if (gcmId == null || gcmId.isEmpty() || userPrefs.isGcmSent()) {
            return;
        }
        HashMap<String, String> params = deviceParams(context);
        params.put("gcmId", gcmId);
        AndroidNetworking.post(ApiEndPoint.STORE_GCM)
                .addBodyParameter(params)
                .setTag("storeGcmId")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userPrefs.setGcmSent(true);
                        userPrefs.apply();
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Fetches the content icons of the top bar and stores them.
     */
    public static void fetchContentIcons(Context context, boolean forceFetch) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        if (!isDue(apiCallPrefs.getLastContentIconsCallTimestamp(), apiCallPrefs.getContentIconsApiRequestInterval(), forceFetch)) {
            return;
        }
        AndroidNetworking.get(ApiEndPoint.CONTENT_PANEL_ICONS)
                .addQueryParameter(deviceParams(context))
                .setTag("fetchContentIcons")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallPrefs.setLastContentIconsCallTimestamp(System.currentTimeMillis());
                        apiCallPrefs.apply();
                        RemoteConfigApplier.saveContentIcons(
                                BobbleApp.getInstance().getGson().fromJson(response.toString(), ContentCatalog.class));
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Fetches the server's keyboard fonts and caches them.
     */
    public static void fetchKeyboardFonts(Context context, boolean forceFetch) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        if (!isDue(apiCallPrefs.getLastFontCallTimestamp(), apiCallPrefs.getFontApiRequestInterval(), forceFetch)) {
            return;
        }
        AndroidNetworking.get(ApiEndPoint.KEYBOARD_FONT_DATA)
                .addQueryParameter(deviceParams(context))
                .setTag("fetchKeyboardFonts")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallPrefs.setLastFontCallTimestamp(System.currentTimeMillis());
                        apiCallPrefs.apply();
                        RemoteConfigApplier.cacheFonts(response);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Sends the user's feedback (rating or text) given in params; the callback hears the outcome
     * as in registerUser.
     */
    public static void sendFeedback(HashMap<String, String> params, final TaskCallback callback) {
        AndroidNetworking.post(ApiEndPoint.FEEDBACK)
                .addBodyParameter(params)
                .setTag("sendFeedback")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onTaskEnd();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (callback != null) {
                            callback.onTaskStart();
                        }
                    }
                });
    }

    /**
     * Fetches the emoji animation (lottie) addresses and hands them to the lottie map.
     */
    public static void fetchEmojiStickerAnimations(Context context, boolean forceFetch) {
        final EmojiStickerPrefs emojiStickerPrefs = EmojiStickerPrefs.getInstance();
        if (!isDue(emojiStickerPrefs.getLottieLastCallTime(), ApiCallPrefs.getInstance().getLottieCallInterval(), forceFetch)) {
            return;
        }
        AndroidNetworking.get(ApiEndPoint.LOTTIE_ANIMATION_URL)
                .addQueryParameter(deviceParams(context))
                .setTag("fetchEmojiStickerAnimations")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        emojiStickerPrefs.setLottieLastCallTime(System.currentTimeMillis());
                        emojiStickerPrefs.applyEdits();
                        LottieConfigParserKt.handleLottieUrlsResponse(
                                BobbleApp.getInstance().getGson().fromJson(response.toString(), EmojiStickerResponse.class));
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Fetches the content update prompts; they are stored as a one-element array holding the
     * server's list, the form ContentManager reads.
     */
    public static void fetchContentUpdatePrompts(Context context, boolean forceFetch) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        if (!isDue(apiCallPrefs.getLastKeyboardPromptCallTimestamp(), apiCallPrefs.getKeyboardPromptCallTimestamp(), forceFetch)) {
            return;
        }
        AndroidNetworking.get(ApiEndPoint.CONTENT_UPDATE_PROMPT)
                .addQueryParameter(deviceParams(context))
                .setTag("fetchContentUpdatePrompts")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallPrefs.setLastKeyboardPromptCallTimestamp(System.currentTimeMillis());
                        apiCallPrefs.apply();
                        JSONArray prompts = response.optJSONArray("contentUpdatePrompts");
                        if (prompts != null) {
                            AiUiPrefs.getInstance().setContentUpdatePromptData(new JSONArray().put(prompts).toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Fetches the voice-input languages; the caller decides when (its interval is in ApiCallPrefs).
     * The request runs, and the result comes, on the scheduler the caller subscribes on.
     */
    public static Single<VoiceToTextData> getVoiceInputLanguage(Context context) {
        return Rx2AndroidNetworking.get(ApiEndPoint.VOICE_INPUT_LANGUAGE)
                .addQueryParameter(deviceParams(context))
                .setTag("getVoiceInputLanguage")
                .setPriority(Priority.LOW)
                .build()
                .getJSONObjectSingle()
                .map(response -> BobbleApp.getInstance().getGson().fromJson(response.toString(), VoiceToTextData.class));
    }

    /**
     * Fetches the font stickers for the typed text (an empty text gives the default lists).
     */
    public static Single<FontStickerModel> searchFontStickers(String searchString) {
        return Single.create(emitter -> AndroidNetworking.get(ApiEndPoint.FONT_STICKER_API)
                .addQueryParameter(deviceParams(BobbleApp.getInstance().getApplicationContext()))
                .addQueryParameter("searchString", searchString)
                .setTag("searchFontStickers")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        emitter.onSuccess(BobbleApp.getInstance().getGson().fromJson(response.toString(), FontStickerModel.class));
                    }

                    @Override
                    public void onError(ANError error) {
                        emitter.onError(error);
                    }
                }));
    }

    /**
     * Asks the server to text a login code to the phone number the user entered. The outcome goes
     * to the app's event bus: "successFromGenerateVerification", else the server's error code
     * (the login screen handles "invalidPhoneNumber", "limitReached", ...), else
     * "errorFromGenerateVerification".
     */
    public static void generateVerificationCode(Context context) {
        HashMap<String, String> params = deviceParams(context);
        params.put("phoneNumber", String.valueOf(BobbleApp.startTimeMillis));
        params.put("countryCode", CloudSyncPrefs.getInstance().getUserCountryCode());
        AndroidNetworking.post(ApiEndPoint.GENERATE_VERIFICATION_CODE)
                .addBodyParameter(params)
                .setTag("generateVerificationCode")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BobbleApp.getInstance().getAppComponent().post("successFromGenerateVerification");
                    }

                    @Override
                    public void onError(ANError error) {
                        String event = "errorFromGenerateVerification";
                        try {
                            String code = new JSONObject(error.getErrorBody()).optString("errorCode");
                            if (!code.isEmpty()) {
                                event = code;
                            }
                        } catch (Exception ignored) {
                        }
                        BobbleApp.getInstance().getAppComponent().post(event);
                    }
                });
    }
}
