package app.fonts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class StickerAdapterTest {

    /** A sticker the server sends with jpg images only is shown like any other. */
    @Test
    public void showsStickerWithOnlyJpgImages() {
        Context context = RuntimeEnvironment.getApplication();
        StickerPack2 sticker = new Gson().fromJson(
                "{\"id\":5,\"fixedWidthTiny\":{\"jpg\":{\"url\":\"http://localhost/5.jpg\"}}}", StickerPack2.class);
        StickerAdapter adapter = new StickerAdapter(context, "hello");
        adapter.updateStickers(Collections.singletonList(sticker), Collections.emptySet());
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);

        View image = list.getChildAt(0).findViewById(R.id.sticker_font);
        assertEquals("Sticker " + context.getString(R.string.sticker_label), image.getContentDescription());
    }
}
