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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the vertical_story_bottom_bar layout, merged into VerticalStoryBottomBarView: two CTA buttons with icon and text, a divider, and the download, edit and more-options buttons.
 */
public final class VerticalStoryBottomBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final ImageView button1Icon;

  @NonNull
  public final TextView button1Text;

  @NonNull
  public final LinearLayout button2;

  @NonNull
  public final ImageView button2Icon;

  @NonNull
  public final TextView button2Text;

  @NonNull
  public final View buttonDivider;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView moreOptionsButton;

  private VerticalStoryBottomBarBinding(@NonNull View rootView, @NonNull LinearLayout button1, @NonNull ImageView button1Icon, @NonNull TextView button1Text, @NonNull LinearLayout button2, @NonNull ImageView button2Icon, @NonNull TextView button2Text, @NonNull View buttonDivider, @NonNull ImageView downloadButton, @NonNull ImageView editButton, @NonNull ImageView moreOptionsButton) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button1Icon = button1Icon;
    this.button1Text = button1Text;
    this.button2 = button2;
    this.button2Icon = button2Icon;
    this.button2Text = button2Text;
    this.buttonDivider = buttonDivider;
    this.downloadButton = downloadButton;
    this.editButton = editButton;
    this.moreOptionsButton = moreOptionsButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalStoryBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a merge tag, so parent becomes the root of the binding.
    inflater.inflate(R.layout.vertical_story_bottom_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static VerticalStoryBottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button1_icon;
      ImageView button1Icon = ViewBindings.findChildViewById(rootView, id);
      if (button1Icon == null) {
        break missingId;
      }

      id = R.id.button1_text;
      TextView button1Text = ViewBindings.findChildViewById(rootView, id);
      if (button1Text == null) {
        break missingId;
      }

      id = R.id.button2;
      LinearLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button2_icon;
      ImageView button2Icon = ViewBindings.findChildViewById(rootView, id);
      if (button2Icon == null) {
        break missingId;
      }

      id = R.id.button2_text;
      TextView button2Text = ViewBindings.findChildViewById(rootView, id);
      if (button2Text == null) {
        break missingId;
      }

      id = R.id.button_divider;
      View buttonDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivider == null) {
        break missingId;
      }

      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.more_options_button;
      ImageView moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      return new VerticalStoryBottomBarBinding(rootView, button1, button1Icon, button1Text, button2, button2Icon, button2Text, buttonDivider, downloadButton, editButton, moreOptionsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
