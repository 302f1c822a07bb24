/*
 * Carries one run's output, suffix and consumed maps, keyed by key index.
 */
package indic.layout;

import java.util.HashMap;

public class TransliterationResult {

    public HashMap<Integer, Integer> consumed;
    public HashMap<Integer, String> output;
    public HashMap<Integer, String> suffixes;

}
