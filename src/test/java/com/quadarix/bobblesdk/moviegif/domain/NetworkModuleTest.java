package com.quadarix.bobblesdk.moviegif.domain;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import java.lang.reflect.Constructor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class NetworkModuleTest {

    /**
     * The movie GIF client logs a failed response and hands it on; the caller still reads the
     * server's error. The service declares no request yet, so the client's error step is taken
     * on its own.
     */
    @Test
    public void failedResponseReachesTheCallerWithItsErrorBody() throws Exception {
        String error = "{\"status\":{\"errorCode\":404,\"errorDescription\":\"No such movie\"}}";
        Constructor<?> errorStep = Class.forName(NetworkModule.class.getName() + "$ErrorResponseInterceptor")
                .getDeclaredConstructor();
        errorStep.setAccessible(true);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor((Interceptor) errorStep.newInstance())
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(404)
                        .message("Not Found")
                        .body(ResponseBody.create(error, MediaType.get("application/json")))
                        .build())
                .build();

        try (Response response = client.newCall(new Request.Builder().url("http://localhost/v4/movieGifs").build()).execute()) {
            assertEquals(404, response.code());
            assertEquals(error, response.body().string());
        }
    }
}
