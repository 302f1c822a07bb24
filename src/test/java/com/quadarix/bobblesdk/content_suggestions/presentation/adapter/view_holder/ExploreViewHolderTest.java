package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.paging.LoadState;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CsdViewHolder;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ExploreViewHolderTest {

    /**
     * The card shown for an empty result takes its background colour from displayConfig2, the
     * display config the drawer hands over.
     */
    @Test
    public void cardTakesBackgroundColourOfDisplayConfig() {
        Context context = RuntimeEnvironment.getApplication();
        ContentSuggestionView.DisplayConfig displayConfig = new ContentSuggestionView.DisplayConfig();
        displayConfig.setSpanCount(Color.RED);
        displayConfig.setHorizontalSpacing(Color.WHITE);
        ContentSuggestionView.ContentSuggestionConfig config = new ContentSuggestionView.ContentSuggestionConfig(
                "hi", null, "user", false, "icon_or_poptext_tap", "kb_suggestion_drawer", null,
                "com.example.chat", null, -1, "hi", new ArrayList<>(), null, null, true, 1.0f,
                CsdViewHolder.CsdViewHolderType.CSDV2, false, null, null, displayConfig);

        ExploreViewHolder holder = ExploreViewHolder.Companion.create(new FrameLayout(context), config, null);
        holder.bind(new LoadState.Error(new EmptyContentsException()));

        CardView card = holder.itemView.findViewById(ContentSuggestionIds.suggestionCardView);
        assertEquals(Color.RED, card.getCardBackgroundColor().getDefaultColor());
    }
}
