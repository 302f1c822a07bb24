package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the item_vertical_story layout: one story preview in a vertical list.
 */
public final class ItemVerticalStoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BobbleContentView storyView;

  private ItemVerticalStoryBinding(@NonNull CardView rootView, @NonNull BobbleContentView storyView) {
    this.rootView = rootView;
    this.storyView = storyView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_vertical_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalStoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.story_view;
      BobbleContentView storyView = ViewBindings.findChildViewById(rootView, id);
      if (storyView == null) {
        break missingId;
      }

      return new ItemVerticalStoryBinding((CardView) rootView, storyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
