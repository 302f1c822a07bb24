/*
 * Parses one delivery of an over from a JSON object and turns its type and run count into a short
 * label for display. The string constants are the accepted type values, and getTypeDisplayString
 * switches on them to pick the suffix.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Ball {

    public static final String NORMAL = "normal";
    public static final String WICKET = "wicket";

    public static final String WIDE = "wide";
    public static final String BYE = "bye";
    public static final String LEG_BYE = "legBye";
    public static final String NO_BALL = "noBall";
    private String type;
    private int runs;
    private int number;

    /**
     * The "type" key is required, so a missing one throws JSONException; missing "runs" or
     * "number" default to 0.
     */
    public Ball(JSONObject o) throws JSONException {
        this.runs = o.optInt("runs");
        this.type = o.getString("type");
        this.number = o.optInt("number");
    }

    /**
     * Zero runs shows the bare marker, otherwise the runs are put in front: a wide with 3 runs
     * gives "3WD", a normal ball with 0 runs gives a bullet dot. An unknown type gives "".
     */
    public String getTypeDisplayString() {
        switch (type) {
            case WIDE:
                return runs == 0 ? "WD" : runs + "WD";
            case NORMAL:
                return runs == 0 ? "\u2022" : String.valueOf(runs);
            case WICKET:
                return runs == 0 ? "W" : runs + "W";
            case BYE:
                return runs == 0 ? "B" : runs + "B";
            case LEG_BYE:
                return runs == 0 ? "LB" : runs + "LB";
            case NO_BALL:
                return runs == 0 ? "NB" : runs + "NB";
            default:
                return "";
        }
    }

    public int getRuns() {
        return runs;
    }


    public void setRuns(int runs) {
        this.runs = runs;
    }

    public void setType(@BallType String type) {
        this.type = type;
    }

    @BallType
    public String getType() {
        return type;
    }


    public @interface BallType {
    }

    @Override
    public String toString() {
        return "Ball{" +
                "type='" + type + '\'' +
                ", runs=" + runs +
                ", number=" + number +
                '}';
    }

}
