/*
 * Holds the parsed list of live football matches, chooses which one to show, and pushes the chosen
 * match to subscribers through a PublishSubject. Raw feed text enters through onMessageReceived
 * and is parsed on the io scheduler together with the cached per-match data. getMatchToShow then
 * picks a match that is not blacklisted. changePreference cycles to another allowed match and
 * emits it. onSessionClose marks the session inactive, stops parsing, closes the live feed and
 * completes the stream. The parse and change steps lock on this instance while they touch the
 * shared match list, current match and blacklist.
 */
package com.lorlemex.keyboard.football;

import com.lorlemex.keyboard.football.model.FootballMatch;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;

import app.util3.StringUtils2;

/**
 * This class serves all live data queries and converts them to UI data.
 */

public class FootballLiveScore {

    /**
     * Static, so the stream manager can read it as the delay before an idle live feed is closed;
     * each new instance resets it to 30000 ms, overriding any earlier setIdleConnectionTimeout
     * call.
     */
    private static int idleConnectionTimeout = 30000;
    /**
     * Static session flag read through exists(); reset() and every non-empty parse result set it
     * true, and onSessionClose sets it false.
     */
    private static boolean isActive = true;
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile FootballLiveScore mInstance;
    private List<FootballMatch> matches;
    /**
     * Returned by a parse that yields no matches; it is compared by reference, so the dispatch
     * step treats it as a session end rather than as a match.
     */
    private final static FootballMatch NULL_MATCH = FootballMatch.Companion.dummy();

    /**
     * True only when more than one non-blacklisted match is present, as computed by
     * checkChoicesAvailable.
     */
    private boolean isChoicesAvailable;
    private Disposable disposable;
    private boolean isPreferredMatchIdSetByUser = false;
    private FootballMatch currentMatch;
    /**
     * Per-match cache passed back into the parser on each message; it is replaced only when the
     * parser returns a non-empty cache, so an empty result keeps the previous one.
     */
    private List<FootBallMatchCache> matchResponse;
    private PublishSubject<FootballMatch> stream = PublishSubject.create();
    /**
     * Last match actually emitted, which dispatchLastMatchIfAvailable replays.
     */
    private FootballMatch lastMatchDispatched;
    /**
     * Returned when matches exist but none can be shown; compared by reference, so nothing is
     * emitted and lastMatchDispatched stays unchanged.
     */
    private final FootballMatch dummyMatch = FootballMatch.Companion.dummy();
    /**
     * Read from preferences once, when the instance is built; later additions go into this set and
     * are written back to preferences.
     */
    private Set<String> blackListedMatches = FootballPref.getInstance()
            .getFootballBlackListMatches();


    private FootballLiveScore() {
        idleConnectionTimeout = 30000;
    }

    /**
     * Counts non-blacklisted matches; with three matches of which two are blacklisted the count is
     * 1, so isChoicesAvailable becomes false.
     */
    private void checkChoicesAvailable() {
        int count = StringUtils2.isValidList(matches)
                ? (int) matches.stream()
                .filter(football -> !blackListedMatches.contains(football.getId()))
                .count()
                : 0;
        isChoicesAvailable = count > 1;
    }

    private String getCurrentMatchId() {
        return currentMatch == null ? "" : currentMatch.getId();
    }


    //SINGLETON Management
    public static FootballLiveScore getInstance() {
        // The first check skips the lock on the common path; the second check inside the lock
        // stops two threads from each creating an instance.
        if (mInstance == null) {
            synchronized (FootballLiveScore.class) {
                if (mInstance == null) {
                    mInstance = new FootballLiveScore();
                }
            }
        }
        return mInstance;
    }

    /**
     * The set is changed inside the background action, so it may not be updated yet when this
     * method returns; the whole set is then persisted.
     */
    public void addCricketBlackListMatches(String id) {
        io.reactivex.Completable.fromAction(() -> {
            blackListedMatches.add(id);
            FootballPref.getInstance().setFootballBlackListMatches(blackListedMatches);
            FootballPref.getInstance().apply();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * On the io scheduler and under the instance lock, selects the first match in list order whose
     * id differs from the current one and is not blacklisted. It marks the choice as user-set, so
     * getMatchToShow stops preferring the subscribed team, and emits it.
     */
    public void changePreference(boolean isManual) {
        io.reactivex.Completable.fromAction(() -> {
            synchronized (this) {
                checkChoicesAvailable();
                // A single match leaves nothing to switch to, so this returns with the selection
                // unchanged and the session still open.
                if(matches ==null || matches.size() == 1)
                    return;
                for (int i = 0; i < matches.size(); i++) {
                    FootballMatch match = matches.get(i);

                    if (!match.getId().equals(getCurrentMatchId()) &&
                            !blackListedMatches.contains(match.getId())) {
                        // Only a manual change is logged, with the old and the new match.
                        if (isManual) {
                            FootballEventListener.INSTANCE.logMatchChangeEvent(currentMatch, match);
                        }
                        currentMatch = match;
                        isPreferredMatchIdSetByUser = true;
                        getStream().onNext(match);
                        lastMatchDispatched = match;
                        return;
                    }
                }
                // Reached when no other allowed match exists, which includes an empty list.
                onSessionClose();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Disposes the pending parse and drops the singleton, so the next getInstance builds a fresh
     * object with a new stream, a reloaded blacklist and the timeout reset to 30000 ms.
     */
    public void destroy() {
        if (mInstance != null && mInstance.disposable != null) {
            mInstance.disposable.dispose();
        }
        mInstance = null;
    }

    public void dispatchLastMatchIfAvailable() {
        if (lastMatchDispatched == null || lastMatchDispatched == NULL_MATCH)
            return;
        getStream().onNext(lastMatchDispatched);
    }

    /**
     * Checks in order: unless the user chose a match, the first allowed match where either team id
     * equals the subscribed team; then the current match if it is still listed and allowed; then
     * the first allowed match; otherwise null. For example, with A, B, C where B is blacklisted
     * and no team matches, a current id of C returns C and a current id of B returns A.
     */
    public FootballMatch getMatchToShow() {

        // A null list clears the selection and the choices flag; an empty list instead falls
        // through every loop and returns null.
        if (matches == null) {
            currentMatch = null;
            isChoicesAvailable = false;
            return null;
        }

        checkChoicesAvailable();

        if (!isPreferredMatchIdSetByUser) {
            //if user prefers specific teams then return any one match among these teams
            String userSubscriptionTeam = FootballPref.getInstance().footballSubscriptionTeamId();
            for (FootballMatch footBallMatch : matches) {
                if (!blackListedMatches.contains(footBallMatch.getId()) &&
                        (userSubscriptionTeam.equals(footBallMatch.getTeam1Id())
                                || userSubscriptionTeam.equals(footBallMatch.getTeam2Id()))) {
                    currentMatch = footBallMatch;
                    return footBallMatch;
                }
            }
        }
        //otherwise keep showing the current match if it is still available
        for (FootballMatch footBallMatch : matches) {
            if (footBallMatch.getId().equals(getCurrentMatchId()) &&
                    !blackListedMatches.contains(footBallMatch.getId())) {
                currentMatch = footBallMatch;
                return footBallMatch;
            }
        }
        for(FootballMatch footBallMatch :matches) {
            if (!blackListedMatches.contains(footBallMatch.getId())) {
                currentMatch = footBallMatch;
                return footBallMatch;
            }
        }

        currentMatch = null;
        return null;

    }

    /**
     * Lazily recreates the subject after setStreamNull; a subject already completed by
     * onSessionClose is returned as is, not replaced.
     */
    public PublishSubject<FootballMatch> getStream() {
        if (stream == null) {
            stream = PublishSubject.create();
        }
        return stream;
    }

    /**
     * A new parse starts only when no parse subscription exists or the last one is disposed, so
     * messages arriving while a parse is still pending are dropped, not queued.
     */
    public void onMessageReceived(String response, boolean isPreMatch, boolean addMsgOnBoard) {
        if (disposable == null || disposable.isDisposed()) {
            disposable = Single.fromCallable(
                    () -> {
                        synchronized (this) {
                            Pair<List<FootBallMatchCache>, List<FootballMatch>>
                                    parsedData = FootballLiveDataParserKt.parse(response,
                                    matchResponse, isPreMatch);

                            List<FootBallMatchCache> fbMatchCache = parsedData.getFirst();

                            if (fbMatchCache != null && !fbMatchCache.isEmpty()) {
                                matchResponse = fbMatchCache;
                            }
                            // Replaced by whatever the parser returns, even null or an empty list.
                            matches = parsedData.getSecond();

                            if (matches != null && !matches.isEmpty()) {
                                FootballMatch matchToShow = getMatchToShow();
                                return matchToShow != null ? matchToShow : dummyMatch;
                            }

                            return NULL_MATCH;
                        }
                    }
            )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            lastMatchDispatched -> {
                                // Runs on the io thread because no observeOn is set; the lambda
                                // parameter shadows the field of the same name, so the field is
                                // written through this.
                                synchronized (this) {
                                    if (lastMatchDispatched == NULL_MATCH) {
                                        onSessionClose();
                                    } else {
                                        isActive = true;
                                        // The dummy result keeps the session active without
                                        // emitting anything or changing the last dispatched match.
                                        if (lastMatchDispatched != dummyMatch) {
                                            getStream().onNext(lastMatchDispatched);
                                            this.lastMatchDispatched = lastMatchDispatched;
                                        }
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * The flag is cleared first, then parsing stops, the live feed closes and the stream
     * completes; a completed subject delivers no further items until setStreamNull lets getStream
     * create a new one.
     */
    public void onSessionClose() {
        isActive = false;

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        FootballLiveStreamManager.getInstance().closeSSELiveFeed();
        if (stream != null) {
            stream.onComplete();
        }
    }

    /**
     * Reports the static session flag, not whether an instance exists.
     */
    public static boolean exists() {
        return isActive;
    }

    public static int getIdleConnectionTimeoutInMillis() {
        return idleConnectionTimeout;
    }

    public static void reset() {
        isActive = true;
    }

    public static void setIdleConnectionTimeout(int timeout) {
        FootballLiveScore.idleConnectionTimeout = timeout;
    }

    public boolean isChoicesAvailable() {
        return isChoicesAvailable;
    }

    public void setStreamNull() {
        this.stream = null;
    }
}
