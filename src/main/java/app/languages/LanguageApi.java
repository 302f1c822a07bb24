package app.languages;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.languages.data.network.model.ApiSuggestedLanguageSchema;

import hr.z_2;

import io.reactivex.w_2;

import java.util.concurrent.TimeUnit;

import app.identity.AnonymousIdManager;
import app.language.LanguageUtils;
import app.logging.Logger;
import app.prefs.AppPrefs;

import sk.b_2;

/**
 * Holds no state of its own. Each request reads the app version and anonymous id when it is built,
 * so later changes to either show up in the next call.
 */
public class LanguageApi {
    private static LanguageApi instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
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
     * Same endpoint and parameters as fetchLanguagesBasic, plus keyboardLanguageIds from
     * LanguageUtils. That parameter is the only difference between the two.
     */
    public w_2<ApiLanguageSchema> fetchLanguages() {
        return b_2
                .b("https://api.languages.example/v2/keyboardLanguages")
                .q("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .q("deviceType", "android")
                .q("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .q("keyboardLanguageIds", LanguageUtils.getLanguageIdsString())
                .s()
                .h0(ApiLanguageSchema.class);
    }

    /**
     * The anonymous id goes out as deviceId here, while both v2 language calls send it as
     * instanceId.
     */
    public w_2<ApiSuggestedLanguageSchema> fetchSuggestedLanguages() {
        Logger.logEvent("Networking", "fetchServerLanguages: ");
        // client with its own timeouts for this request
        z_2 httpClient = BobbleApp.getInstance().getHttpClient()
                .C()
                .g(1500L, TimeUnit.MILLISECONDS)
                .P(1000L, TimeUnit.MILLISECONDS)
                .c();

        return b_2
                .b("https://api.languages.example/v1/keyboardLanguages/languageLayoutSuggestions")
                .A(httpClient)
                .q("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .q("deviceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .s()
                .h0(ApiSuggestedLanguageSchema.class);
    }

    /**
     * Same request as fetchLanguages, without keyboardLanguageIds.
     */
    public w_2<ApiLanguageSchema> fetchLanguagesBasic() {
        return b_2
                .b("https://api.languages.example/v2/keyboardLanguages")
                .q("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                .q("deviceType", "android")
                .q("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .s()
                .h0(ApiLanguageSchema.class);
    }

}
