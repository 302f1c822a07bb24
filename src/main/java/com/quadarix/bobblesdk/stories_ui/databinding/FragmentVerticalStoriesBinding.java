package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the fragment_vertical_stories layout: the vertical stories pager, the swipe hint, the loader, the back button and the volume icon.
 */
public final class FragmentVerticalStoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView swipeAnimationView;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final ViewPager2 storiesViewPager;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView volumeIcon;

  private FragmentVerticalStoriesBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView swipeAnimationView, @NonNull LottieAnimationView loader, @NonNull ViewPager2 storiesViewPager, @NonNull ImageView backButton, @NonNull ImageView volumeIcon) {
    this.rootView = rootView;
    this.swipeAnimationView = swipeAnimationView;
    this.loader = loader;
    this.storiesViewPager = storiesViewPager;
    this.backButton = backButton;
    this.volumeIcon = volumeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vertical_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalStoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_animation_view;
      LottieAnimationView swipeAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (swipeAnimationView == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.stories_view_pager;
      ViewPager2 storiesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (storiesViewPager == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.volume_icon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      return new FragmentVerticalStoriesBinding((ConstraintLayout) rootView, swipeAnimationView, loader, storiesViewPager, backButton, volumeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
