package com.quadarix.bobblesdk.content_core.interfaces.watermark;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watermark scaled to the width the content asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkDetailsTest {

    /** A watermark that already has the asked width comes back usable, not recycled. */
    @Test
    public void watermarkAlreadyAtItsWidthStaysUsable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BobbleCoreSDK.setApplicationContext(context);
        int width = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_content_icon_light).getWidth();
        // No url: the bundled watermark is used.
        WatermarkDetails details = new WatermarkDetails.StaticWaterMarkDetails("", 0f, 0f, 1f);
        details.setFallBackResource(R.drawable.ic_content_icon_light);

        Object scaled = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> details.createScaledBitmap(width, 1f, false, done));

        assertFalse(((Bitmap) scaled).isRecycled());
    }
}
