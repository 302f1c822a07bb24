package com.lorlemex.keyboard.themes.data.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.List;

import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app server's GIF pack endpoints, answered as Rx Singles.
 */
public class GifPackApi {

    interface Service {
        @GET("gifPacks/{id}")
        Single<GifPackResponse> getGifPack(@Path("id") int id, @Query("category") String category);

        @GET("gifs")
        Single<GifsResponse> searchGifs(@Query("searchString") String searchString, @Query("category") String category);

        @GET("gifPackStore")
        Single<GifPacksResponse> getGifPacks(@Query("searchString") String searchString, @Query("category") String category);
    }

    static class GifPackResponse {
        @Expose
        @SerializedName("gifPack")
        GifPack gifPack;
    }

    static class GifsResponse {
        @Expose
        @SerializedName("gifs")
        List<Gif> gifs;
    }

    static class GifPacksResponse {
        @Expose
        @SerializedName("gifPacks")
        List<GifPack> gifPacks;
    }

    private static GifPackApi instance;
    private final Service service;

    private GifPackApi() {
        service = new Retrofit.Builder().baseUrl(ApiEndPoint.BASE_URL + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(BobbleCoreSDK.INSTANCE.getOkHttpClient())
                .build().create(Service.class);
    }

    public static synchronized GifPackApi getInstance() {
        if (instance == null) {
            instance = new GifPackApi();
        }
        return instance;
    }

    /** The pack with its GIFs. */
    public Single<GifPack> getGifPack(int packId, String category) {
        return service.getGifPack(packId, category).map(response -> response.gifPack);
    }

    /** GIFs matching the search text. */
    public Single<List<Gif>> searchGifs(String searchString, String category) {
        return service.searchGifs(searchString, category).map(response -> response.gifs);
    }

    /** Store packs; a null or empty searchString lists them all. */
    public Single<List<GifPack>> getGifPacks(String searchString, String category) {
        return service.getGifPacks(searchString == null || searchString.isEmpty() ? null : searchString, category)
                .map(response -> response.gifPacks);
    }
}
