package com.quadarix.bobblesdk.stories_ui.databinding;

import com.quadarix.bobblesdk.stories_ui.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationErrorView;

/**
 * Holds the views of the story_error layout, merged into StoryErrorView.
 */
public final class StoryErrorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HeadCreationErrorView errorView;

  @NonNull
  public final View closeButton;

  private StoryErrorBinding(@NonNull View rootView, @NonNull HeadCreationErrorView errorView, @NonNull View closeButton) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryErrorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.story_error, parent);
    return bind(parent);
  }

  @NonNull
  public static StoryErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errorView;
      HeadCreationErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new StoryErrorBinding(rootView, errorView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
