package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the buttons of the camera_screen layout: capture, switch camera and gallery.
 */
public final class CameraScreenBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View captureButton;

  @NonNull
  public final ImageView galleryButton;

  @NonNull
  public final ImageView switchCameraButton;

  private CameraScreenBinding(@NonNull View rootView, @NonNull View captureButton, @NonNull ImageView galleryButton, @NonNull ImageView switchCameraButton) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.galleryButton = galleryButton;
    this.switchCameraButton = switchCameraButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.capture_button;
      View captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.gallery_button;
      ImageView galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      ImageView switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      return new CameraScreenBinding(rootView, captureButton, galleryButton, switchCameraButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
