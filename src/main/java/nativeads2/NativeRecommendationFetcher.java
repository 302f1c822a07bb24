package nativeads2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.IOException;

import ads.callback.NativeAdListener2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one in-content recommendation ad from the ads back end. The listener is called on the
 * main thread with the first recommendation, or with null when the request fails or gives none.
 */
public class NativeRecommendationFetcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetchNativeRecommendation(String placementLocation, String placementType, NativeAdListener2 listener) {
        HttpUrl url = HttpUrl.parse(ApiEndPoint.NATIVE_ADS_URL);
        if (url == null) {
            deliver(listener, null);
            return;
        }
        HttpUrl requestUrl = url.newBuilder()
                .addQueryParameter("placementLocation", placementLocation)
                .addQueryParameter("placementType", placementType)
                .build();
        BobbleCoreSDK.okHttpClient.newCall(new Request.Builder().url(requestUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                NativeRecommendationAd ad = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        ad = parseFirst(response.body().string());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                deliver(listener, ad);
            }
        });
    }

    private NativeRecommendationAd parseFirst(String body) {
        JsonElement root = new Gson().fromJson(body, JsonElement.class);
        JsonArray list = null;
        if (root != null && root.isJsonArray()) {
            list = root.getAsJsonArray();
        } else if (root != null && root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            if (object.has("recommendations") && object.get("recommendations").isJsonArray()) {
                list = object.getAsJsonArray("recommendations");
            }
        }
        if (list == null || list.size() == 0) return null;
        return new Gson().fromJson(list.get(0), NativeRecommendationAd.class);
    }

    private void deliver(NativeAdListener2 listener, NativeRecommendationAd ad) {
        mainHandler.post(() -> listener.onAdLoaded(ad));
    }
}
