package com.android.inputmethod.keyboard.transliteratation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputMethodTest {

    private static InputMethod hindiLike() {
        InputMethod method = new InputMethod(2, 1);
        method.addPattern("\u0915a", null, "\u0915\u093E", false);
        method.addPattern("k", null, "\u0915", false);
        method.addPattern("a", "\u0915", "\u093E", false);
        method.addPattern("a", null, "\u0905", false);
        return method;
    }

    @Test
    public void firstMatchingRuleRewritesTheEndOfTheKeys() {
        InputMethod method = hindiLike();
        assertEquals("x\u0915", method.transliterate("xk", "", false));
        assertEquals("\u0905", method.transliterate("a", "", false));
        assertEquals("\u093E", method.transliterate("a", "\u0915", false));
        assertEquals("q", method.transliterate("q", "", false));
    }

    @Test
    public void wholeStringIsTransliteratedKeyByKey() {
        assertEquals("\u0915\u093E\u0905", hindiLike().transliterateAll("kaa", null));
    }
}
