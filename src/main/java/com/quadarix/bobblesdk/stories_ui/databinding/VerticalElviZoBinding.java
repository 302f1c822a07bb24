package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.ui.views.VerticalStoryBottomBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the vertical_elvi_zo layout: one vertical story or story ad page, its static preview (storyView) over the playable content view, its bottom bar and a debug label.
 */
public final class VerticalElviZoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BobbleContentView storyView;

  @NonNull
  public final BobbleContentView bobbleContentView;

  @NonNull
  public final VerticalStoryBottomBarView bottomBarView;

  @NonNull
  public final TextView debugLabel;

  private VerticalElviZoBinding(@NonNull ConstraintLayout rootView, @NonNull BobbleContentView storyView, @NonNull BobbleContentView bobbleContentView, @NonNull VerticalStoryBottomBarView bottomBarView, @NonNull TextView debugLabel) {
    this.rootView = rootView;
    this.storyView = storyView;
    this.bobbleContentView = bobbleContentView;
    this.bottomBarView = bottomBarView;
    this.debugLabel = debugLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalElviZoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalElviZoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vertical_elvi_zo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalElviZoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.story_view;
      BobbleContentView storyView = ViewBindings.findChildViewById(rootView, id);
      if (storyView == null) {
        break missingId;
      }

      id = R.id.bobble_content_view;
      BobbleContentView bobbleContentView = ViewBindings.findChildViewById(rootView, id);
      if (bobbleContentView == null) {
        break missingId;
      }

      id = R.id.bottom_bar_view;
      VerticalStoryBottomBarView bottomBarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarView == null) {
        break missingId;
      }

      id = R.id.debug_label;
      TextView debugLabel = ViewBindings.findChildViewById(rootView, id);
      if (debugLabel == null) {
        break missingId;
      }

      return new VerticalElviZoBinding((ConstraintLayout) rootView, storyView, bobbleContentView, bottomBarView, debugLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
