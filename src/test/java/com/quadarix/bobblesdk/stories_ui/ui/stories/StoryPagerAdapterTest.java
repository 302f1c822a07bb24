package com.quadarix.bobblesdk.stories_ui.ui.stories;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.quadarix.bobblesdk.content_core.model.Story;
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryRenderingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class StoryPagerAdapterTest {

    /** Stories that come in after the first ones are new pages at the end of the pager. */
    @Test
    public void storiesAddedLaterAreInsertedAfterTheFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment stories = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(stories, "stories").commitNow();
        StoryPagerAdapter adapter = new StoryPagerAdapter(stories, new ImageStoryRenderingContext());
        adapter.addStories(Collections.singletonList(new Story.SummaryStory(Collections.emptyList())));
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        adapter.addStories(List.of(new Story.SummaryStory(Collections.emptyList()),
                new Story.SummaryStory(Collections.emptyList())));

        assertEquals(List.of("inserted 1+2"), told);
        assertEquals(3, adapter.getItemCount());
    }
}
