package com.quadarix.bobblesdk.stories_ui.databinding;

import com.quadarix.bobblesdk.stories_ui.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoriesProgressView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryErrorView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the play_story layout: the story player, its progress bar, loader and error view.
 */
public final class PlayStoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoryPlayerView playerView;

  @NonNull
  public final StoriesProgressView progressView;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final StoryErrorView errorView;

  private PlayStoryBinding(@NonNull FrameLayout rootView, @NonNull StoryPlayerView playerView, @NonNull StoriesProgressView progressView, @NonNull LottieAnimationView loader, @NonNull StoryErrorView errorView) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.progressView = progressView;
    this.loader = loader;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.play_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayStoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_view;
      StoryPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressView;
      StoriesProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.errorView;
      StoryErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      return new PlayStoryBinding((FrameLayout) rootView, playerView, progressView, loader, errorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
