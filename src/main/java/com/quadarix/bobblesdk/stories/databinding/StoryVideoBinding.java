package com.quadarix.bobblesdk.stories.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.BobbleStoryVideoView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the story_video layout, whose root is the story video player view itself.
 */
public final class StoryVideoBinding implements ViewBinding {
  @NonNull
  private final BobbleStoryVideoView rootView;

  private StoryVideoBinding(@NonNull BobbleStoryVideoView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BobbleStoryVideoView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a BobbleStoryVideoView, or this cast throws.
    return new StoryVideoBinding((BobbleStoryVideoView) rootView);
  }
}
