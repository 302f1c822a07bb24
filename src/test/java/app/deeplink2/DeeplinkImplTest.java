package app.deeplink2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The deeplinks the content SDKs hand to the keyboard when content is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkImplTest {

    @Test
    public void shareLinksOfBothSubPathsAreCancellable() {
        DeeplinkImpl deeplinks = new DeeplinkImpl();
        assertTrue(deeplinks.isCancellableDeeplink("shareMessage/custom?deeplinkId=1"));
        assertTrue(deeplinks.isCancellableDeeplink("shareMessage/assets?deeplinkId=1"));
    }
}
