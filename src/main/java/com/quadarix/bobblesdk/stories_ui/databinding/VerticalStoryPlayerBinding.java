package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the vertical_story_player layout: the story player of one vertical story page.
 */
public final class VerticalStoryPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoryPlayerView storyPlayer;

  private VerticalStoryPlayerBinding(@NonNull FrameLayout rootView, @NonNull StoryPlayerView storyPlayer) {
    this.rootView = rootView;
    this.storyPlayer = storyPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalStoryPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalStoryPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vertical_story_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalStoryPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.story_player;
      StoryPlayerView storyPlayer = ViewBindings.findChildViewById(rootView, id);
      if (storyPlayer == null) {
        break missingId;
      }

      return new VerticalStoryPlayerBinding((FrameLayout) rootView, storyPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
