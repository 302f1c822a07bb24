package app.login.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionAdapterTest {

    /** A new list is selected only by its own layouts, not by the positions chosen in the last one. */
    @Test
    public void newListKeepsNoSelectionOfTheOldOne() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutsModel english = new LayoutsModel(1);
        LayoutsModel hindi = new LayoutsModel(2);
        hindi.setDownloaded(true);
        LanguageSelectionAdapter adapter = new LanguageSelectionAdapter();
        adapter.setLanguages(new ArrayList<>(Arrays.asList(english, hindi)), context);

        adapter.setLanguages(new ArrayList<>(Arrays.asList(english, new LayoutsModel(3))), context);

        assertEquals(Collections.emptyList(), adapter.getSelectedLanguageIds());
    }
}
