package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryBottomBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the content_story layout, merged into ContentStoryView: the story content, its bottom bar, the cross button and a debug label.
 */
public final class ContentStoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BobbleContentView contentView;

  @NonNull
  public final StoryBottomBarView bottomBar;

  @NonNull
  public final ImageView crossButton;

  @NonNull
  public final TextView debugTextView;

  private ContentStoryBinding(@NonNull View rootView, @NonNull BobbleContentView contentView, @NonNull StoryBottomBarView bottomBar, @NonNull ImageView crossButton, @NonNull TextView debugTextView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.bottomBar = bottomBar;
    this.crossButton = crossButton;
    this.debugTextView = debugTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a merge tag, so parent becomes the root of the binding.
    inflater.inflate(R.layout.content_story, parent);
    return bind(parent);
  }

  @NonNull
  public static ContentStoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentView;
      BobbleContentView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      StoryBottomBarView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cross_button;
      ImageView crossButton = ViewBindings.findChildViewById(rootView, id);
      if (crossButton == null) {
        break missingId;
      }

      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      return new ContentStoryBinding(rootView, contentView, bottomBar, crossButton, debugTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
