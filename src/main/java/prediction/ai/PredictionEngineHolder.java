/*
 * createEngine builds a new AiWordPredictor for the given word on every call, while
 * destroyInstance logs and clears the shared static instance.
 */
package prediction.ai;

import app.prediction.AiWordPredictor;
import app.util3.Logger;

public class PredictionEngineHolder {
    private static final String TAG = "c";
    private static PredictionEngine instance = null;

    public static void destroyInstance() {
        Logger.logTagged(TAG, "Killing PredictionAI class instance");
        instance = null;
    }

    public PredictionEngine createEngine(String fWord) {
        return new AiWordPredictor(fWord);
    }
}
