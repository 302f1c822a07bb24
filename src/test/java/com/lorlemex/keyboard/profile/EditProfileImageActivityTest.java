package com.lorlemex.keyboard.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/**
 * Choosing a new profile picture: the screen loads the picked picture into its cropper, and done
 * saves the crop as a JPEG whose path goes back to the profile screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class EditProfileImageActivityTest {

    @Test
    public void pickedPictureIsCroppedSavedAndReturned() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // A cold start: the keyboard has not run in this process, yet the picture is scaled to
        // the keyboard's height, which its settings give.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileImageActivity.class)
                .putExtra("image_uri", PickedImage.write(400, 300));
        EditProfileImageActivity activity = Robolectric.buildActivity(EditProfileImageActivity.class, intent).setup().get();
        CropView cropper = activity.findViewById(R.id.image_cropper);
        BackgroundWork.await(() -> cropper.getImageBitmap() != null);

        ViewTree.find(activity.getWindow().getDecorView(), "Done").performClick();
        BackgroundWork.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("profileImagePath");
        assertTrue(path, new File(path).isFile());
    }
}
