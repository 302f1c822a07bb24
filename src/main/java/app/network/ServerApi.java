package app.network;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;

import app.cdn.ApiRequests;

import org.json.JSONArray;

import java.util.Map;

import io.reactivex.Single;

/**
 * Calls to the campaign server.
 */
public class ServerApi {

    private static final ServerApi instance = new ServerApi();

    public static ServerApi getInstance() {
        return instance;
    }

    /**
     * Posts campaign events to the stat endpoint. The params fill its url placeholders; "s" is the
     * source. Emits the server's answer.
     */
    public Single<Object> uploadInputStats(Map<String, String> params, JSONArray events) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiEndPoint.CAMPAIGNS_STAT);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addPathParameter(param.getKey(), param.getValue());
        }
        return Single.create(emitter -> request.addPathParameter("source", params.get("s"))
                .addJSONArrayBody(events)
                .setTag("uploadInputStats")
                .setPriority(Priority.LOW)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        emitter.onError(error);
                    }
                }));
    }

    /**
     * Fetches the keyboard theme categories for this device; the answer is parsed as the seeded
     * themes are (ThemeUtils.loadSeededThemeVariation).
     */
    public Single<ThemeVariation> fetchKeyboardThemes() {
        return Single.create(emitter -> AndroidNetworking.get(ApiEndPoint.FETCH_THEMES)
                .addQueryParameter(ApiRequests.deviceParams(BobbleApp.getInstance().getApplicationContext()))
                .setTag("fetchKeyboardThemes")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            emitter.onSuccess(BobbleApp.getInstance().getGson().fromJson(response, ThemeVariation.class));
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        emitter.onError(error);
                    }
                }));
    }
}
