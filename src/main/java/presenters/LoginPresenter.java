package presenters;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import org.json.JSONObject;

import java.util.HashMap;

import app.identity.AnonymousIdManager;
import app.prefs.CloudSyncPrefs;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs the user in with the back end, through Google, Facebook, Xiaomi or a texted code, and
 * reports the server's response (its accessToken and refreshToken) or the failure to the screen.
 */
public class LoginPresenter {

    /** Login types the screens store with the tokens. */
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_XIAOMI = "xiaomi";
    public static final String TYPE_PHONE = "phone";

    public interface LoginCallback {
        void onLoginSuccess(JSONObject response, String loginType);

        void onLoginError(Throwable error);
    }

    /** The pending requests; the screen disposes them when it goes away. */
    public CompositeDisposable disposables = new CompositeDisposable();

    private final LoginCallback callback;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    public void loginWithGoogle(String idToken, String email) {
        HashMap<String, String> params = params();
        params.put("idToken", idToken);
        params.put("email", email);
        login(ApiEndPoint.GENERATE_CLIENT_ACCESS_TOKEN, params, TYPE_GOOGLE);
    }

    public void loginWithFacebook(String facebookProfileId, String facebookProfileName) {
        HashMap<String, String> params = params();
        params.put("facebookId", facebookProfileId);
        params.put("name", facebookProfileName);
        login(ApiEndPoint.GENERATE_CLIENT_ACCESS_TOKEN_FOR_FACEBOOK, params, TYPE_FACEBOOK);
    }

    public void loginWithXiaomi(String code) {
        HashMap<String, String> params = params();
        params.put("code", code);
        login(ApiEndPoint.GENERATE_CLIENT_ACCESS_TOKEN_FOR_XIAOMI, params, TYPE_XIAOMI);
    }

    /** Checks the code texted to the phone number the user entered. */
    public void verifyOtp(String otp) {
        HashMap<String, String> params = params();
        params.put("phoneNumber", String.valueOf(BobbleApp.startTimeMillis));
        params.put("countryCode", CloudSyncPrefs.getInstance().getUserCountryCode());
        params.put("verificationCode", otp);
        login(ApiEndPoint.VERIFY_CODE, params, TYPE_PHONE);
    }

    private HashMap<String, String> params() {
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", AnonymousIdManager.getAnonymousId(context));
        params.put("deviceType", "android");
        return params;
    }

    private void login(String url, HashMap<String, String> params, String loginType) {
        disposables.add(Single.<JSONObject>create(emitter -> AndroidNetworking.post(url)
                        .addBodyParameter(params)
                        .setTag("login_" + loginType)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                emitter.onSuccess(response);
                            }

                            @Override
                            public void onError(ANError error) {
                                emitter.onError(error);
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onLoginSuccess(response, loginType), callback::onLoginError));
    }
}
