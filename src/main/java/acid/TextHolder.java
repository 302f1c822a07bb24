package acid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The text of the field being typed in, as the keyboard last saw it. One instance is shared by the
 * input logic, the top bar, the prompts and the content views.
 */
public class TextHolder {
    private static final TextHolder instance = new TextHolder();

    private Context context;
    private ResultCallback service;
    private Handler mainHandler;
    private final Runnable deliverText = () -> service.onResult(getText());
    private String text = "";
    private boolean committed;
    private int candidatesStart = -1;
    private int candidatesEnd = -1;

    public static TextHolder getInstance() {
        return instance;
    }

    public static TextHolder current() {
        return instance;
    }

    public static TextHolder getCurrent() {
        return instance;
    }

    /**
     * Keeps the keyboard service: its context, from which the current subtype is read, and its
     * result callback, which gets the text once each typed change is done.
     */
    public void init(Context context) {
        this.context = context;
        this.service = (ResultCallback) context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Hands the text to the service on the main thread, once for the changes of one input event.
     */
    private void changed() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(deliverText);
            mainHandler.post(deliverText);
        }
    }

    public synchronized void setText(String text) {
        this.text = text == null ? "" : text;
        committed = false;
    }

    public synchronized String getText() {
        return text;
    }

    /**
     * The editor's composing region, as the last selection update reported it.
     */
    public synchronized void setCandidatesStart(int candidatesStart) {
        this.candidatesStart = candidatesStart;
    }

    public synchronized void setCandidatesEnd(int candidatesEnd) {
        this.candidatesEnd = candidatesEnd;
    }

    public String getCurrentText() {
        return getText();
    }

    /**
     * The text typed so far, sent along with events about what was shown for it.
     */
    public String getOtfText() {
        return getText();
    }

    public synchronized void setCommitted(boolean committed) {
        this.committed = committed;
    }

    /**
     * A word is complete once it was committed (a suggestion or an emoji chosen) or a space
     * follows it.
     */
    public synchronized boolean isWordComplete() {
        return committed || text.endsWith(" ");
    }

    /**
     * The word still being composed: the last word of the text, or "" once it is complete.
     */
    public synchronized String getComposedWord() {
        if (isWordComplete() || text.isEmpty()) return "";
        int start = text.lastIndexOf(' ') + 1;
        return text.substring(start);
    }

    /**
     * The words of the text, in order.
     */
    public synchronized List<String> getItems() {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(trimmed.split("\\s+")));
    }

    /**
     * The locale of the input method subtype in use, or null before init or without one.
     */
    public String getSubtypeId() {
        if (context == null) return null;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype subtype = imm == null ? null : imm.getCurrentInputMethodSubtype();
        return subtype == null ? null : subtype.getLocale();
    }

    /**
     * Mirrors an editor commit: the text replaces the composing region, or, without one, is put
     * right before cursor, the caret position after the commit. The composing region ends.
     */
    public synchronized void commitText(CharSequence committedText, int cursor) {
        putComposing(committedText == null ? "" : committedText.toString(), cursor);
        candidatesStart = -1;
        candidatesEnd = -1;
        changed();
    }

    /**
     * Mirrors new composing text: it replaces the composing region the same way and becomes it.
     */
    public synchronized void setComposingText(CharSequence composingText, int cursor) {
        String value = composingText == null ? "" : composingText.toString();
        int start = putComposing(value, cursor);
        candidatesStart = start;
        candidatesEnd = start + value.length();
        changed();
    }

    /**
     * Mirrors a deletion of beforeLength characters before cursor and afterLength after it.
     */
    public synchronized void deleteSurroundingText(int cursor, int beforeLength, int afterLength) {
        int at = Math.max(0, Math.min(cursor, text.length()));
        int from = Math.max(0, at - beforeLength);
        int to = Math.min(text.length(), at + afterLength);
        text = text.substring(0, from) + text.substring(to);
        candidatesStart = shiftForDeletion(candidatesStart, from, to);
        candidatesEnd = shiftForDeletion(candidatesEnd, from, to);
        changed();
    }

    private static int shiftForDeletion(int position, int from, int to) {
        if (position <= from) return position;
        return position >= to ? position - (to - from) : from;
    }

    private int putComposing(String value, int cursor) {
        int start;
        int end;
        if (candidatesStart >= 0 && candidatesStart <= candidatesEnd && candidatesEnd <= text.length()) {
            start = candidatesStart;
            end = candidatesEnd;
        } else {
            start = Math.max(0, Math.min(cursor - value.length(), text.length()));
            end = start;
        }
        text = text.substring(0, start) + value + text.substring(end);
        return start;
    }

    public synchronized void clear() {
        text = "";
        committed = false;
    }
}
