/*
 * Keeps one live cricket score feed as a lazily created singleton. fetchLiveScoreHttp checks
 * cached upcoming-match data on an io thread, then on the main thread calls the instant-score
 * endpoint. When that response lists live matches, it opens a server-sent-event stream, and each
 * message from that stream goes to CricketScoreManager.fetchMatches. The stream reference and the
 * idle-timer Handler are shared state where null means none exists, and the guards in several
 * methods rely on that. setCountDownTimer re-arms while the keyboard is open and otherwise calls
 * closeSSELiveFeed; a stream retry error drops the stream and reruns the HTTP path.
 */
package com.lorlemex.keyboard.singletons;

import android.os.Handler;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.util3.Logger;

import app.identity.AnonymousIdManager;

import app.prefs.CricketPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.UserPrefs;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketLiveScoreManager {
    private static final String TAG = "i";
    /**
     * volatile so the unsynchronized first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile CricketLiveScoreManager sInstance;
    /**
     * Non-null from stream creation until closeSSELiveFeed or a retry error clears it;
     * fetchLiveScoreHttp and setUpLiveFeedListener both test it, so at most one stream is opened
     * through them.
     */
    private com.here.oksse.ServerSentEvent liveEventFeedListener = null;
    /**
     * Non-null only while an idle-timeout runnable is pending; setCountDownTimer arms a new one
     * only when this is null, and the runnable nulls it before deciding what to do.
     */
    private Handler mHandlerLiveFeedStop = null;
    private Runnable handlerRunnable;
    private com.here.oksse.OkSse okSSE;
    /**
     * Holds a finished Request, not a builder; the constructor fills it once and every stream
     * opened later reuses it unchanged.
     */
    private Request requestBuilder;
    private boolean isKeyboardOpen = false;
    /**
     * Replaced on every fetchLiveScoreHttp call; notified when the instant-score response has
     * neither live nor scheduled matches, and reused when a retry error restarts the HTTP path.
     */
    private LiveStreamCallback mLiveStreamInterface;
    /**
     * Subscription of the outer cached-data check, kept so it can be disposed once the
     * instant-score response has been handled.
     */
    private io.reactivex.disposables.Disposable mDispose;

    private CricketLiveScoreManager() {
        requestBuilder = new Request.Builder().url(ApiEndPoint.backend("https://sports-api.scores.example/v2/cricket/livescore")).build();
        // The query values are read once, when the singleton is created, so a later change of the
        // anonymous id or advertising id is not seen by streams opened afterwards.
        HttpUrl url = requestBuilder.url()
                .newBuilder().addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance()))
                .addQueryParameter("advertisingId", UserPrefs.getInstance().getAdvertisingId())
                .addQueryParameter("enableURLMacros", "1")
                .addQueryParameter("deviceType", "android")
                .build();
        // Rebuilt from the base request so only the URL changes and the rest of the first build
        // carries over.
        requestBuilder = requestBuilder.newBuilder().url(url).build();

        okSSE = new com.here.oksse.OkSse();
    }

    public static CricketLiveScoreManager getInstance() {
        // Double-checked locking: the outer check keeps the usual call lock-free, the inner one
        // stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (CricketLiveScoreManager.class) {
                if (sInstance == null) {
                    sInstance = new CricketLiveScoreManager();
                }
            }
        }
        return sInstance;
    }

    /*
     * sets up a listener on server sent events
     */
    private void setUpLiveFeedListener() {
        // A call while a stream exists does nothing, so neither a second connection nor a second
        // idle timer is started.
        if (liveEventFeedListener == null) {
            liveEventFeedListener = okSSE.newServerSentEvent(requestBuilder, new com.here.oksse.ServerSentEvent.Listener() {
                @Override
                public void onMessage(com.here.oksse.ServerSentEvent eventSource, String id, String type, final String data) {
                    Logger.logTagged("iplLiveScore", data);
                    CricketScoreManager cmgr = CricketScoreManager.getInstance();
                    if (cmgr != null) {
                        // Each event payload goes straight to the score manager with both flags
                        // false; if no manager exists the message is only logged.
                        cmgr.fetchMatches(data, false, false);
                    }
                    Logger.logEvent(TAG, "setUpLiveFeedListener: connectionCounts :-" + okSSE.getClient().connectionPool().connectionCount());
                    Logger.logEvent(TAG, "setUpLiveFeedListener: idleConnectionCounts :-" + okSSE.getClient().connectionPool().idleConnectionCount());
                    Logger.logEvent(TAG, "onMessage: ID:- " + id + " event :- " + type + " message :- " + data);
                }

                @Override
                public void onClosed(com.here.oksse.ServerSentEvent eventSource) {
                    Logger.logEvent(TAG, "onClosed: " + eventSource.toString());
                    if (CricketScoreManager.getInstance() != null) {
                        // When the server ends the stream, the local reference and any pending
                        // idle timer are dropped, so the next fetchLiveScoreHttp passes its null
                        // check and can open a new stream.
                        closeSSELiveFeed();
                    }
                }

                @Override
                public Request onPreRetry(com.here.oksse.ServerSentEvent eventSource, Request request) {
                    return null;
                }

                @Override
                public void onComment(com.here.oksse.ServerSentEvent eventSource, final String comment) {
                    Logger.logEvent(TAG, "onComment: " + comment);
                }

                @Override
                public boolean onRetryTime(com.here.oksse.ServerSentEvent eventSource, long milliseconds) {
                    return false;
                }

                @Override
                public boolean onRetryError(com.here.oksse.ServerSentEvent eventSource, Throwable exception, Response response) {
                    // The failed stream is closed and nulled first, or the liveEventFeedListener
                    // check in fetchLiveScoreHttp would skip the restart. The rerun reopens a
                    // stream if matches are still live, else falls into the scheduled or failed
                    // branches. A pending idle timer is left in place, and setCountDownTimer will
                    // not arm a second one beside it.
                    try {
                        if (liveEventFeedListener != null) {
                            liveEventFeedListener.close();
                            liveEventFeedListener = null;
                        }
                        fetchLiveScoreHttp(true, mLiveStreamInterface);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onOpen(final com.here.oksse.ServerSentEvent eventSource, final Response response) {
                    Logger.logEvent(TAG, "onOpen: " + response);
                }

            });

            // The idle timer is armed only together with a newly created stream.
            setCountDownTimer();
        }
    }


    /**
     * After this, a later no-matches result is not reported until fetchLiveScoreHttp is called
     * again with a callback.
     */
    public void clearKBInstance() {
        if (mLiveStreamInterface != null) {
            mLiveStreamInterface = null;
        }
    }

    /*
     * Close ServerSentEvents
     */
    public synchronized void closeSSELiveFeed() {

        // Shares the instance lock with setCountDownTimer, so teardown from onClosed or the timer
        // runnable cannot interleave with arming a timer.
        try {
            if (liveEventFeedListener != null) {
                Logger.logEvent(TAG, "closeSSELiveFeed: ");
                liveEventFeedListener.close();
                liveEventFeedListener = null;
            }
            // The pending runnable is removed before the handler is dropped; left posted, it could
            // fire later and close a stream opened after this one.
            if (mHandlerLiveFeedStop != null && handlerRunnable != null) {
                mHandlerLiveFeedStop.removeCallbacks(handlerRunnable);
            }
            // Nulling lets the next setUpLiveFeedListener arm a fresh timer.
            mHandlerLiveFeedStop = null;

        } catch (Exception e) {

        }

    }


    /*
     * call instant score API once
     */
    public Single<JSONObject> fetchLiveScore() {
        // OkHttp's newBuilder keeps the app client's connection pool and dispatcher but caps
        // connect, read and write at 5 seconds each, so a slow score server ends the Single with
        // an error.
        OkHttpClient mHttpClient = BobbleApp.getInstance().getHttpClient().newBuilder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();

        // Emits the parsed JSON body or an error; fetchLiveScoreHttp subscribes to it on the io
        // scheduler.
        return com.rx2androidnetworking.Rx2AndroidNetworking.get(ApiEndPoint.backend("https://sports-api.scores.example/v2/cricket/instantScore")).setOkHttpClient(mHttpClient).build().getJSONObjectSingle();
    }

    /*
     * checks cached upcoming matches, then calls the instant score API
     * and starts the live feed when matches are live
     */
    public void fetchLiveScoreHttp(final boolean startLiveScore, final LiveStreamCallback callback) {
        // Stored before the guard, so even a call that starts nothing replaces the callback.
        mLiveStreamInterface = callback;
        // Work happens only if the caller asks to start, no stream is open and the kill-switch
        // pref allows the score bar; otherwise the method ends after storing the callback.
        if (startLiveScore && liveEventFeedListener == null && KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {

            Single.fromCallable(() -> {

                CricketPrefs.getInstance().updateUserKbSessionCount(true);
                // TRUE means call the API. The toss interval is subtracted straight from the
                // stored millisecond start: start 1,000,000 and interval 200,000 give 800,000, so
                // at now 900,000 the API is called and at 700,000 the cache is tried. Once a live
                // result resets the start to 0, this is true on every later call.
                if ((CricketPrefs.getInstance().getUpcomingMatchTime() - CricketPrefs.getInstance().getTossInterval()) < System.currentTimeMillis()) {

                    return Boolean.TRUE;
                } else {
                    JSONObject json = null;
                    try {
                        // Cached data that fails to parse ends in TRUE through the catch, so the
                        // API is asked instead.
                        json = new JSONObject(CricketPrefs.getInstance().getUpcomingMatchData());
                        JSONArray array = new JSONArray();
                        if (json.has("scheduledMatches")) {
                            array = json.getJSONArray("scheduledMatches");
                        }
                        // A non-empty cached schedule is shown with flags (true, false) and FALSE
                        // skips the network call; an empty list or absent manager falls through to
                        // TRUE.
                        if (array.length() > 0) {
                            CricketScoreManager cmgr = CricketScoreManager.getInstance();
                            if (cmgr != null) {
                                cmgr.fetchMatches(json.toString(), true, false);
                                return Boolean.FALSE;
                            }
                        }
                        return Boolean.TRUE;
                    } catch (JSONException e) {
                    }
                    return Boolean.TRUE;

                }


            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()) // io thread
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // ui thread
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(final io.reactivex.disposables.Disposable d) {
                            // Kept so the inner success path can dispose it.
                            mDispose= d;

                        }

                        @Override
                        public void onSuccess(final Boolean value) {
                            // The kill switch is read again because it may have changed during the
                            // background step.
                            if (value && KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                                fetchLiveScore().subscribeOn(io.reactivex.schedulers.Schedulers.io()) // io thread
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // ui thread
                                        .subscribe(new SingleObserver<JSONObject>() {


                                            @Override
                                            public void onSubscribe(final io.reactivex.disposables.Disposable d) {
                                            }

                                            @Override
                                            public void onSuccess(final JSONObject value) {
                                                try {
                                                    JSONArray array = new JSONArray();
                                                    if (value.has("scheduledMatches")) {
                                                        array = value.getJSONArray("scheduledMatches");
                                                    }
                                                    // Unlike scheduledMatches, matches is required: if
                                                    // missing, getJSONArray throws and the catch skips
                                                    // all handling, though the dispose below still runs.
                                                    JSONArray matches = value.getJSONArray("matches");
                                                    CricketScoreManager cmgr = CricketScoreManager.getInstance();

                                                    // Live matches: the manager gets the response with
                                                    // flags (false, true), the stream opens, and the
                                                    // cached upcoming match is cleared so the next
                                                    // cached-data check goes straight to the API.
                                                    if (matches.length() > 0) {
                                                        if (cmgr != null) {
                                                            cmgr.fetchMatches(value.toString(), false, true);
                                                        }
                                                        setUpLiveFeedListener();
                                                        CricketPrefs.getInstance().setUpcomingMatchTime(0L);
                                                        CricketPrefs.getInstance().setUpcomingMatchData("");
                                                        CricketPrefs.getInstance().apply();

                                                    } else {
                                                        if (array != null && array.length() > 0) {
                                                            // Earliest scheduled start, converted from seconds
                                                            // to milliseconds; start times 1700 and 1500 give
                                                            // minTime 1,500,000.
                                                            long minTime = array.getJSONObject(0).getJSONObject("matchDetails").getLong("startTime") * 1000L;

                                                            for (int i = 0; i < array.length(); i++) {
                                                                long time = array.getJSONObject(i).getJSONObject("matchDetails").getLong("startTime") * 1000L;
                                                                if (time < minTime) {
                                                                    minTime = time;
                                                                }
                                                            }

                                                            // The whole response and that earliest start are
                                                            // what the cached-data check reads on the next call.
                                                            CricketPrefs.getInstance().setUpcomingMatchData(value.toString());
                                                            CricketPrefs.getInstance().setUpcomingMatchTime(minTime);
                                                            CricketPrefs.getInstance().apply();
                                                            // The pre-match interval is in seconds and converted
                                                            // here: minTime 1,500,000 and interval 600 give
                                                            // 900,000, so at now 1,000,000 the schedule is shown
                                                            // with flags (true, true); before 900,000 the
                                                            // manager is stopped and released.
                                                            if (cmgr != null && (minTime - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval()) < System.currentTimeMillis())) {
                                                                cmgr.fetchMatches(value.toString(), true, true);
                                                            } else {
                                                                if (cmgr != null) {
                                                                    cmgr.stop();
                                                                    cmgr.release();
                                                                }
                                                            }

                                                        } else {
                                                            // Neither live nor scheduled matches: the manager is
                                                            // shut down, and only this branch tells the
                                                            // callback.
                                                            if (cmgr != null) {
                                                                cmgr.stop();
                                                                cmgr.release();
                                                            }

                                                            if(mLiveStreamInterface != null) {
                                                                mLiveStreamInterface.onLiveStreamFailed();
                                                            }

                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Placed after the catch, so it runs whether or not
                                                // parsing succeeded.
                                                if (mDispose != null && !mDispose.isDisposed()){
                                                    mDispose.dispose();
                                                }
                                            }

                                            @Override
                                            public void onError(final Throwable e) {
                                                // An inner request failure such as a timeout stops
                                                // and releases the manager; the callback is not
                                                // told.
                                                CricketScoreManager cmgr = CricketScoreManager.getInstance();
                                                if (cmgr != null) {
                                                    cmgr.stop();
                                                    cmgr.release();
                                                }


                                            }
                                        });

                            }

                        }

                        @Override
                        public void onError(final Throwable e) {
                            // The callable catches its own JSONException, so an error here comes
                            // from some other exception thrown inside it.
                            CricketScoreManager cmgr = CricketScoreManager.getInstance();
                            if (cmgr != null) {
                                cmgr.stop();
                                cmgr.release();
                            }
                        }
                    });
        }
    }

    /*
     * closes the live feed after the idle timeout; while the keyboard is open the timer restarts instead
     */
    public synchronized void setCountDownTimer() {
        // While a timer is pending a call does nothing, so the deadline is not pushed back.
        if (mHandlerLiveFeedStop == null) {
            // The Handler binds to the calling thread's Looper; reached through
            // setUpLiveFeedListener from the main-thread onSuccess, that is the main thread.
            mHandlerLiveFeedStop = new Handler();
            handlerRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Nulling the handler first lets the setCountDownTimer call below arm a
                        // new timer; if it stayed set, that call would do nothing and an open
                        // keyboard would leave the stream with no timer.
                        if (mHandlerLiveFeedStop != null) {
                            mHandlerLiveFeedStop.removeCallbacks(this);
                            mHandlerLiveFeedStop = null;
                        }
                        // With a 5-minute timeout, a keyboard open at the first firing and closed
                        // at the second closes the stream 10 minutes after it opened.
                        if (isKeyboardOpen()) {
                            Logger.logEvent(TAG, "onFinish:  setCountDownTimer :" + isKeyboardOpen());

                            setCountDownTimer();
                        } else {
                            Logger.logEvent(TAG, "onFinish:  closeSSELiveFeed :" + isKeyboardOpen());
                            closeSSELiveFeed();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            if (mHandlerLiveFeedStop != null) {
                // The delay, in milliseconds as postDelayed expects, comes from
                // CricketScoreManager.getIdleConnectionTimeout().
                mHandlerLiveFeedStop.postDelayed(handlerRunnable, CricketScoreManager.getIdleConnectionTimeout());
            }
        }

    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    /**
     * Only read when the idle timer fires; setting it does not itself open or close the stream.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        isKeyboardOpen = keyboardOpen;
    }

    /**
     * Single hook, fired from fetchLiveScoreHttp when the score API reports neither live nor
     * scheduled matches.
     */
    public interface LiveStreamCallback {
        void onLiveStreamFailed();
    }
}
