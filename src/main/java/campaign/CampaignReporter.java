/*
 * Sends one campaign statistics event to the server. report builds a map of string parameters
 * (anonymous id, app version, data version, timestamp) and a JSON array holding a single entry
 * with the date, campaign id, type and count. Both go to ServerApi.uploadInputStats, which runs on
 * an RxJava io thread, with its outcome observed on the Android main thread. Success is only
 * logged and failure only printed, so callers get no result back.
 */
package campaign;

import app.campaign.CampaignPrefs;
import app.identity.AnonymousIdManager;
import app.network.ServerApi;
import app.prefs.AppPrefs;
import app.util3.AppUtils;
import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.SingleObserver;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignReporter {
	public static void report(final int type, final int times) {

		HashMap<String, String> map = new HashMap<>();
		map.put("channel", "1");
		map.put("cId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
		map.put("e", String.valueOf(AppPrefs.getInstance().getAppVersion()));
		map.put("dataVersion", CampaignPrefs.getInstance().getDataVersion());
		map.put("region", "IN");
		map.put("s", "mk");
		map.put("timestamp", String.valueOf(System.currentTimeMillis()));

		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject obj = new JSONObject();
			obj.put("date", AppUtils.getCurrentDateStamp());
			obj.put("id", CampaignPrefs.getInstance().getCampaignId());
			obj.put("s", "mk");
			obj.put("type", type);
			obj.put("times", times);
			jsonArray.put(obj);
		} catch (Exception e) {
			// A failure while building the entry drops the report silently, and nothing is
			// uploaded.
			return;
		}

		ServerApi.getInstance().uploadInputStats(map, jsonArray)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<Object>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onSuccess(Object response) {
						Logger.logTagged("CAMPAIGN INFO", "success for type:" + type);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
	}
}
