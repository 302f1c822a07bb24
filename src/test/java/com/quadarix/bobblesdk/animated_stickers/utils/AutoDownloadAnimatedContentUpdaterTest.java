package com.quadarix.bobblesdk.animated_stickers.utils;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel;
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB;
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao;

import java.util.Arrays;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The refresh of the auto-downloaded animated sticker packs from the server's list.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class AutoDownloadAnimatedContentUpdaterTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/v1/gifPacks/autoDownload", "{\"gifPacks\":[]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    /**
     * A stored auto-downloaded pack that the server no longer lists is removed; a pack the user
     * added stays.
     */
    @Test
    public void packTheServerNoLongerListsIsRemoved() throws Exception {
        BobbleAppTestRunner.online();
        AnimatedStickerPackDao dao = AnimatedStickerDB.Companion.getInstance().animatedStickerPackDao();

        // The database refuses the main thread, so the refresh runs off it as the updater's own does.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> {
            dao.insertPacksSync(Arrays.asList(pack(9001, true), pack(9002, false)));
            return AutoDownloadAnimatedContentUpdater.INSTANCE.update(true, done);
        });
        Object present = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, done) -> Arrays.asList(dao.isPackPresent(9001), dao.isPackPresent(9002)));

        assertEquals(Arrays.asList(false, true), present);
    }

    private static AnimatedStickerPackModel pack(int id, boolean autoDownloaded) {
        return new AnimatedStickerPackModel(id, "", "pack " + id, "", "", autoDownloaded, false, 0L, 1L,
                false, false, true, false, null);
    }
}
