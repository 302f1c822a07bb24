package app.util3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtils2Test {

    @Test
    public void nullCountsAsEmptyAndWhitespaceOnlyAsBlank() {
        assertTrue(StringUtils2.isEmpty((CharSequence) null));
        assertTrue(StringUtils2.isEmpty(""));
        assertFalse(StringUtils2.isEmpty(" "));
        assertTrue(StringUtils2.isBlank(" \t"));
        assertFalse(StringUtils2.hasText(null));
        assertTrue(StringUtils2.isNotBlank(" a "));
        assertTrue(StringUtils2.isEmptyList(null));
        assertTrue(StringUtils2.isEmpty(Collections.emptyList()));
        assertTrue(StringUtils2.hasItems(Arrays.asList("x")));
        assertTrue(StringUtils2.isEmpty(new String[0]));
        assertTrue(StringUtils2.isValid(""));
        assertFalse(StringUtils2.isValid(null));
    }

    @Test
    public void numericMeansDigitsOnly() {
        assertTrue(StringUtils2.isNumeric("0123"));
        assertFalse(StringUtils2.isNumeric(""));
        assertFalse(StringUtils2.isNumeric(null));
        assertFalse(StringUtils2.isNumeric("-1"));
        assertFalse(StringUtils2.isNumeric("1.5"));
    }

    @Test
    public void equalityIsNullSafe() {
        List<String> order = Arrays.asList("a", "b");
        assertTrue(StringUtils2.areEqual(null, null));
        assertTrue(StringUtils2.isEqual(order, Arrays.asList("a", "b")));
        assertTrue(StringUtils2.notEquals(null, "pkg"));
        assertTrue(StringUtils2.hasChanged("old.dict", "new.dict"));
        assertFalse(StringUtils2.hasChanged("same", "same"));
    }

    @Test
    public void onlyWebAddressesAreValidUrls() {
        assertTrue(StringUtils2.isValidUrl("https://example.com/path"));
        assertFalse(StringUtils2.isValidUrl("not a url"));
        assertFalse(StringUtils2.isValidUrl("  "));
    }
}
