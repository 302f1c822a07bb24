// Stand-in for com.amitshekhar.android:rx2-android-networking (not served by the registry): a
// request whose result comes as an RxJava 2 Single. The request runs when the Single is subscribed
// (on the subscriber's scheduler); a failed request ends the Single with its ANError.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import org.json.JSONObject;

import io.reactivex.Single;

public class Rx2ANRequest extends ANRequest {

    Rx2ANRequest(ANRequest.Builder<?> builder) {
        super(builder, null, null);
    }

    public Single<String> getStringSingle() {
        return Single.fromCallable(() -> resultOf(executeForString()));
    }

    public Single<JSONObject> getJSONObjectSingle() {
        return Single.fromCallable(() -> resultOf(executeForJSONObject()));
    }

    public <T> Single<T> getObjectSingle(final Class<T> objectClass) {
        return Single.fromCallable(() -> resultOf(executeForObject(objectClass)));
    }

    private static <T> T resultOf(ANResponse<T> response) throws Exception {
        if (!response.isSuccess()) throw response.getError();
        return response.getResult();
    }

    public static class GetRequestBuilder extends ANRequest.Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url, "GET");
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
