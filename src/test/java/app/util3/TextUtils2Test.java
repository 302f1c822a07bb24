package app.util3;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtils2Test {

    @Test
    public void shortcutsSurviveEncodingWithCommasAndQuotes() {
        String[] shortcuts = {"Good morning, all", "say \"hi\"", ""};
        assertArrayEquals(shortcuts, TextUtils2.split(TextUtils2.encodeShortcuts(shortcuts)));
    }

    @Test
    public void textThatIsNoEncodedListIsOneShortcut() {
        assertArrayEquals(new String[]{"brb"}, TextUtils2.split("brb"));
    }
}
