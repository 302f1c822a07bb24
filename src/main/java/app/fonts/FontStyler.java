/*
 * Converts text to and from decorative styles. style and styleAlphanumeric replace characters with
 * a style's variants, and unstyle turns styled text back into plain characters. Style ids 3, 4, 5,
 * 18 and 19 work by appending a combining mark after each character; the other ids use a character
 * map read from JSON held in ServerFontPrefs. One shared instance holds the maps for a single font
 * id at a time, with a reverse map for unstyling. A map-based call reloads them through loadFont
 * when it asks for a different id or its map is empty. Id 0 returns the input unchanged.
 */
package app.fonts;

import app.fonts.FontModel;
import app.util.CollectionUtils;
import app.util3.StringUtils2;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FontStyler {
    /**
     * Id whose mappings are loaded now. loadFont sets it before loading, so it changes even when
     * nothing is found for the id.
     */
    private int fontId;
    /**
     * Display name for fontId, looked up in fontNames; it is null until a font is loaded, and
     * stays null when the id has no listed name.
     */
    private String fontName;
    // plain character -> styled character
    private HashMap<CharSequence, CharSequence> fontMap =
            new HashMap<CharSequence, CharSequence>();
    // styled character -> plain character
    private HashMap<CharSequence, CharSequence> reverseFontMap =
            new HashMap<CharSequence, CharSequence>();
    private static FontStyler instance = null;
    /**
     * Maps each font id in the server list to its display name, plus 0 as Basic. The table is
     * static, so it is shared rather than kept per instance.
     */
    private static final HashMap<Integer, String> fontNames = new HashMap<Integer, String>();


    private FontStyler() {
        loadFontList();
    }

    /**
     * Reverse lookup for one character or surrogate pair; unmapped input comes back as is.
     * Appending "" turns the stored CharSequence into a String.
     */
    private String mapChar(String c) {
        return reverseFontMap.containsKey(c) ? reverseFontMap.get(c) + "" : c;
    }

    /**
     * The mark styles return early without a map lookup; for example, "a" with id 19 becomes "a"
     * followed by one combining mark, two chars in all.
     */
    private String styleChar(String ch, int fontNum) {
        if(fontNum == 3) {
            return ch + "\u030a";
        }

        if(fontNum == 4) {
            return ch + "\u0324";
        }

        if(fontNum == 5) {
            return ch + "\u033a";
        }

        if(fontNum == 19) {
            return ch + "\u0336";
        }

        if(fontNum == 18) {
            return ch + "\u0332";
        }

        // Because only one font is loaded at a time, alternating ids reloads the maps on each
        // switch. reset empties the maps, which also forces a reload here.
        if(this.fontId != fontNum || this.fontMap.isEmpty()) {
            loadFont(fontNum);
        }

        // Characters with no entry in the map are copied unchanged.
        return fontMap.containsKey(ch) ? fontMap.get(ch) + "" : ch;
    }

    /**
     * Creates the instance on first use. The constructor builds fontNames from ServerFontPrefs, so
     * a font list saved later is not seen until loadFontList runs again.
     */
    public static FontStyler getInstance() {
        if(instance == null) {
            synchronized (FontStyler.class) {
                instance = new FontStyler();
            }
        }
        return instance;
    }

    private void clearMaps() {
        this.fontMap.clear();
        this.reverseFontMap.clear();
    }

    /**
     * Replaces both maps from a JSON object of plain to styled strings; for example, {"a":"x"}
     * maps a to x in fontMap and x to a in reverseFontMap.
     */
    private void loadMappings(String mappings) {
        try {
            // Clearing comes first, so a parse failure leaves both maps empty rather than holding
            // the previous font.
            this.clearMaps();

            HashMap temp = BobbleApp.getInstance().getGson()
                    .fromJson(mappings,
                            new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                            }.getType());

            if(temp.keySet().size() != temp.values().size()) {
                return;
            }
            this.fontMap = temp;

            // When two plain characters map to the same styled one, only one of them stays in the
            // reverse map, whichever the iteration reaches last.
            for(Map.Entry entry : (Set<Map.Entry>) temp.entrySet()) {
                this.reverseFontMap.put((CharSequence) entry.getValue(), (CharSequence) entry.getKey());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * fontId is the style the text was made with. The call may load that font, which changes the
     * font that later style calls start from.
     */
    public String unstyle(String input,int fontId) {
        if (fontId == 0) {
            return input;
        }

        StringBuilder builder = new StringBuilder();

        // Styles made of combining marks: drop the marks
        if(fontId == 3  ||
                fontId == 4 ||
                fontId == 5 ||
                fontId == 18 ||
                fontId == 19){
            // Each char is checked on its own: the listed single-char marks are dropped, and every
            // other char, including the base letters, is kept.
            for (int i = 0; i < input.length(); i++) {
                if (String.valueOf(input.charAt(i)).equals(" ")) {
                    builder.append(" ");
                } else {
                    String newString = String.valueOf(input.charAt(i));
                    if (newString.equals("\u030a") ||
                            newString.equals("\u0324") ||
                            newString.equals("\u0330") ||
                            newString.equals("\u0336") ||
                            newString.equals("\u0332") ||
                            newString.equals("\u0303") ||
                            newString.equals("\u033a") ||
                            newString.equals("\u031d") ||
                            newString.equals("\u0325") ||
                            newString.equals("\u0308\u0324") ||
                            newString.equals("\u032b") ||
                            newString.equals("\u0330\u0303") ||
                            newString.equals("\u0306") ||
                            newString.equals("\u0357") ||
                            newString.equals("\u0308")) {
                        builder.append("");
                    } else {
                        builder.append(input.charAt(i));
                    }
                }
            }
            return builder.toString();
        }

        // Loads the reverse map for fontId when another font is loaded or the map is empty.
        if (this.reverseFontMap.isEmpty() || this.fontId != fontId) {
            loadFont(fontId);
        }

        // Styles whose characters may be surrogate pairs
        if (fontId == 2 ||
                fontId == 27 ||
                fontId == 28 ||
                fontId == 29 ||
                fontId == 25) {
            // Walks the input by code point. A high and a low surrogate are looked up together as
            // one key; for example, a styled letter that takes two chars maps back to one plain
            // letter, and i advances by 2.
            int i = 0;
            try {
                while (i < input.length()) {
                    Character high = input.charAt(i);
                    //Add condition to avoid null character
                    Character low = '\uFFFF';
                    if ((i + 1) < input.length()) {
                        low = input.charAt(i + 1);
                    }
                    if (low != '\0' && Character.isSurrogatePair(high, low)) {
                        builder.append(mapChar(String.valueOf(high) + String.valueOf(low)));
                        i = i + 2;
                    } else {
                        builder.append(mapChar(String.valueOf(high)));
                        i = i + 1;
                    }
                }
                return builder.toString();
            } catch (IndexOutOfBoundsException ie) {
                // fall back to mapping single characters
            }
        }

        // Reached for the other ids, or when the pair walk threw. builder1 starts fresh, so no
        // output from the aborted walk is kept.
        StringBuilder builder1 = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            //Preserve spaces
            if (input.charAt(i) == (' ')) {
                builder1.append(" ");
            } else {
                builder1.append(mapChar(String.valueOf(input.charAt(i))));
            }
        }
        return builder1.toString();
    }

    /**
     * Falls back to Basic when no font is loaded or loadFont found no name for its id.
     */
    public String getFontName() {
        if (fontName == null)
            fontName = "Basic";
        return fontName;
    }

    /**
     * Styles each UTF-16 char separately and keeps spaces; for example, id 3 on "ab c" gives a
     * plus mark, b plus mark, a space, then c plus mark.
     */
    public String style(String input, int fontId) {
        if(fontId == 0) {
            return input;
        }

        StringBuilder builder = new StringBuilder();
        for(int i=0;i<input.length();i++) {
            //Preserve spaces
            if(input.charAt(i) == (' ')) {
                builder.append(" ");
            }
            else {
                builder.append(styleChar(String.valueOf(input.charAt(i)), fontId));
            }
        }
        return builder.toString();
    }

    /**
     * Works like style, but only chars in the class are styled: digits, ASCII letters, the ASCII
     * ranges ! to / and : to @, and underscore. Other chars, such as accented letters, are copied
     * unchanged.
     */
    public String styleAlphanumeric(String input,int fontId) {
        if(fontId == 0) {
            return input;
        }

        StringBuilder builder = new StringBuilder();
        for(int i=0;i<input.length();i++) {

            //Preserve spaces
            if(input.charAt(i) == (' ')) {
                builder.append(" ");
            }
            else {
                String newString = String.valueOf(input.charAt(i));
                if(newString.matches("[0-9A-Za-z!-/:-@_ ]+")){
                    builder.append(styleChar(String.valueOf(input.charAt(i)), fontId));
                }else {
                    builder.append(String.valueOf(input.charAt(i)));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Parses the server font list on every call and loads the mappings of the entry with this id;
     * an id missing from the list leaves both maps empty. Any exception is printed and swallowed.
     */
    public void loadFont(int fontId){
        try {
            this.fontId = fontId;
            this.fontName = fontNames.get(fontId);
            this.clearMaps();
            String json = ServerFontPrefs.getInstance().getServerConfigFonts();

            List<FontModel> fontModels = BobbleApp.getInstance().getGson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<FontModel>>() {
                    }.getType());

            if (StringUtils2.isNotEmpty(fontModels)) {
                for (FontModel fontModel : fontModels) {
                    // Only the first entry with a matching id is used.
                    if (fontModel.getId() == fontId) {
                        loadMappings(fontModel.getMappings());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the static name table. 0 and Basic are put in before parsing, so the default
     * survives a parse failure. When an id repeats, the name of its last entry is kept.
     */
    public void loadFontList() {
        try {
            fontNames.clear();
            fontNames.put(0, "Basic");
            List<FontModel> fontModels = BobbleApp.getInstance().getGson().fromJson(ServerFontPrefs
                    .getInstance().getServerConfigFonts(), new com.google.gson.reflect.TypeToken<List<FontModel>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(fontModels)) {
                for (FontModel fontModel : fontModels) {
                    fontNames.put(fontModel.getId(), fontModel.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the maps but keeps fontId, so the next style or unstyle call reloads the same font
     * from the current preferences.
     */
    public void reset() {
        this.clearMaps();
    }

    public String cleanText(String input, int fontId) {
        return unstyle(input, fontId);
    }
}
