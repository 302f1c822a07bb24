package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the screen_processing layout, merged into ScreenProcessingView.
 */
public final class ScreenProcessingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View progressBar;

  private ScreenProcessingBinding(@NonNull View rootView, @NonNull TextView messageText, @NonNull View progressBar) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenProcessingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.screen_processing, parent);
    return bind(parent);
  }

  @NonNull
  public static ScreenProcessingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ScreenProcessingBinding(rootView, messageText, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
