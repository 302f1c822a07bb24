package com.lorlemex.keyboard.content.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.content.stickers.model.StickerPackDao;
import com.lorlemex.keyboard.content.stickers.model.StickerPackEntity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A sticker pack's detail screen shows the pack's stickers from the back end (or says that the pack
 * could not be loaded), and its download button saves the pack's icon and stores the pack among the
 * user's packs.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class StickerPackDetailActivityTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void showsStickersAndDownloadsPack() throws Exception {
        // A pack that fails to load says so.
        StickerPack missing = new Gson().fromJson("{\"id\":22,\"name\":\"Dogs\"}", StickerPack.class);
        StickerPackDetailActivity failed = Robolectric.buildActivity(StickerPackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StickerPackDetailActivity.class).putExtra(StickerPackDetailActivity.EXTRA_STICKER_CATEGORY, missing)).setup().get();
        BackgroundWork.await(() -> ViewTree.find(failed.getWindow().getDecorView(), "The pack could not be loaded") != null);

        String sticker = "{\"fixedWidthTiny\":{\"png\":{\"url\":\"" + backend.url("/s.png") + "\"}}}";
        backend.serve("/v1/stickerPacks/21", "{\"stickerPack\":{\"id\":21,\"name\":\"Cats\",\"description\":\"Cat faces\",\"stickers\":["
                + sticker + "," + sticker + "," + sticker + "," + sticker + "]}}");
        backend.serve("/icon/21.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        StickerPack pack = new Gson().fromJson("{\"id\":21,\"name\":\"Cats\",\"description\":\"Cat faces\"}", StickerPack.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailActivity.class)
                .putExtra(StickerPackDetailActivity.EXTRA_STICKER_CATEGORY, pack)
                .putExtra(StickerPackDetailActivity.EXTRA_API_PNG, backend.url("/icon/21.png"));
        StickerPackDetailActivity activity = Robolectric.buildActivity(StickerPackDetailActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.stickers_detail_recyclerview);

        BackgroundWork.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The header, the four stickers and two blanks that fill the last row of three.
        assertEquals(7, grid.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        ViewGroup header = (ViewGroup) grid.getChildAt(0);
        header.getChildAt(3).performClick();

        BackgroundWork.await(() -> !StickerPackDao.getInstance().getPacksByHidden(false).isEmpty());
        List<StickerPackEntity> stored = StickerPackDao.getInstance().getPacksByHidden(false);
        assertEquals(21L, (long) stored.get(0).getId());
        assertEquals("Cats", stored.get(0).getName());
        assertTrue(new File(stored.get(0).getIconPath()).isFile());
    }
}
