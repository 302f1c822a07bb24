package com.quadarix.bobblesdk.generic_content_card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent;
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentDTO;
import com.quadarix.bobblesdk.genericcontent.GenericContentDimens;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class GenericCardContentViewTest {

    /** A card's body marked "<f2>" is shown 2sp larger than the card's text size. */
    @Test
    public void bodyTakesCardTextSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GenericCardContentView view = new GenericCardContentView(context, null);
        GenericCardContentDTO card = new GenericCardContentDTO("1", null, null, null, null, "<f2>Party tonight</f2>",
                null, null, null, null, null, null, null, false, null, null, null, false);
        GenericCardContent content = new GenericCardContent(card, null, null, false, null);

        // loadView does its work on the main thread, which is this one, so it is called from
        // another thread while this one runs the main thread's tasks.
        Exception[] failure = new Exception[1];
        Thread loader = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> view.loadView(content, null, done));
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        loader.start();
        while (loader.isAlive()) {
            ShadowLooper.idleMainLooper();
            loader.join(10);
        }
        assertNull(failure[0]);

        Spanned body = (Spanned) view.getBinding().descriptionView.getText();
        AbsoluteSizeSpan[] sizes = body.getSpans(0, body.length(), AbsoluteSizeSpan.class);
        int textSize = (int) context.getResources().getDimension(GenericContentDimens.titleTextSize);
        int twoSp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2f, context.getResources().getDisplayMetrics());
        assertEquals(textSize + twoSp, sizes[0].getSize());
    }
}
