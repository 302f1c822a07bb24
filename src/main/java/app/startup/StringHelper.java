/*
 * Passes both strings unchanged to CricketAnalytics.resolve and returns its result.
 */
package app.startup;

public final class StringHelper {
    public static String resolve(String input1, String input2) {
        return CricketAnalytics.resolve(input1, input2);
    }
}
