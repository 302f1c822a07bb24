/*
 * Maps a language code to the ScriptMatcher whose character ranges describe that language's
 * script. forLanguage builds a new matcher on every call, so callers never share an instance. Any
 * code not listed, including a differently cased one such as "EN", falls to EmptyRanges, the same
 * type createDefault returns.
 */
package lang.rules;

import app.unicode.ArabicRanges;
import app.unicode.ArabicRangesAlt;
import app.unicode.BengaliRanges;
import app.unicode.BengaliRangesAlt;
import app.unicode.BengaliRangesB;
import app.unicode.DevanagariRanges;
import app.unicode.DevanagariRangesAlt;
import app.unicode.DevanagariRangesB;
import app.unicode.DevanagariRangesC;
import app.unicode.DevanagariRangesD;
import app.unicode.DevanagariRangesE;
import app.unicode.DevanagariRangesF;
import app.unicode.DevanagariRangesG;
import app.unicode.DevanagariRangesH;
import app.unicode.DevanagariRangesI;
import app.unicode.DevanagariRangesJ;
import app.unicode.DevanagariRangesK;
import app.unicode.DevanagariRangesL;
import app.unicode.EmptyRanges;
import app.unicode.GujaratiRanges;
import app.unicode.KannadaRanges;
import app.unicode.LatinRanges;
import app.unicode.LatinRangesAlt;
import app.unicode.MalayalamRanges;
import app.unicode.OriyaRanges;
import app.unicode.TamilRanges;
import app.unicode.TeluguRanges;

public class LanguageRulesFactory {

    public static ScriptMatcher forLanguage(String lang) {
        // A String switch compares with equals, so a null code throws NullPointerException here
        // before any case is tried.
        switch (lang) {
            case "en":
                return new LatinRanges();

            case "in":
                return new LatinRangesAlt();

            case "hi":
                return new DevanagariRangesC();

            case "mr":
                return new DevanagariRangesF();

            case "ml":
                return new MalayalamRanges();

            case "ta":
                return new TamilRanges();

            case "te":
                return new TeluguRanges();

            // "bn" and "as" use different Bengali range classes and "mni" a third, so the script
            // family alone does not pick the class.
            case "bn":
                return new BengaliRangesAlt();

            case "as":
                return new BengaliRanges();

            case "gu":
                return new GujaratiRanges();

            case "kn":
                return new KannadaRanges();

            // Codes are not one-to-one with matcher types: "ur" and "si" both yield
            // ArabicRangesAlt.
            case "ur":
                return new ArabicRangesAlt();

            case "or":
                return new OriyaRanges();

            case "si":
				return new ArabicRangesAlt();

            //dogri
            case "doi":
                return new DevanagariRangesB();

            case "raj":
                return new DevanagariRangesI();

            case "bho":
                return new DevanagariRanges();

            case "sa":
                return new DevanagariRangesJ();

            case "mai":
                return new DevanagariRangesE();

            case "sat":
                return new DevanagariRangesK();

            case "mni":
                return new BengaliRangesB();

            case "brx":
                return new DevanagariRangesAlt();

            case "mrw":
                return new DevanagariRangesG();

            case "ne":
                return new DevanagariRangesH();

            case "kok":
                return new DevanagariRangesD();

            case "sn":
                return new DevanagariRangesL();

            case "ar":
                return new ArabicRanges();

            // Unknown codes get a matcher rather than null, so callers need no null check on the
            // result.
            default:
                return new EmptyRanges();
        }
    }

    /**
     * Gives the same result as the default branch of forLanguage, for when no language code is at
     * hand.
     */
    public static ScriptMatcher createDefault() {
        return new EmptyRanges();
    }
}
