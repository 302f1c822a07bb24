package app.content2;

import static org.junit.Assert.assertSame;

import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.content.ContentType2;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    /** A sticker prompt entry with a new id takes the sticker slot. */
    @Test
    public void newStickerEntryIsKept() {
        ContentManager manager = new ContentManager();
        ContentEntry sticker = new ContentEntry(7, "New stickers", ContentType2.STICKER, 3, new Date(),
                2, 10, 80, "Try", "http://localhost/logo.png", -1, -1);
        manager.applyItems(Collections.singletonList(sticker));
        assertSame(sticker, manager.getStickerItem());
    }
}
