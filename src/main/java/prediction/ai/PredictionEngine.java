/*
 * Defines a word-suggestion engine: suggest takes a word and a maximum count. The engine works
 * with a settable read-only dictionary and a ScriptMatcher listener, and destroy is its teardown
 * call.
 */
package prediction.ai;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import java.util.List;

import lang.rules.ScriptMatcher;

public interface PredictionEngine {
    public abstract List<String> suggest(String oWord, int iMaxReturn);

    public abstract ReadOnlyBinaryDictionary getDictionary();

    public abstract void setDictionary(ReadOnlyBinaryDictionary dictionary);

    public abstract void setListener(ScriptMatcher obj);

    public void destroy();

    public ScriptMatcher getListener();
}
