package com.lorlemex.keyboard.content.gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The GIF store lists the packs the back end's store holds, finds packs for a search, and a tap on
 * a pack opens that pack's detail screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class MintGifStoreActivityTest {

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
        backend.serve("/v1/gifPackStore", "{\"gifPacks\":[" + pack(31, "Dance") + "," + pack(32, "Birthday") + "]}");
        MintGifStoreActivity activity = Robolectric.buildActivity(MintGifStoreActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container_sticker);

        BackgroundWork.await(() -> container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildCount() == 2);
        ViewGroup second = (ViewGroup) ((RecyclerView) container.getChildAt(0)).getChildAt(1);
        assertEquals("Birthday", ((TextView) second.getChildAt(1)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        second.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifPackDetailActivity.class.getName(), opened.getComponent().getClassName());
        GifPack chosen = opened.getParcelableExtra(GifPackDetailActivity.KEY_API_GIF_CATEGORY);
        assertEquals(Integer.valueOf(32), chosen.getId());
        assertEquals(backend.url("/png/32.png"), opened.getStringExtra(GifPackDetailActivity.KEY_API_GIF_PNG));
    }

    /** A search typed in the open search box and sent with Enter lists the store's packs for it. */
    @Test
    public void searchListsMatchingPacks() throws Exception {
        backend.serve("/v1/gifPackStore", "{\"gifPacks\":[" + pack(32, "Birthday") + "]}");
        MintGifStoreActivity activity = Robolectric.buildActivity(MintGifStoreActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container_sticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        activity.findViewById(R.id.store_search).performClick();
        EditText box = activity.findViewById(R.id.store_edit);
        box.setText("birthday");
        shadowOf(Looper.getMainLooper()).idle();
        Object storeList = container.getChildAt(0);

        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        BackgroundWork.await(() -> container.getChildAt(0) != storeList && container.getChildAt(0) instanceof RecyclerView
                && ((RecyclerView) container.getChildAt(0)).getChildCount() == 1);
        assertTrue(backend.requests.toString(), backend.requests.stream().anyMatch(request -> request.startsWith("/v1/gifPackStore?searchString=birthday")));
        ViewGroup found = (ViewGroup) ((RecyclerView) container.getChildAt(0)).getChildAt(0);
        assertEquals("Birthday", ((TextView) found.getChildAt(1)).getText().toString());
    }

    private static String pack(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"bannerImage\":{\"source\":{\"url\":\"" + backend.url("/banner/" + id + ".jpg")
                + "\"}},\"pngImage\":{\"source\":{\"url\":\"" + backend.url("/png/" + id + ".png") + "\"}}}";
    }
}
