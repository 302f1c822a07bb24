package com.quadarix.bobblesdk.stories_ui.ui.activity;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stories screen plays the back end's featured stories, one after the other. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BobbleStoriesActivityTest {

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
    public void showsTheServedStoriesInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleAppTestRunner.online();
        backend.serve("/img/31.zip", background());
        backend.serve("/img/32.zip", background());
        backend.serve("/v1/stories/featured", "{\"stories\":[" + story(backend, 31) + "," + story(backend, 32) + "]}");

        // As the app's story link opens them.
        BobbleStoryUiSDK.INSTANCE.getStoryUiController().newBuilder(app)
                .setScreenName("kb_prompt").setSource(StoryUIController.Source.OTHERS).startActivity();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BobbleStoriesActivity.class.getName(), opened.getComponent().getClassName());
        Activity stories = Robolectric.buildActivity(BobbleStoriesActivity.class, opened).setup().get();
        View screen = stories.getWindow().getDecorView();

        awaitWithClock(() -> shows(screen, "BaseBobbleAdStory-31"));
        // Each story stays for its display interval, then the next one plays.
        awaitWithClock(() -> shows(screen, "BaseBobbleAdStory-32"));
    }

    /** The story is on screen with the picture made from its resources. */
    private static boolean shows(View screen, String story) {
        BobbleContentView content = find(screen, BobbleContentView.class);
        if (content == null || content.getCurrentContent() == null || !story.equals(content.getCurrentContent().toString())) {
            return false;
        }
        ImageView picture = find(content, ImageView.class);
        return picture != null && picture.getDrawable() instanceof BitmapDrawable;
    }

    /** A served static story whose resources the given back end holds at /img/<id>.zip. */
    static String story(LocalBackend backend, int id) {
        return "{\"id\":" + id + ",\"contentType\":\"static\",\"title\":\"Story " + id + "\",\"displayInterval\":3,"
                + "\"rawResourcesURL\":\"" + backend.url("/img/" + id + ".zip") + "\",\"ctaDetails\":null}";
    }

    /** A story's resources: its background picture, a small real image made here. */
    static byte[] background() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(image.toByteArray());
        }
        return out.toByteArray();
    }
}
