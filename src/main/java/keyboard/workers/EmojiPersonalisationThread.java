package keyboard.workers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

public class EmojiPersonalisationThread extends HandlerThread implements Handler.Callback {

    Handler handler;
    final BobbleKeyboardService service;

    public EmojiPersonalisationThread(BobbleKeyboardService keyboardService) {
        super("emoji-personalisation");
        // The looper thread starts before service is assigned. getLooper() waits until the new
        // thread's looper exists, so the handler is set before the constructor returns.
        start();
        handler = new Handler(getLooper(), this);
        service = keyboardService;
    }

    /**
     * Request emoji personalisation
     */
    public void requestPersonalisation(SuggestedWords suggestedWords, int position) {

        if (handler == null)
            return;

        // Only the latest personalisation request stays queued. Older pending ones are replaced.
        handler.removeMessages(1);
        handler
                .obtainMessage(1, position, 0, suggestedWords)
                .sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == 1)
            ((BobbleKeyboardService) service).updateEmojiSuggestions((SuggestedWords) message.obj, message.arg1);

        // Returning true marks every message as handled, including codes other than 1.
        return true;
    }
}
