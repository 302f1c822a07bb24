package com.quadarix.bobblesdk.stories_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the share_story layout: the shared story (content, image or video view), its texts and the share buttons.
 */
public final class ShareStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView whatsAppButton;

  @NonNull
  public final ImageView instagramButton;

  @NonNull
  public final ImageView facebookButton;

  @NonNull
  public final ImageView messengerButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView moreShareButton;

  @NonNull
  public final LinearLayout shareOptions;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final BobbleContentView contentView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView shareCountText;

  @NonNull
  public final TextView viewCountText;

  @NonNull
  public final TextView timeText;

  private ShareStoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView whatsAppButton, @NonNull ImageView instagramButton, @NonNull ImageView facebookButton, @NonNull ImageView messengerButton, @NonNull ImageView moreButton, @NonNull ImageView moreShareButton, @NonNull LinearLayout shareOptions, @NonNull FrameLayout contentContainer, @NonNull BobbleContentView contentView, @NonNull ImageView imageView, @NonNull VideoView videoView, @NonNull ImageView closeButton, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView usernameText, @NonNull TextView captionText, @NonNull TextView shareCountText, @NonNull TextView viewCountText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.whatsAppButton = whatsAppButton;
    this.instagramButton = instagramButton;
    this.facebookButton = facebookButton;
    this.messengerButton = messengerButton;
    this.moreButton = moreButton;
    this.moreShareButton = moreShareButton;
    this.shareOptions = shareOptions;
    this.contentContainer = contentContainer;
    this.contentView = contentView;
    this.imageView = imageView;
    this.videoView = videoView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.usernameText = usernameText;
    this.captionText = captionText;
    this.shareCountText = shareCountText;
    this.viewCountText = viewCountText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareStoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.whats_app_button;
      ImageView whatsAppButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsAppButton == null) {
        break missingId;
      }

      id = R.id.instagram_button;
      ImageView instagramButton = ViewBindings.findChildViewById(rootView, id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.facebook_button;
      ImageView facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.messenger_button;
      ImageView messengerButton = ViewBindings.findChildViewById(rootView, id);
      if (messengerButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.more_share_button;
      ImageView moreShareButton = ViewBindings.findChildViewById(rootView, id);
      if (moreShareButton == null) {
        break missingId;
      }

      id = R.id.share_options;
      LinearLayout shareOptions = ViewBindings.findChildViewById(rootView, id);
      if (shareOptions == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.contentView;
      BobbleContentView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.share_count_text;
      TextView shareCountText = ViewBindings.findChildViewById(rootView, id);
      if (shareCountText == null) {
        break missingId;
      }

      id = R.id.view_count_text;
      TextView viewCountText = ViewBindings.findChildViewById(rootView, id);
      if (viewCountText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      return new ShareStoryBinding((ConstraintLayout) rootView, whatsAppButton, instagramButton, facebookButton, messengerButton, moreButton, moreShareButton, shareOptions, contentContainer, contentView, imageView, videoView, closeButton, titleText, subtitleText, usernameText, captionText, shareCountText, viewCountText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
