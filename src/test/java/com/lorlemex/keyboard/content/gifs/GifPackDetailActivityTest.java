package com.lorlemex.keyboard.content.gifs;

import static org.junit.Assert.assertEquals;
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
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A GIF pack's detail screen shows the pack's GIFs from the back end (or says that the pack could
 * not be loaded), and its download button stores the pack among the user's GIF packs.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class GifPackDetailActivityTest {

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
    public void showsGifsAndDownloadsPack() throws Exception {
        // A pack that fails to load says so.
        GifPack missing = new Gson().fromJson("{\"id\":42,\"name\":\"Jump\"}", GifPack.class);
        GifPackDetailActivity failed = Robolectric.buildActivity(GifPackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GifPackDetailActivity.class).putExtra(GifPackDetailActivity.KEY_API_GIF_CATEGORY, missing)).setup().get();
        BackgroundWork.await(() -> ViewTree.find(failed.getWindow().getDecorView(), "The pack could not be loaded") != null);

        backend.serve("/v1/gifPacks/41", "{\"gifPack\":{\"id\":41,\"name\":\"Dance\",\"gifs\":[{},{},{},{}]}}");
        backend.serve("/png/41.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        GifPack pack = new Gson().fromJson("{\"id\":41,\"name\":\"Dance\",\"description\":\"Moves\"}", GifPack.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifPackDetailActivity.class)
                .putExtra(GifPackDetailActivity.KEY_API_GIF_CATEGORY, pack)
                .putExtra(GifPackDetailActivity.KEY_API_GIF_PNG, backend.url("/png/41.png"));
        GifPackDetailActivity activity = Robolectric.buildActivity(GifPackDetailActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.stickers_detail_recyclerview);

        BackgroundWork.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The header, the four GIFs and two blanks that fill the last row of three.
        assertEquals(7, grid.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        ViewGroup header = (ViewGroup) grid.getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();

        BackgroundWork.await(() -> storedPackName(41) != null);
        assertEquals("Dance", storedPackName(41));
    }

    /** The stored pack's name, read off the main thread as Room requires. */
    private static String storedPackName(int id) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                var pack = AppDatabase.getInstance().gifPackDao().findById(id);
                return pack == null ? null : pack.getName();
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
