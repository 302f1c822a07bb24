/*
 * Builds the keyboard-language requests to the backend as RxJava Singles that carry the app
 * version and an anonymous device ID as query parameters. One lazily created instance serves all
 * callers. Each fetch method builds a fresh request on every call, and the network work runs when
 * the returned Single is subscribed.
 */
package app.languages;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.languages.data.network.model.ApiSuggestedLanguageSchema;

import okhttp3.OkHttpClient;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import app.identity.AnonymousIdManager;
import app.language.LanguageUtils;
import app.util3.Logger;
import app.prefs.AppPrefs;

import com.rx2androidnetworking.Rx2AndroidNetworking;

public class LanguageApi {
    private static LanguageApi instance;

    /**
     * Synchronizing on the class means concurrent first calls create only one instance.
     */
    public static synchronized LanguageApi getInstance() {
        if (instance == null) {
            instance = new LanguageApi();
        }
        return instance;
    }

    private LanguageApi() {
    }

    /**
     * Also sends the IDs from LanguageUtils.getLanguageIdsString; fetchLanguagesBasic is the same
     * request without that parameter.
     */
    public Single<ApiLanguageSchema> fetchLanguages() {
        return Rx2AndroidNetworking
                .get(ApiEndPoint.backend("https://api.languages.example/v2/keyboardLanguages"))
                .addQueryParameter("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceType", "android")
                .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .addQueryParameter("keyboardLanguageIds", LanguageUtils.getLanguageIdsString())
                .build()
                .getObjectSingle(ApiLanguageSchema.class);
    }

    public Single<ApiSuggestedLanguageSchema> fetchSuggestedLanguages() {
        Logger.logEvent("Networking", "fetchServerLanguages: ");
        // client with its own timeouts for this request
        OkHttpClient httpClient = BobbleApp.getInstance().getHttpClient()
                .newBuilder()
                .connectTimeout(1500L, TimeUnit.MILLISECONDS)
                .readTimeout(1000L, TimeUnit.MILLISECONDS)
                .build();

        // The derived client keeps the shared client's other settings through newBuilder but fails
        // faster: 1.5 s to connect and 1 s to read, so a slow server errors the Single quickly.
        // Here the same anonymous ID is sent under the name deviceId rather than instanceId.
        return Rx2AndroidNetworking
                .get(ApiEndPoint.backend("https://api.languages.example/v1/keyboardLanguages/languageLayoutSuggestions"))
                .setOkHttpClient(httpClient)
                .addQueryParameter("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .build()
                .getObjectSingle(ApiSuggestedLanguageSchema.class);
    }

    public Single<ApiLanguageSchema> fetchLanguagesBasic() {
        return Rx2AndroidNetworking
                .get(ApiEndPoint.backend("https://api.languages.example/v2/keyboardLanguages"))
                .addQueryParameter("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceType", "android")
                .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .build()
                .getObjectSingle(ApiLanguageSchema.class);
    }

}
