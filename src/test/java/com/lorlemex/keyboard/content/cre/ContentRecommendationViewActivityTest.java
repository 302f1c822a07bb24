package com.lorlemex.keyboard.content.cre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The content screen opened from the app on a cold start shows the back end's stickers. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ContentRecommendationViewActivityTest {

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
    public void showsTheServedStickersOnAColdStart() throws Exception {
        BobbleAppTestRunner.online();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        ByteArrayOutputStream resources = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(resources)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(image.toByteArray());
        }
        backend.serve("/img/71.zip", resources.toByteArray());
        backend.serve("/v1/contentCategories", "{\"categories\":[{\"id\":7,\"name\":\"Love\",\"paginationDetails\":{\"firstLoadLimit\":1,\"limit\":1}}]}");
        backend.serve("/v1/contentCategories/7/contents", "{\"contents\":[{\"type\":\"sticker\",\"data\":{\"id\":71,"
                + "\"rawResourcesURL\":\"" + backend.url("/img/71.zip") + "\",\"layers\":[\"background\"]}}]}");

        Activity screen = Robolectric.buildActivity(ContentRecommendationViewActivity.class).setup().get();

        BackgroundWork.awaitWithClock(() -> {
            // The user scrolls the list down to its end.
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return shown(screen.getWindow().getDecorView()) != null;
        });
        assertEquals("BobbleSticker-71", shown(screen.getWindow().getDecorView()));
    }

    /** The screen loads its view without giving it a rendering context: the view's own gets a pool size. */
    @Test
    public void ownRenderingContextGetsItsPoolSize() throws Exception {
        Activity screen = Robolectric.buildActivity(ContentRecommendationViewActivity.class).setup().get();
        ContentRecommendationView view = screen.findViewById(R.id.mint_cre_view);

        BackgroundWork.awaitWithClock(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);

        assertNotNull(view.getRenderingContext().getPoolSize());
    }

    private static String shown(View view) {
        if (view instanceof BobbleContentView && ((BobbleContentView) view).getCurrentContent() != null) {
            return ((BobbleContentView) view).getCurrentContent().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String content = shown(((ViewGroup) view).getChildAt(i));
                if (content != null) {
                    return content;
                }
            }
        }
        return null;
    }
}
