package com.lorlemex.keyboard.themes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.PickedImage;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.themes.imagecropper.CropView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Making an own keyboard theme from a picked picture: the screen loads the picture into its crop
 * page, the next button opens the transparency page, and done saves the cropped background and
 * returns its path and opacity to the theme screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class CustomThemeActivityTest {

    @Test
    public void pickedPictureIsCroppedSavedAndReturned() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomThemeActivity.class)
                .putExtra("image_uri", PickedImage.write(400, 300));
        CustomThemeActivity activity = Robolectric.buildActivity(CustomThemeActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.custom_theme_screen_viewpager);
        BackgroundWork.await(() -> pager.getAdapter() != null);

        ShadowLooper.idleMainLooper();
        CropView crop = activity.findViewById(R.id.image_cropper);
        assertNotNull(ViewTree.find(activity.getWindow().getDecorView(), "Move and zoom the picture to fit the frame"));
        View rotate = activity.findViewById(R.id.rotateImageView);
        assertTrue(rotate.getWidth() > 0 && rotate.getTop() > (crop.getHeight() + crop.getViewportHeight()) / 2);
        tap(activity, rotate);
        assertEquals(300, crop.getImageBitmap().getWidth());

        tap(activity, activity.findViewById(R.id.custom_fragment_1_next_btn));
        assertEquals(1, pager.getCurrentItem());
        // The host draws no frames of its own; the test draws the window as the page scrolls in.
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        BackgroundWork.awaitWithClock(() -> {
            window.draw(screen);
            return pager.getScrollX() == pager.getWidth();
        });
        SeekBar opacity = activity.findViewById(R.id.alpha_seek_bar);
        int[] at = new int[2];
        opacity.getLocationInWindow(at);
        tap(activity, at[0] + opacity.getPaddingLeft() + 0.3f * (opacity.getWidth() - opacity.getPaddingLeft() - opacity.getPaddingRight()), at[1] + opacity.getHeight() / 2f);
        tap(activity, activity.findViewById(R.id.custom_fragment_2_done_btn));
        BackgroundWork.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringExtra("custom_theme_path");
        assertNotNull(path);
        assertTrue(path, new File(path).isFile());
        assertEquals(0.7f, result.getFloatExtra("custom_theme_opacity", 0f), 0.001f);
    }

    /** A finger's tap on the middle of a view, as the window hands it to its views. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
