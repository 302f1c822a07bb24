/*
 * Runs keyboard-service work on its own looper thread. Each public request method posts a Message
 * with a what code to ServiceMessageHandler, whose handleMessage calls the matching
 * BobbleKeyboardService method on this thread. The service is held weakly, so messages are dropped
 * once it is gone. Several request methods first remove any queued message with the same code, so
 * a burst of calls collapses to one pending task. sendSentence, sendLanguageChange,
 * sendCurrentLanguage and requestReset queue every call.
 */
package keyboard.workers;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class ServiceHandlerThread extends HandlerThread {

    /**
     * What each code triggers is set only by the switch in handleMessage, not by its name; for
     * example, correctionMessage runs clearRecentEmojis and emojiMessage runs clearIntentDetector.
     */
    private static final int languageMessage = 2;
    private static final int languageSwitchMessage = 3;
    private static final int sentenceMessage = 5;
    private static final int resetMessage = 6;
    private static final int emojiMessage = 9;
    private static final int refreshMessage = 10;
    private static final int clearMessage = 11;
    private static final int wordUpdateMessage = 12;
    private static final int correctionMessage = 13;
    private static final int flushMessage = 14;
    private static final int adRefreshMessage = 15;
    /**
     * Guards the null check and assignment of serviceHandler, which both the constructor and
     * onLooperPrepared perform, so only one handler is ever created.
     */
    private final Object lock = new Object();
    private final String tag = ServiceMessageHandler.class.getSimpleName();
    private final String sentenceKey = "SENTENCE";
    private WeakReference<BobbleKeyboardService> service;
    /**
     * Volatile because it is assigned on the constructing thread or the looper thread and read by
     * request methods on other threads.
     */
    private volatile ServiceMessageHandler serviceHandler;

    public ServiceHandlerThread(final BobbleKeyboardService keyboardService, final String threadName) {
        super(threadName);
        service = new WeakReference<>(keyboardService);
        // start() runs here, and getLooper() waits until the new thread's looper exists, so
        // serviceHandler is assigned before the constructor returns and no request is dropped.
        start();
        synchronized (lock) {
            if (serviceHandler == null) {
                serviceHandler = new ServiceMessageHandler(keyboardService, getLooper());
            }
        }
    }

    /**
     * Posts correctionMessage, which runs clearRecentEmojis; earlier queued copies are not
     * removed.
     */
    public void requestReset() {
        if (serviceHandler != null) {
            Message msg = serviceHandler.obtainMessage(correctionMessage);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Removing first keeps at most one refresh waiting: three calls before the looper reaches the
     * queue give one sendTypingIntents.
     */
    public void requestUpdate() {

        if (serviceHandler != null) {
            serviceHandler.removeMessages(refreshMessage);
            Message msg = serviceHandler.obtainMessage(refreshMessage);
            serviceHandler.sendMessage(msg);
        }

    }

    /**
     * The sentence travels in the message's data Bundle under sentenceKey, which handleMessage
     * reads back.
     */
    public void sendSentence(String sentence) {
        if (serviceHandler != null) {
            Message msg = serviceHandler.obtainMessage(sentenceMessage);
            Bundle bundle = new Bundle();
            bundle.putString(sentenceKey, sentence);
            msg.setData(bundle);
            serviceHandler.sendMessage(msg);
        }
    }


    /**
     * At a fresh start of input: the current language's intent detector is loaded on this
     * thread. The bundle carries "currentLanguageCode", which is no typed text.
     */
    public void sendCurrentLanguage(Bundle bundle) {
        if (serviceHandler != null) {
            Message msg = serviceHandler.obtainMessage(languageSwitchMessage);
            msg.setData(bundle);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * The bundle should carry "previousLanguageCode" and "currentLanguageCode"; a missing key
     * reaches onCommonTaskRun as null.
     */
    public void sendLanguageChange(Bundle bundle) {
        if (serviceHandler != null) {
            Message msg = serviceHandler.obtainMessage(languageMessage);
            msg.setData(bundle);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Runs loadIntentDetector, like sendCurrentLanguage, but any pending copy is replaced first.
     */
    public void requestSuggestionRefresh() {
        if (serviceHandler != null) {
            serviceHandler.removeMessages(wordUpdateMessage);
            Message msg = serviceHandler.obtainMessage(wordUpdateMessage);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Posts adRefreshMessage, which runs requestContactsSync, after removing any pending one.
     */
    public void requestFlushBuffer(){
        if (serviceHandler != null) {
            serviceHandler.removeMessages(adRefreshMessage);
            Message msg = serviceHandler.obtainMessage(adRefreshMessage);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Posts emojiMessage, which runs clearIntentDetector, after removing any pending one.
     */
    public void requestClear() {
        if (serviceHandler != null) {
            serviceHandler.removeMessages(emojiMessage);
            Message msg = serviceHandler.obtainMessage(emojiMessage);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * A null word is dropped before posting. Otherwise a pending word is replaced, so only the
     * latest reaches dumpDictionary.
     */
    public void sendWordUpdate(String word) {

        if (word == null)
            return;

        if (serviceHandler != null) {
            serviceHandler.removeMessages(clearMessage);
            Message msg = serviceHandler.obtainMessage(clearMessage);
            msg.obj = word;
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * A null string is dropped. Otherwise only the latest pending string reaches
     * suggestRecentEmojis.
     */
    public void sendCorrection(String string) {

        if (string == null)
            return;

        if (serviceHandler != null) {
            serviceHandler.removeMessages(flushMessage);
            Message msg = serviceHandler.obtainMessage(flushMessage);
            msg.obj = string;
            serviceHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler is bound to this thread's looper, so every BobbleKeyboardService call in
        // handleMessage runs on this thread, not the caller's. If the weak reference is already
        // cleared here, the handler gets a null owner and handleMessage ignores all messages.
        synchronized (lock) {
            if (serviceHandler == null) {
                serviceHandler = new ServiceMessageHandler(service.get(), Looper.myLooper());
            }
        }
    }

    /**
     * Gets its owner from the wrapper's getOwnerInstance; when that is null, handleMessage returns
     * before the switch.
     */
    private class ServiceMessageHandler extends LeakGuardHandlerWrapper<BobbleKeyboardService> {

        ServiceMessageHandler(BobbleKeyboardService ownerInstance, Looper looper) {
            super(ownerInstance, looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            BobbleKeyboardService keyboardService = getOwnerInstance();
            if (keyboardService == null)
                return;

            switch (message.what) {

                // Both codes come from the message's data Bundle set by sendLanguageChange.
                case languageMessage:
                    keyboardService.onCommonTaskRun(
                            message.getData().getString("previousLanguageCode"),
                            message.getData().getString("currentLanguageCode"));
                    break;

                case languageSwitchMessage:
                    keyboardService.loadIntentDetector();
                    break;

                case sentenceMessage:
                    keyboardService.addSentenceToUserHistory(message.getData().getString(sentenceKey));
                    break;

                case resetMessage:
                    keyboardService.initSoundManager();
                    break;

                case clearMessage:
                    keyboardService.dumpDictionary((String) message.obj);
                    break;

                case refreshMessage:
                    keyboardService.sendTypingIntents();
                    break;

                case wordUpdateMessage:
                    keyboardService.loadIntentDetector();
                    break;

                case flushMessage:
                    keyboardService.suggestRecentEmojis((String) message.obj);
                    break;

                case adRefreshMessage:
                    keyboardService.requestContactsSync();
                    break;

                case emojiMessage:
                    keyboardService.clearIntentDetector();
                    break;

                case correctionMessage:
                    keyboardService.clearRecentEmojis();
                    break;

                // Codes with no case, resetMessage among those no method here sends, are ignored.
                default:
                    break;
            }

        }
    }


}
