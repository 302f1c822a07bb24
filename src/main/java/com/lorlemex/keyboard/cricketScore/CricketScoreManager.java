/*
 * A lazily created singleton that keeps the latest parsed matches, chooses which one to show, and
 * pushes each choice to subscribers through a PublishSubject. fetchMatches parses feed text on an
 * io thread, runs selectMatch, then either emits the result or stops when nothing is available.
 * selectNextMatch cycles to the next visible match. stop disposes work, closes the live feed,
 * completes the subject and replaces it, so subscribers must call getMatchSubject again
 * afterwards. The hidden match ids are read from preferences once, when the instance is built, and
 * the static timeouts are written by the parser.
 */
package com.lorlemex.keyboard.cricketScore;

import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.disposables.Disposable;
import app.prefs.CricketPrefs;

import app.util3.StringUtils2;

public class CricketScoreManager {

    private static volatile CricketScoreManager instance = null;
    /**
     * Sentinel for "no selectable match", compared by identity. It lets the Single emit a value,
     * because RxJava 2 rejects null.
     */
    private final static Match emptyMatch = new Match();
    /**
     * Compared by identity in fetchMatches, where an emission of it is suppressed.
     */
    private final Match placeholderMatch = new Match();
    private static boolean active = true;
    private static int idleConnectionTimeout = 30 * 1000;
    private static int recurringPreMatchStatTimeout = 15 * 1000;
    private ArrayList<Match> matches;
    private Match currentMatch, lastEmittedMatch;
    /**
     * manuallySelected is set only by selectNextMatch and stays true for this instance, which
     * disables subscription-based selection.
     */
    private boolean manuallySelected = false, hasMultipleMatches;
    /**
     * A fetch requested while a previous one is still running is dropped.
     */
    private Disposable disposable;
    /**
     * volatile because stop swaps in a new subject, which readers on other threads must see.
     */
    private volatile PublishSubject<Match> matchSubject = PublishSubject.create();
    private String pendingId = "";
    private Set<String> hiddenMatchIds;

    private CricketScoreManager() {
        hiddenMatchIds = CricketPrefs.getInstance().getBlackListMatches();
        // Creating an instance, including after release, resets the idle timeout to 30 s until the
        // next parse sets it again.
        idleConnectionTimeout = 30 * 1000;
    }

    private void updateMultipleMatchesFlag() {
        // Counts only the matches that are not hidden. For example, 3 matches with 2 hidden gives
        // 1, so the flag is false.
        hasMultipleMatches = (StringUtils2.isNonEmptyList(matches) ? (int) matches.stream().filter(match -> !hiddenMatchIds.contains(match.getId())).count() : 0) > 1;
    }

    private String getCurrentMatchId() {
        if (currentMatch == null) {
            return "";
        }

        return currentMatch.getId();
    }

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads before they read it outside the lock.
     */
    public static CricketScoreManager getInstance() {
        if (instance == null) {
            synchronized (CricketScoreManager.class) {
                if (instance == null) {
                    instance = new CricketScoreManager();
                }
            }
        }
        return instance;
    }

    public synchronized void stop() {
        active = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        CricketLiveScoreManager.getInstance().closeSSELiveFeed();
        // Completing the subject ends current subscriptions. The fresh subject serves later
        // callers of getMatchSubject.
        matchSubject.onComplete();
        matchSubject = PublishSubject.create();
    }

    /**
     * Picks the first match after the current one, wrapping around, that is neither current nor
     * hidden and marks it as manually chosen, so the subscribed team no longer overrides it. If
     * none qualifies, stop() ends all updates.
     */
    public void selectNextMatch(boolean userInteraction) {
        // The work runs on an io thread, so the call returns before a match is chosen or emitted.
        io.reactivex.Completable.fromAction(() -> {
            synchronized (this) {
            updateMultipleMatchesFlag();
            // With a single match there is nothing to switch to, and nothing changes.
            if (matches == null || matches.size() == 1) return;
            // indexOf gives -1 when there is no current match, so the scan starts at 0. For
            // example, with 4 matches and the current one at index 3, the scan checks indexes 0,
            // 1, 2, 3.
            int start = matches.indexOf(currentMatch) + 1;
            for (int i = 0; i < matches.size(); i++) {
                Match match = matches.get((start + i) % matches.size());
                if (!match.getId().equals(getCurrentMatchId()) && !hiddenMatchIds.contains(match.getId())) {
                    if (userInteraction)
                        CricketScoreEventLogger.INSTANCE.logSwitchMatchClicked(currentMatch, match);
                    currentMatch = match;
                    manuallySelected = true;
                    matchSubject.onNext(match);
                    lastEmittedMatch = match;
                    return;
                }
            }
            stop();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Only the fetch is disposed, and the subject is not completed. The next getInstance builds
     * fresh state and reloads the hidden ids.
     */
    public void release() {
        if (instance != null && instance.disposable != null) {
            instance.disposable.dispose();
        }
        instance = null;
    }

    /**
     * Sends the last real match to current subscribers again. Nothing is sent if no match was
     * emitted yet or if the last result was the empty sentinel.
     */
    public synchronized void reemitLastMatch() {
        if (lastEmittedMatch != null && lastEmittedMatch != emptyMatch) {
            matchSubject.onNext(lastEmittedMatch);
        }
    }

    /**
     * Tries three choices in order: a visible match involving the subscribed team, unless the user
     * picked one manually; then the match with the same id as the current one; then the first
     * visible match. It returns null when every match is hidden.
     */
    public Match selectMatch() {
        // A null list comes from a failed parse and clears both the selection and the
        // multiple-match flag.
        if (matches == null) {
            currentMatch = null;
            hasMultipleMatches = false;
            return null;
        }
        updateMultipleMatchesFlag();
        //check if subscription is present
        if (!manuallySelected) {
            String teamId = CricketPrefs.getInstance().getSubscriptionTeamId();
            //subscribed teamId matches either of the competing teams then make current Match.
            for (Match m : matches) {
                if (!hiddenMatchIds.contains(m.getId()))
                    if (teamId.equals(m.getTeamOne().getId()) || teamId.equals(m.getTeamTwo().getId())) {
                        currentMatch = m;
                        return m;
                    }
            }
        }

        // Parsed Match objects are new on each fetch, so the previous choice is found by id rather
        // than by reference.
        for (Match m : matches) {
            if (m.getId().equals(getCurrentMatchId()) && !(hiddenMatchIds.contains(m.getId()))) {
                currentMatch = m;
                return m;
            }
        }

        //select the first match available that has not been blacklisted
        for (Match m : matches) {
            if (!(hiddenMatchIds.contains(m.getId()))) {
                currentMatch = m;
                return m;
            }
        }
        currentMatch = null;
        return null;
    }

    public void fetchMatches(String s, boolean isPreMatch, boolean stopUpdatesIfNoMatch) {
        if (disposable == null || disposable.isDisposed())
            disposable = Single.fromCallable(() -> {
                synchronized (this) {
                matches = CricketMatchParser.parseMatches(s, isPreMatch);
                Match selectedMatch = selectMatch();
                // The result is computed under the lock, so a concurrent selectNextMatch cannot
                // see the list and the selection half updated.
                return selectedMatch == null ? emptyMatch : selectedMatch;
                }
            }).subscribeOn(Schedulers.io()).subscribe(match -> {
                synchronized (this) {
                // The empty sentinel stops updates only when the caller asked for that. Otherwise
                // it is emitted like a normal match and updates are marked active.
                if (match == emptyMatch && stopUpdatesIfNoMatch) {
                    stop();
                } else {
                    active = true;
                    if (match == placeholderMatch) {
                        return;
                    }
                    matchSubject.onNext(match);
                    lastEmittedMatch = match;
                }
                }
            }, throwable -> {
                // Malformed or unexpected feed data; the last emitted match stays as it is.
            });
    }

    public static void enableUpdates() {
        active = true;
    }

    public static void setIdleConnectionTimeout(int i) {
        idleConnectionTimeout = i;
    }

    public static void setRecurringPreMatchStatTimeout(int i) {
        recurringPreMatchStatTimeout = i;
    }

    /**
     * The flag is static. stop clears it, and a successful fetch or enableUpdates sets it again.
     */
    public static boolean isActive() {
        return active;
    }

    public static int getIdleConnectionTimeout() {
        return idleConnectionTimeout;
    }

    public static int getRecurringPreMatchStatTimeout() {
        return recurringPreMatchStatTimeout;
    }

    public PublishSubject<Match> getMatchSubject() {
        return matchSubject;
    }

    public boolean hasMultipleMatchesFlag() {
        return hasMultipleMatches;
    }
}
