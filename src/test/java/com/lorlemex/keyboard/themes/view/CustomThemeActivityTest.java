package com.lorlemex.keyboard.themes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.PickedImage;
import com.lorlemex.keyboard.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        activity.findViewById(R.id.custom_fragment_1_next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        ((SeekBar) activity.findViewById(R.id.alpha_seek_bar)).setProgress(30);
        activity.findViewById(R.id.custom_fragment_2_done_btn).performClick();
        BackgroundWork.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringExtra("custom_theme_path");
        assertNotNull(path);
        assertTrue(path, new File(path).isFile());
        assertEquals(0.7f, result.getFloatExtra("custom_theme_opacity", 0f), 0.001f);
    }
}
