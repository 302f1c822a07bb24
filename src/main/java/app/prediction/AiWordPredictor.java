package app.prediction;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import java.util.ArrayList;
import java.util.List;

import lang.rules.ScriptMatcher;
import prediction.ai.PredictionEngine;

/**
 * Stand-in for the on-device next-word model engine, which is not part of this build: the model
 * file at the given URI is not run, so suggest() offers no words. It keeps the word index
 * dictionary and the script listener that the AI dictionary hands it.
 */
public class AiWordPredictor implements PredictionEngine {
    private ReadOnlyBinaryDictionary mDictionary;
    private ScriptMatcher mListener;

    public AiWordPredictor(String modelUri) {
    }

    @Override
    public List<String> suggest(String oWord, int iMaxReturn) {
        return new ArrayList<>();
    }

    @Override
    public ReadOnlyBinaryDictionary getDictionary() {
        return mDictionary;
    }

    @Override
    public void setDictionary(ReadOnlyBinaryDictionary dictionary) {
        mDictionary = dictionary;
    }

    @Override
    public void setListener(ScriptMatcher obj) {
        mListener = obj;
    }

    @Override
    public void destroy() {
        mDictionary = null;
        mListener = null;
    }

    @Override
    public ScriptMatcher getListener() {
        return mListener;
    }
}
