/*
 * Reads a batsman's name, runs and balls faced from JSON and formats them as a score line.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Batsman {

    private final int runsScored;
    private final int bowlsFaced;

    private final String name;

    /**
     * "name" is required and throws JSONException if absent; "runs" and "balls" default to 0.
     */
    public Batsman(JSONObject object) throws JSONException {
        this.name = object.getString("name");
        this.runsScored = object.optInt("runs");
        this.bowlsFaced = object.optInt("balls");

    }

    public int getBowlsFaced() {
        return bowlsFaced;
    }

    public String getName() {
        return name;
    }

    public int getRunsScored() {
        return runsScored;
    }

    /**
     * Runs, then balls in brackets: 34 runs off 21 balls gives "34 (21)".
     */
    public String getScore() {
        return runsScored + " (" + bowlsFaced + ")";
    }

    @Override
    public String toString() {
        return "Batsman{" +
                "name='" + name + '\'' +
                ", runsScored=" + runsScored +
                ", bowlsFaced=" + bowlsFaced +
                '}';
    }
}
