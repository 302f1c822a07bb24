package com.lorlemex.keyboard.content.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.stickers.StickerPackDetailActivity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The sticker store lists the packs the back end's store holds, finds packs for a search, and a
 * tap on a pack opens that pack's detail screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BobbleStoreActivityTest {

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
    public void listsStorePacksAndOpensTappedPack() throws Exception {
        backend.serve("/v1/stickerPackStore", "{\"stickerPacks\":["
                + pack(11, "Cats") + "," + pack(12, "Cricket") + "]}");
        BobbleStoreActivity activity = Robolectric.buildActivity(BobbleStoreActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container_sticker);

        BackgroundWork.await(() -> container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildCount() == 2);
        RecyclerView list = (RecyclerView) container.getChildAt(0);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        assertEquals("Cricket", ((TextView) second.getChildAt(1)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        second.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailActivity.class.getName(), opened.getComponent().getClassName());
        StickerPack chosen = opened.getParcelableExtra(StickerPackDetailActivity.EXTRA_STICKER_CATEGORY);
        assertEquals(Integer.valueOf(12), chosen.getId());
        assertEquals(backend.url("/icon/12.png"), opened.getStringExtra(StickerPackDetailActivity.EXTRA_API_PNG));
    }

    /** The open search box lists the trending searches; a tap on one shows the store's packs for it. */
    @Test
    public void trendingSearchShowsMatchingPacks() throws Exception {
        backend.serve("/v1/stickers/trendingSearches", "{\"trends\":[{\"keyword\":\"diwali\"},{\"keyword\":\"cricket\"}]}");
        backend.serve("/v1/stickerPackStore", "{\"stickerPacks\":[" + pack(12, "Cricket") + "]}");
        BobbleStoreActivity activity = Robolectric.buildActivity(BobbleStoreActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container_sticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle

        activity.findViewById(R.id.store_search).performClick();

        BackgroundWork.await(() -> container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildCount() == 2);
        TextView cricket = (TextView) ((RecyclerView) container.getChildAt(0)).getChildAt(1);
        assertEquals("cricket", cricket.getText().toString());
        backend.requests.clear();
        cricket.performClick();

        BackgroundWork.await(() -> container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildAt(0) instanceof ViewGroup);
        assertTrue(backend.requests.toString(), backend.requests.stream().anyMatch(request -> request.startsWith("/v1/stickerPackStore?searchString=cricket")));
        ViewGroup found = (ViewGroup) ((RecyclerView) container.getChildAt(0)).getChildAt(0);
        assertEquals("Cricket", ((TextView) found.getChildAt(1)).getText().toString());
    }

    private static String pack(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"banner\":{\"jpg\":{\"url\":\"" + backend.url("/banner/" + id + ".jpg")
                + "\"}},\"icon\":{\"png\":{\"url\":\"" + backend.url("/icon/" + id + ".png") + "\"}}}";
    }
}
