package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the story_bottom_bar layout, merged into StoryBottomBarView: the share and download buttons with their icons and texts, a separator and the share description.
 */
public final class StoryBottomBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout shareButton;

  @NonNull
  public final ImageView shareButtonIcon;

  @NonNull
  public final TextView shareButtonText;

  @NonNull
  public final LinearLayout downloadButton;

  @NonNull
  public final ImageView downloadButtonIcon;

  @NonNull
  public final TextView downloadButtonText;

  @NonNull
  public final View buttonSeparator;

  @NonNull
  public final AppCompatTextView shareStoryDescription;

  private StoryBottomBarBinding(@NonNull View rootView, @NonNull LinearLayout shareButton, @NonNull ImageView shareButtonIcon, @NonNull TextView shareButtonText, @NonNull LinearLayout downloadButton, @NonNull ImageView downloadButtonIcon, @NonNull TextView downloadButtonText, @NonNull View buttonSeparator, @NonNull AppCompatTextView shareStoryDescription) {
    this.rootView = rootView;
    this.shareButton = shareButton;
    this.shareButtonIcon = shareButtonIcon;
    this.shareButtonText = shareButtonText;
    this.downloadButton = downloadButton;
    this.downloadButtonIcon = downloadButtonIcon;
    this.downloadButtonText = downloadButtonText;
    this.buttonSeparator = buttonSeparator;
    this.shareStoryDescription = shareStoryDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a merge tag, so parent becomes the root of the binding.
    inflater.inflate(R.layout.story_bottom_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static StoryBottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_button;
      LinearLayout shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_button_icon;
      ImageView shareButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonIcon == null) {
        break missingId;
      }

      id = R.id.share_button_text;
      TextView shareButtonText = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonText == null) {
        break missingId;
      }

      id = R.id.download_button;
      LinearLayout downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_button_icon;
      ImageView downloadButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtonIcon == null) {
        break missingId;
      }

      id = R.id.download_button_text;
      TextView downloadButtonText = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtonText == null) {
        break missingId;
      }

      id = R.id.button_separator;
      View buttonSeparator = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeparator == null) {
        break missingId;
      }

      id = R.id.share_story_description;
      AppCompatTextView shareStoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryDescription == null) {
        break missingId;
      }

      return new StoryBottomBarBinding(rootView, shareButton, shareButtonIcon, shareButtonText, downloadButton, downloadButtonIcon, downloadButtonText, buttonSeparator, shareStoryDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
