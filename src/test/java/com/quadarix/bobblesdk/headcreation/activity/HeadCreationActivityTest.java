package com.quadarix.bobblesdk.headcreation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.PickedImage;
import com.lorlemex.keyboard.ViewTree;
import com.quadarix.bobblesdk.headcreation.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Head creation opens on the camera, which asks for the camera permission before it shows the
 * preview; a picture from the gallery with no face in it, cropped and sent, ends on "Face not
 * found" once the user has chosen a gender.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class HeadCreationActivityTest {

    @Test
    public void cameraAsksForPermissionAndAPictureWithNoFaceSaysFaceNotFound() throws Exception {
        HeadCreationActivity activity = Robolectric.buildActivity(HeadCreationActivity.class).setup().get();

        BackgroundWork.awaitWithClock(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // The gallery button opens the picker, and the picked picture opens the crop screen.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity, activity.findViewById(R.id.gallery_button));
        BackgroundWork.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImage.write(400, 300)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditGalleryImage edit = Robolectric.buildActivity(EditGalleryImage.class, crop).setup().get();
        View next = edit.findViewById(R.id.nextButton);
        BackgroundWork.await(() -> next.getVisibility() == View.VISIBLE);
        tap(edit, next);
        BackgroundWork.await(edit::isFinishing);
        shadowOf(activity).receiveResult(crop, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The picture has no face; once the search ends, the next step tells so.
        BackgroundWork.await(() -> activity.getHeadCreationData().getException() != null);
        tap(activity, activity.findViewById(R.id.male_option));
        assertNotNull(ViewTree.find(activity.getWindow().getDecorView(), "Face not found"));
    }

    @Test
    public void cameraThatCannotStartGivesTheBrightnessBackAndClearsTheLoading() throws Exception {
        // The user has allowed the camera before; the device's camera cannot be bound.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HeadCreationActivity activity = Robolectric.buildActivity(HeadCreationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.preview_loading_view).getVisibility());
    }

    /**
     * A finger's tap on the middle of a view, as the window hands it to its views, a second after
     * the last (the screens ignore taps within half a second of another).
     */
    private static void tap(Activity activity, View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewTree.tap(activity.getWindow().getDecorView(), view);
        ShadowLooper.idleMainLooper();
    }
}
