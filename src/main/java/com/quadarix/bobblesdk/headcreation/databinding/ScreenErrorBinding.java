package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the screen_error layout, merged into ScreenErrorView.
 */
public final class ScreenErrorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final View faceErrorContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button retryButton;

  private ScreenErrorBinding(@NonNull View rootView, @NonNull Button cancelButton, @NonNull View faceErrorContainer, @NonNull TextView messageText, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.faceErrorContainer = faceErrorContainer;
    this.messageText = messageText;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenErrorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.screen_error, parent);
    return bind(parent);
  }

  @NonNull
  public static ScreenErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.face_error_container;
      View faceErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (faceErrorContainer == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new ScreenErrorBinding(rootView, cancelButton, faceErrorContainer, messageText, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
