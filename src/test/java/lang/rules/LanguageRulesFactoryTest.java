package lang.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageRulesFactoryTest {

    @Test
    public void scriptRangesSetByEachLanguageAreTheOnesMatched() {
        ScriptMatcher hindi = LanguageRulesFactory.forLanguage("hi");
        assertTrue(hindi.matchesAll("\u0928\u092E\u0938\u094D\u0924\u0947"));
        assertFalse(hindi.matchesAll("namaste"));

        ScriptMatcher english = LanguageRulesFactory.forLanguage("en");
        assertTrue(english.matchesAll("Hello"));
        assertFalse(english.matchesAll("h3llo"));
    }

    @Test
    public void wordStartingWithAVowelSignFailsTheFirstCharRule() {
        ScriptMatcher tamil = LanguageRulesFactory.forLanguage("ta");
        // U+0BBE is a Tamil vowel sign, which cannot start a word.
        assertFalse(tamil.matchesFirstChar("\u0BBE\u0B95"));
        assertTrue(tamil.matchesFirstChar("\u0B95\u0BBE"));
    }

    @Test
    public void unknownOrUpperCaseCodeGivesAMatcherThatMatchesNothing() {
        assertFalse(LanguageRulesFactory.forLanguage("EN").matchesAll("Hello"));
        assertFalse(LanguageRulesFactory.forLanguage("xx").matchesAll("a"));
    }
}
