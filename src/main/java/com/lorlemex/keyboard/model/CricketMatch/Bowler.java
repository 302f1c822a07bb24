/*
 * Reads a bowler's figures from JSON and formats them as one score line.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Bowler {

    private final String overs;
    private final int wickets;
    private final String name;
    private final int runs;

    /**
     * "name" and "overs" are required; overs stay a string so a value like "3.2" keeps its form,
     * and missing runs or wickets default to 0.
     */
    public Bowler(JSONObject object) throws JSONException {
        this.name = object.getString("name");
        this.runs = object.optInt("runs");
        this.overs = object.getString("overs");
        this.wickets = object.optInt("wickets");
    }

    public String getName() {
        return name;
    }

    /**
     * Runs, wickets, then overs: 28 runs and 2 wickets in "4.0" overs gives "28-2 (4.0)".
     */
    public String getScore() {
        return runs + "-" + wickets + " (" + overs + ")";
    }

    @Override
    public String toString() {
        return "Bowler{" +
                "name='" + name + '\'' +
                ", runs=" + runs +
                ", overs='" + overs + '\'' +
                ", wickets=" + wickets +
                '}';
    }
}
