/*
 * Describes one side: id, short code, colour and icon URL read once from JSON, plus a running
 * score (runs, wickets, overs) set through setters after parsing. The score getters format that
 * state for display and sharing, and Match reads them when building its share text.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {

    private final int color;
    private final String id;
    private final String code;
    private final String iconURL;
    private int runs;
    private int wickets;
    /**
     * Defaults to "0.0"; runs and wickets default to 0 under both constructors.
     */
    private String overs = "0.0";

    /**
     * Empty placeholder team with colour 0, used by Match's no-argument constructor.
     */
    public Team() {
        this.color = 0;
        this.id = "";
        this.code = "";
        iconURL = "";
    }

    /**
     * Empty when both runs and wickets are 0; otherwise 120 runs and 3 wickets in "15.2" overs
     * gives "120/3 (15.2)".
     */
    public String getScoreForShare() {
        if (runs == 0 && wickets == 0)
            return "";
        else
            return runs + "/" + wickets + " (" + overs + ")";
    }

    /**
     * "id", "code" and "color" are required; the colour string goes through Color.parseColor,
     * which throws IllegalArgumentException for a value it cannot parse, and the icon URL defaults
     * to "".
     */
    public Team(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.code = object.getString("code");
        this.color = Color.parseColor(object.getString("color"));
        this.iconURL= object.optString("iconURL","");
    }

    public String getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }

    public String getFlagImage() {
        return iconURL;
    }

    public String getId() {
        return id;
    }

    public String getOvers() {
        return overs;
    }

    public int getRuns() {
        return runs;
    }

    public String getScore() {
        return runs + "/" + wickets;
    }

    public boolean hasScoreToShare() {
        // True when either value is non-zero, matching when getScoreForShare returns text.
        return runs != 0 || wickets != 0;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }

    @Override
    public String toString() {
        return "Team{" +
                "color=" + color +
                ", id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", runs=" + runs +
                ", wickets=" + wickets +
                '}';
    }
}
