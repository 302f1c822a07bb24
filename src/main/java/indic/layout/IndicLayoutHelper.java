/*
 * Switches the current keyboard to a script-specific key layout by handing its sorted keys to a
 * per-script loader. Every apply method follows the same path. It reads the subtype id from the
 * shared TextHolder singleton and takes the sorted key list from the keyboard's layout dimension
 * info. It then checks that one key position holds a fixed label, picks a layout name, and calls
 * prepare and then apply on the loader singleton obtained with the context. The layout name is the
 * subtype id when no layout string is given and modifier keys are off, and the given layout string
 * otherwise. The nested CombiningMarks class appends a fixed set of marks to a base character and
 * tests code points against that set.
 */
package indic.layout;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.util.ArrayList;
import java.util.List;

import acid.TextHolder;
import app.util3.StringUtils2;

// Each method applies its script layout only when the expected consonant sits at the checked key position.
public class IndicLayoutHelper {

    static public void applyAssameseLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                           BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        // A null keyboard makes the whole call a no-op, so no loader is fetched or prepared.
        if(currentSubtypeKeyboard != null) {
            // The subtype id comes from the process-wide TextHolder singleton rather than from the
            // parameters, so the result depends on whatever was last stored there. A null id skips
            // the layout change entirely.
            String subtypeId =  TextHolder.getInstance().getSubtypeId();;
            // The probe below and the loader both use this position-sorted list, so the checked
            // index refers to a place in the sorted order, not in declaration order.
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            // The && chain short-circuits from left to right. getLabel is only reached for a
            // non-null entry, and equals only runs on a non-null label. A keyboard whose key 10
            // carries any other label is left untouched.
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0995")) {
                // This is the layout-name choice. When StringUtils2.isNotEmpty is false for
                // currentLangLayout and modifier keys are off, the subtype id is used; in every
                // other case currentLangLayout is passed, even when it is empty but modifier keys
                // are on. Example: ("", false) uses subtypeId, ("", true) passes "", and ("x",
                // false) passes "x". Unboxing isModifierKeysEnabled requires a non-null Boolean.
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    AssameseLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "as").apply();
                else
                    AssameseLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "as").apply();
            }
        }
    }


    static public void applyBengaliLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                          BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && StringUtils2.isNotEmpty(indicKeys.get(10).getLabel()) && indicKeys.get(10).getLabel().equals("\u0995")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    BengaliLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "bn").apply();
                else
                    BengaliLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "bn").apply();
            }
        }
    }


    /**
     * Generic Devanagari entry: the caller supplies the language code, which reaches
     * DevanagariLayoutLoader unchanged. The probe is index 0 rather than 10, so a one-key list
     * passes the size requirement. An empty list still makes get(0) throw.
     */
    static public void applyLayoutForLanguage(String currentLangLayout, Keyboard currentSubtypeKeyboard, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled, String languageCode) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(0) != null && indicKeys.get(0).getLabel() != null && indicKeys.get(0).getLabel().equals("\u0915")) {
                // The same name-choice rule as the other methods applies: the subtype id is used
                // only for an empty layout string with modifier keys off.
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    DevanagariLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, languageCode).apply();
                else
                    DevanagariLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, languageCode).apply();
            }
        }
    }

    static public void applyKonkaniLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0915")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    DevanagariLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "kok").apply();
                else
                    DevanagariLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "kok").apply();
            }
        }
    }

    static public void applySanskritLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys.get(0) != null && indicKeys.get(0).getLabel() != null && indicKeys.get(0).getLabel().equals("\u0915")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    DevanagariLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "sa").apply();
                else
                    DevanagariLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "sa").apply();
            }
        }
    }

    static public void applyDevanagariSatLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(0) != null && indicKeys.get(0).getLabel() != null && indicKeys.get(0).getLabel().equals("\u0915")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    DevanagariLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "sat").apply();
                else
                    DevanagariLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "sat").apply();
            }
        }
    }


    static public void applyGujaratiLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                           BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            if(subtypeId != null && indicKeys != null && indicKeys.get(15) != null && indicKeys.get(15).getLabel() != null &&  indicKeys.get(15).getLabel() != null && indicKeys.get(15).getLabel().equals("\u0a95")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    GujaratiLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "gu").apply();
                else
                    GujaratiLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "gu").apply();
            }
        }
    }


    static public void applyHindiLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId =  TextHolder.getInstance().getSubtypeId();;
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && StringUtils2.isNotEmpty(indicKeys.get(10).getLabel()) && indicKeys.get(10).getLabel().equals("\u0915")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    DevanagariLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "hi").apply();
                else
                    DevanagariLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "hi").apply();
            }
        }
    }

    static public void applyKannadaLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                          BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            if(subtypeId != null && indicKeys != null && indicKeys.get(14) != null && indicKeys.get(14).getLabel() != null && indicKeys.get(14).getLabel().equals("\u0c95")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    KannadaLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "kn").apply();
                else
                    KannadaLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "kn").apply();
            }
        }

    }

    static public void applyMalayalamLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                            BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            if(subtypeId != null && indicKeys != null && indicKeys.get(0) != null && indicKeys.get(0).getLabel() != null && indicKeys.get(0).getLabel().equals("\u0d15")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    MalayalamLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "ml").apply();
                else
                    MalayalamLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "ml").apply();
            }
        }
    }


    static public void applyManipuriLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                           BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0995")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    ManipuriLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "mni").apply();
                else
                    ManipuriLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "mni").apply();
            }
        }
    }

    static public void applyManipuriMeeteiLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                                 BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();


            if(subtypeId != null && indicKeys != null && indicKeys.get(7) != null && indicKeys.get(7).getLabel() != null && indicKeys.get(7).getLabel().equals("\uabc0")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    ManipuriMeeteiLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "mni_mtei").apply();
                else
                    ManipuriMeeteiLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "mni_mtei").apply();
            }
        }
    }

    static public void applyOriyaLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                        BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();

            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0b15")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    OriyaLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "or").apply();
                else
                    OriyaLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "or").apply();
            }
        }
    }

    static public void applyPunjabiLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                          BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0a73")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    PunjabiLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "pa").apply();
                else
                    PunjabiLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "pa").apply();

            }
        }
    }
    static public void applySantaliLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                          BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(10) != null && indicKeys.get(10).getLabel() != null && indicKeys.get(10).getLabel().equals("\u0995")) {

                if (!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    SantaliLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "sat").apply();
                else
                    SantaliLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "sat").apply();
            }
        }
    }


    static public void applySinhalaLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                          BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {

            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> unicodeKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && unicodeKeys != null && unicodeKeys.get(5) != null && unicodeKeys.get(5).getLabel() != null && unicodeKeys.get(5).getLabel().equals("\u0dc4")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    SinhalaLayoutLoader.getInstance(context).prepare(subtypeId, context, unicodeKeys, currentSubtypeKeyboard, view, "si").apply();
                else
                    SinhalaLayoutLoader.getInstance(context).prepare(currentLangLayout, context, unicodeKeys, currentSubtypeKeyboard, view, "si").apply();

            }
        }
    }


    static public void applyTamilLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                        BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(3) != null && indicKeys.get(3).getLabel() != null && indicKeys.get(3).getLabel().equals("\u0b95")) {
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    TamilLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "ta").apply();
                else
                    TamilLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "ta").apply();
            }
        }
    }



    /**
     * Sri Lankan Tamil shares both the loader and the index-3 probe with applyTamilLayout. Any
     * keyboard accepted by one is accepted by the other, and only the code "ta_LK" differs.
     */
    static public void applyTamilSriLankaLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                                BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(3) != null && indicKeys.get(3).getLabel() != null && indicKeys.get(3).getLabel().equals("\u0b95")) {

                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    TamilLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view, "ta_LK").apply();
                else
                    TamilLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view, "ta_LK").apply();
            }
        }
    }

    static public void applyTeluguLayout(String currentLangLayout, Keyboard currentSubtypeKeyboard,
                                         BobbleKeyboardService latinIME, MainKeyboardView view, Context context, Boolean isModifierKeysEnabled) {
        if(currentSubtypeKeyboard != null) {
            String subtypeId = TextHolder.getInstance().getSubtypeId();
            List<Key> indicKeys = currentSubtypeKeyboard.getLayoutDimenInfo().getSortedKeys();
            if(subtypeId != null && indicKeys != null && indicKeys.get(16) != null && indicKeys.get(16).getLabel() != null && indicKeys.get(16).getLabel().equals("\u0c15")) {

                // Unlike every other loader call here, TeluguLayoutLoader.prepare takes five
                // arguments with no language code. It therefore gets only the chosen layout name,
                // the context, the keys, the keyboard and the view.
                if(!StringUtils2.isNotEmpty(currentLangLayout) && !isModifierKeysEnabled)
                    TeluguLayoutLoader.getInstance(context).prepare(subtypeId, context, indicKeys, currentSubtypeKeyboard, view).apply();
                else
                    TeluguLayoutLoader.getInstance(context).prepare(currentLangLayout, context, indicKeys, currentSubtypeKeyboard, view).apply();
            }
        }
    }

    /**
     * Static helpers over a fixed list of 14 strings. The first is empty and each of the other 13
     * is a single escaped code point.
     */
    public static class CombiningMarks {

        /**
         * A new ArrayList is built on every call. Changes a caller makes to a list returned by
         * appendCombiningMarks never affect later calls, and the order is always the same.
         */
        private static ArrayList<String> getCombiningMarks() {
            ArrayList<String> combiningMarks = new ArrayList<String>();
            // The empty entry makes appendCombiningMarks return the bare character as its first
            // element. In isCombiningMark it can never match, because the probe string there is
            // always exactly one char long.
            combiningMarks.add("");
            combiningMarks.add("\u093E");
            combiningMarks.add("\u093F");
            combiningMarks.add("\u0940");
            combiningMarks.add("\u0941");
            combiningMarks.add("\u0942");
            combiningMarks.add("\u0947");
            combiningMarks.add("\u0948");
            combiningMarks.add("\u094B");
            combiningMarks.add("\u094C");
            combiningMarks.add("\u093C");
            combiningMarks.add("\u0902");
            combiningMarks.add("\u0943");
            combiningMarks.add("\u094d");

            return combiningMarks;
        }

        public static ArrayList<String> appendCombiningMarks(String character) {
            ArrayList<String> combiningMarksString = new ArrayList<String>();
            for (String mark : getCombiningMarks()) {
                combiningMarksString.add(character + mark);
            }
            return combiningMarksString;
        }

        public static boolean isCombiningMark(int codePoint) {
            if (getCombiningMarks().contains("" + Character.toChars(codePoint)[0])) {
                return true;
            }
            return false;
        }
    }

}
