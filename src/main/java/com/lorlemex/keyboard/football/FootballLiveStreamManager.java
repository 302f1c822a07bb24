/*
 * Feeds live football scores to FootballLiveScore, using a server-sent-events connection for live
 * updates and a one-shot HTTP fetch to decide whether that connection is needed.
 * fetchLiveScoreHttp replays stored schedule data when a recorded upcoming start is still in the
 * future, and otherwise fetches over HTTP and hands the JSON to parseCricketResponse. That method
 * opens the event feed when live matches exist, stores the earliest scheduled start when only
 * scheduled matches exist, and closes the score session when there are none. Each feed message is
 * forwarded to FootballLiveScore. A Handler timer closes the feed after the idle timeout unless
 * the keyboard is reported open, in which case it re-arms itself.
 */
package com.lorlemex.keyboard.football;

import android.os.Handler;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;

import io.reactivex.disposables.Disposable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.rx2androidnetworking.Rx2AndroidNetworking;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.KillSwitchPrefs;

import io.reactivex.schedulers.Schedulers;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;

import app.threading.MainThreadScheduler;

import app.util3.Utils;

public class FootballLiveStreamManager {

    private static final String TAG = FootballLiveStreamManager.class.getSimpleName();
    private static volatile FootballLiveStreamManager sInstance;
    /**
     * Current event connection; null means no feed is open, which is also what lets
     * fetchLiveScoreHttp proceed.
     */
    private ServerSentEvent liveEventFeedListener = null;
    private OkSse okSSE;
    /**
     * Subscription of the schedule check, kept so a successful HTTP fetch can dispose it.
     */
    private Disposable mDispose;
    /**
     * A built Request rather than a builder: the live-score URL plus, for an unlocked user, the
     * API query parameters.
     */
    private Request requestBuilder;

    /**
     * This handler and handlerRunnable form the idle timer; both are created once in
     * setCountDownTimer.
     */
    private Handler mHandlerLiveFeedStop = null;
    /**
     * Set from outside through setKeyboardOpen; the idle timer reads it to decide whether to keep
     * the feed open.
     */
    private boolean isKeyboardOpen = false;
    private Runnable handlerRunnable;

    /**
     * The request is built once here, so the query parameters reflect the user state at
     * construction; nothing in this class rebuilds the singleton later.
     */
    private FootballLiveStreamManager() {
        this.requestBuilder = new Request.Builder()
                .url(ApiEndPoint.FOOTBALL_LIVE_SCORE)
                .build();
        if (Utils.isUserUnlocked(BobbleApp.getInstance())) {
            HashMap<String, String> keyValues = BobbleCoreSDK.INSTANCE.getAppController().getApiParamsBuilder()
                    .withDeviceId(null)
                    .withClientId(null)
                    .withVersion()
                    .build();
            // Each entry of the parameter map becomes one query parameter on a copy of the base
            // URL; the variable named headers holds that extended URL.
            HttpUrl.Builder headersBuilder = requestBuilder.url().newBuilder();

            for (Map.Entry<String, String> param : keyValues.entrySet()) {
                headersBuilder.addQueryParameter(param.getKey(), param.getValue());
            }

            HttpUrl headers = headersBuilder.build();
            requestBuilder = requestBuilder
                    .newBuilder()
                    .url(headers)
                    .build();
        }
        okSSE = new OkSse();
    }

    public static FootballLiveStreamManager getInstance() {
        if (sInstance == null) {
            synchronized (FootballLiveStreamManager.class) {
                if (sInstance == null)
                    sInstance = new FootballLiveStreamManager();
            }
        }
        return sInstance;
    }

    /**
     * Opens a connection only when none is open, so repeated calls don't stack connections; each
     * new connection also starts the idle timer.
     */
    private void setUpLiveFeedListener() {
        if (liveEventFeedListener == null) {
            ServerSentEvent.Listener listener = new ServerSentEvent.Listener() {
                @Override
                public void onOpen(ServerSentEvent eventSource, Response response) {
                    BLog.e(TAG, "onOpen: " + response);
                }

                @Override
                public void onMessage(ServerSentEvent eventSource, String id, String type, String data) {
                    BLog.d("iplLiveScore", data);
                    FootballLiveScore matchTimeListener = FootballLiveScore.getInstance();
                    if (matchTimeListener != null) {
                        // Every payload is forwarded as live data, not pre-match, before the
                        // connection pool counts are logged.
                        matchTimeListener.onMessageReceived(data, false, false);
                    }
                    BLog.i(TAG, "setUpLiveFeedListener: connectionCounts :-"
                            + okSSE.getClient().connectionPool().connectionCount());
                    BLog.i(TAG, "setUpLiveFeedListener: idleConnectionCounts :-"
                            + okSSE.getClient().connectionPool().idleConnectionCount());
                    BLog.i(TAG, "onMessage: ID:- " + id + " event :- " + type + " message :- " + data);
                }

                @Override
                public void onComment(ServerSentEvent eventSource, String comment) {
                    BLog.e(TAG, "onComment: " + comment);
                }

                @Override
                public Request onPreRetry(ServerSentEvent eventSource, Request originalRequest) {
                    return null;
                }

                @Override
                public boolean onRetryTime(ServerSentEvent eventSource, long timeMs) {
                    return false;
                }

                // On a connection error the feed is closed and the field cleared before the HTTP
                // path runs, so the non-null-feed guard in fetchLiveScoreHttp passes; returning
                // false declines a retry of the failed connection.
                @Override
                public boolean onRetryError(ServerSentEvent eventSource, Throwable throwable, Response response) {
                    try {
                        if (liveEventFeedListener != null)
                            liveEventFeedListener.close();

                        liveEventFeedListener = null;
                    } catch (Exception e) {
                        Utils.logSilently("LiveStreamManager", e);
                    }

                    fetchLiveScoreHttp(true);
                    return false;
                }

                @Override
                public void onClosed(ServerSentEvent eventSource) {
                    // A close reported by the library goes through the same cleanup as an explicit
                    // close, clearing the field and cancelling the idle timer.
                    closeSSELiveFeed();
                }
            };

            // Assigned before the timer starts; fetchLiveScoreHttp treats a non-null field as a
            // live feed already in place.
            liveEventFeedListener = okSSE.newServerSentEvent(requestBuilder, listener);
            setCountDownTimer();
        }
    }

    /**
     * Synchronized with setCountDownTimer so connection teardown and timer re-arming don't
     * interleave; any exception thrown while closing is caught and ignored.
     */
    public synchronized void closeSSELiveFeed() {
        try {
            if (liveEventFeedListener != null) {
                BLog.e(TAG, "closeSSELiveFeed: ");
                liveEventFeedListener.close();
                liveEventFeedListener = null;
            }
            // Cancels a pending idle-timer post so a closed feed is not closed again later; the
            // handler itself is kept for reuse.
            if (mHandlerLiveFeedStop != null && handlerRunnable != null)
                mHandlerLiveFeedStop.removeCallbacks(handlerRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a Single that performs a GET on the HTTP live-score endpoint when subscribed. It
     * builds a new client per call with 5-second connect, read and write timeouts, and sends the
     * API parameters only for an unlocked user.
     */
    public Single<JSONObject> fetchLiveScore() {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5l, TimeUnit.SECONDS)
                .readTimeout(5l, TimeUnit.SECONDS)
                .writeTimeout(5l, TimeUnit.SECONDS)
                .build();

        HashMap<String, String> params = new HashMap<>();
        if (Utils.isUserUnlocked(BobbleApp.getInstance())) {
            params = BobbleCoreSDK.INSTANCE.getAppController().getApiParamsBuilder()
                    .withDeviceId(null)
                    .withClientId(null)
                    .withVersion()
                    .build();
        }

        return Rx2AndroidNetworking.get(ApiEndPoint.FOOTBALL_LIVE_SCORE_HTTP)
                .setOkHttpClient(client)
                .addQueryParameter(params)
                .build()
                .getJSONObjectSingle();
    }

    public void fetchLiveScoreHttp(boolean isCalledByServer) {

        // Proceeds only when isCalledByServer is true, no event feed is open and the kill-switch
        // flag allows it; a false flag makes any call a no-op.
        if (!isCalledByServer || liveEventFeedListener != null ||
                !KillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
            return;
        }

        Single.fromCallable(() -> {
            // A start time already in the past, including the 0 stored by parseCricketResponse
            // once live matches were found, forces a fresh HTTP fetch.
            if (FootballPref.getInstance().getUpcomingMatchTime() < System.currentTimeMillis()) {
                return true;
            }

            try {
                // A stored schedule with entries is replayed as pre-match data and the network
                // call is skipped; unparsable data or an empty schedule falls through to true,
                // which triggers the fetch.
                JSONObject jsonObject = new JSONObject(FootballPref.getInstance().getScheduleMatchData());
                JSONArray scheduledMatches = jsonObject.has("scheduledMatches") ?
                        jsonObject.getJSONArray("scheduledMatches") : new JSONArray();

                if (scheduledMatches.length() > 0) {
                    FootballLiveScore score = FootballLiveScore.getInstance();
                    if (score != null) {
                        score.onMessageReceived(jsonObject.toString(), true, false);
                        return false;
                    }
                }
            } catch (JSONException ignored) {
                //ignore
            }
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so the inner HTTP success handler can dispose this subscription.
                mDispose = disposable;
            }

            @Override
            public void onSuccess(Boolean shouldFetch) {
                // The kill switch is checked again because it may have changed while the stored
                // schedule was being read.
                if (shouldFetch && KillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
                    fetchLiveScore().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new SingleObserver<JSONObject>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The fetched JSON goes through parseCricketResponse; the inner
                            // subscription's own disposable is not kept.
                            parseCricketResponse(jsonObject);
                            if (mDispose != null && !mDispose.isDisposed()) {
                                mDispose.dispose();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            BLog.printStackTrace(e);
                            // Any HTTP failure closes the score session and drops the
                            // FootballLiveScore singleton; getInstance builds an instance if none
                            // exists, so this closes whichever instance is current.
                            FootballLiveScore score = FootballLiveScore.getInstance();
                            if (score != null) {
                                score.onSessionClose();
                                score.destroy();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                BLog.printStackTrace(e);
                FootballLiveScore score = FootballLiveScore.getInstance();
                if (score != null) {
                    score.onSessionClose();
                    score.destroy();
                }
            }
        });
    }

    /**
     * Chooses a path from the fetched JSON. A non-empty matches array feeds live data, opens the
     * event feed and clears the stored schedule. Otherwise a non-empty scheduledMatches array
     * stores the schedule and earliest start. Otherwise the session closes. A missing matches key
     * throws a JSONException, which is printed and leaves all state unchanged.
     */
    public void parseCricketResponse(JSONObject jsonObject) {
        try {
            JSONArray scheduledMatches = new JSONArray();
            if (jsonObject.has("scheduledMatches")) {
                scheduledMatches = jsonObject.getJSONArray("scheduledMatches");
            }
            JSONArray liveMatches = jsonObject.getJSONArray("matches");
            FootballLiveScore score = FootballLiveScore.getInstance();

            if (liveMatches.length() > 0) {
                if (score != null) {
                    score.onMessageReceived(jsonObject.toString(), false, true);
                }
                setUpLiveFeedListener();

                //Also reset up coming data
                FootballPref.getInstance().setUpcomingMatchTime(0);
                FootballPref.getInstance().setScheduleMatchData("");
                FootballPref.getInstance().apply();

            } else if (scheduledMatches.length() > 0) {
                // Start times are read in seconds and multiplied by 1000; the loop keeps the
                // minimum, so starts of 1700 and 1600 give 1600000 ms.
                long upComingTime = scheduledMatches.getJSONObject(0)
                        .getJSONObject("data")
                        .getJSONObject("matchDetails")
                        .getLong("startTime") * 1000;
                if (scheduledMatches.length() > 1) {
                    for (int i = 1; i < scheduledMatches.length(); i++) {
                        long matchTime = scheduledMatches.getJSONObject(i)
                                .getJSONObject("data")
                                .getJSONObject("matchDetails")
                                .getLong("startTime") * 1000;

                        if (matchTime < upComingTime) {
                            upComingTime = matchTime;
                        }
                    }
                }

                FootballPref.getInstance().setScheduleMatchData(jsonObject.toString());
                FootballPref.getInstance().setUpcomingMatchTime(upComingTime);
                FootballPref.getInstance().apply();

                // Pre-match display begins once now is within the pre-match interval of the
                // earliest start: with a start at 10000000 ms and an interval of 600 s, it begins
                // after 9400000 ms, and before that the session closes and the singleton is
                // dropped.
                if (score != null && upComingTime -
                        TimeUnit.SECONDS.toMillis(FootballPref.getInstance().getPreMatchInterval())
                        < System.currentTimeMillis()) {
                    score.onMessageReceived(jsonObject.toString(), true, true);
                } else if (score != null) {
                    score.onSessionClose();
                    score.destroy();
                }
            } else if (score != null) {
                score.onSessionClose();
                score.destroy();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * new Handler() without a Looper binds to the calling thread's Looper, so this must run on a
     * thread that has one. The handler and runnable are created only while
     * mHandlerLiveFeedStop is null; every call re-posts the runnable.
     */
    public synchronized void setCountDownTimer() {
        if (mHandlerLiveFeedStop == null) {
            mHandlerLiveFeedStop = new Handler();
            handlerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mHandlerLiveFeedStop != null)
                        mHandlerLiveFeedStop.removeCallbacks(this);
                    // While the keyboard is open the timer re-arms for another full idle timeout;
                    // otherwise the feed is closed.
                    if (isKeyboardOpen()) {
                        BLog.e(TAG, "onFinish:  setCountDownTimer :" + isKeyboardOpen());
                        setCountDownTimer();
                    } else {
                        BLog.e(TAG, "onFinish:  closeSSELiveFeed :" + isKeyboardOpen());
                        closeSSELiveFeed();
                    }
                }
            };
        }
        // Removing before posting keeps a single pending countdown, so each call restarts the full
        // timeout instead of adding a second one.
        mHandlerLiveFeedStop.removeCallbacks(handlerRunnable);
        mHandlerLiveFeedStop.postDelayed(handlerRunnable, FootballLiveScore.getIdleConnectionTimeoutInMillis());
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    public void setKeyboardOpen(boolean usingKeyboard) {
        this.isKeyboardOpen = usingKeyboard;
    }

}
