package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.headcreation.custom.CircularMaskView;
import com.quadarix.bobblesdk.headcreation.custom.CircularProgressBar;
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationErrorView;

/**
 * Holds the views of the head_creation_view layout, merged into the HeadCreationView that inflates it.
 */
public final class HeadCreationViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View animationView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CardView cameraCardView;

  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final HeadCreationErrorView errorView;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ImageView previewImageView;

  @NonNull
  public final TextView previewLoadingText;

  @NonNull
  public final View previewLoadingView;

  @NonNull
  public final CircularMaskView previewOverlay;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final FrameLayout screenContainer;

  @NonNull
  public final TextView titleText;

  private HeadCreationViewBinding(@NonNull View rootView, @NonNull View animationView, @NonNull ImageView backButton, @NonNull CardView cameraCardView, @NonNull PreviewView cameraPreviewView, @NonNull Button cancelButton, @NonNull HeadCreationErrorView errorView, @NonNull FrameLayout previewFrame, @NonNull ImageView previewImageView, @NonNull TextView previewLoadingText, @NonNull View previewLoadingView, @NonNull CircularMaskView previewOverlay, @NonNull CircularProgressBar progressBar, @NonNull FrameLayout screenContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backButton = backButton;
    this.cameraCardView = cameraCardView;
    this.cameraPreviewView = cameraPreviewView;
    this.cancelButton = cancelButton;
    this.errorView = errorView;
    this.previewFrame = previewFrame;
    this.previewImageView = previewImageView;
    this.previewLoadingText = previewLoadingText;
    this.previewLoadingView = previewLoadingView;
    this.previewOverlay = previewOverlay;
    this.progressBar = progressBar;
    this.screenContainer = screenContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCreationViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.head_creation_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HeadCreationViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animationView;
      View animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.camera_card_view;
      CardView cameraCardView = ViewBindings.findChildViewById(rootView, id);
      if (cameraCardView == null) {
        break missingId;
      }

      id = R.id.camera_preview_view;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      HeadCreationErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.preview_frame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = R.id.preview_image_view;
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.preview_loading_text;
      TextView previewLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (previewLoadingText == null) {
        break missingId;
      }

      id = R.id.preview_loading_view;
      View previewLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (previewLoadingView == null) {
        break missingId;
      }

      id = R.id.preview_overlay;
      CircularMaskView previewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (previewOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.screen_container;
      FrameLayout screenContainer = ViewBindings.findChildViewById(rootView, id);
      if (screenContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new HeadCreationViewBinding(rootView, animationView, backButton, cameraCardView, cameraPreviewView, cancelButton, errorView, previewFrame, previewImageView, previewLoadingText, previewLoadingView, previewOverlay, progressBar, screenContainer, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
