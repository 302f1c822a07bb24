package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

/**
 * Holds the views of the content layout: the content view and the stub its progress bar is inflated from.
 */
public final class ContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BobbleContentView imageView;

  @NonNull
  public final ViewStub progressStub;

  private ContentBinding(@NonNull View rootView, @NonNull BobbleContentView imageView, @NonNull ViewStub progressStub) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.progressStub = progressStub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      BobbleContentView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_stub;
      ViewStub progressStub = ViewBindings.findChildViewById(rootView, id);
      if (progressStub == null) {
        break missingId;
      }

      return new ContentBinding(rootView, imageView, progressStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
