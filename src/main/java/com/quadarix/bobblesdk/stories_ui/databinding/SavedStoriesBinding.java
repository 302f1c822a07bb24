package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the saved_stories layout: the list of saved stories, its loader and empty state, the back and permission buttons.
 */
public final class SavedStoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Button permissionButton;

  @NonNull
  public final RecyclerView storiesList;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView emptyIcon;

  private SavedStoriesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull Button permissionButton, @NonNull RecyclerView storiesList, @NonNull LottieAnimationView loader, @NonNull TextView emptyText, @NonNull ImageView emptyIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.permissionButton = permissionButton;
    this.storiesList = storiesList;
    this.loader = loader;
    this.emptyText = emptyText;
    this.emptyIcon = emptyIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.saved_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedStoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.permission_button;
      Button permissionButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionButton == null) {
        break missingId;
      }

      id = R.id.stories_list;
      RecyclerView storiesList = ViewBindings.findChildViewById(rootView, id);
      if (storiesList == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      return new SavedStoriesBinding((ConstraintLayout) rootView, backButton, permissionButton, storiesList, loader, emptyText, emptyIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
