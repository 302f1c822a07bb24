package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.stories_ui.ui.views.ContentStoryView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the sotd_elvi_zo layout: the story of the day, or a story ad in its place, shown in a content story view.
 */
public final class SotdElviZoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentStoryView storyView;

  private SotdElviZoBinding(@NonNull FrameLayout rootView, @NonNull ContentStoryView storyView) {
    this.rootView = rootView;
    this.storyView = storyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SotdElviZoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SotdElviZoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sotd_elvi_zo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SotdElviZoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.story_view;
      ContentStoryView storyView = ViewBindings.findChildViewById(rootView, id);
      if (storyView == null) {
        break missingId;
      }

      return new SotdElviZoBinding((FrameLayout) rootView, storyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
