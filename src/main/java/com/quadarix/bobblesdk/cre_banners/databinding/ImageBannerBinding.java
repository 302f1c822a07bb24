/*
 * Binds the single-image banner layout. inflate creates it for a parent and optionally attaches
 * it, then bind returns the image view plus the ImpressionConstraintLayout root, which appears
 * both as getRoot and as container. If the image view is missing, bind throws with that id's
 * resource name.
 */
package com.quadarix.bobblesdk.cre_banners.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageBannerBinding implements ViewBinding {
  @NonNull
  private final ImpressionConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ImpressionConstraintLayout container;

  private ImageBannerBinding(@NonNull ImpressionConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull ImpressionConstraintLayout container) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; attaching is left to the check below.
    View root = inflater.inflate(R.layout.imageBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only imageView is required; when it is missing, the break leaves id at this value for the
      // message below.
      id = R.id.imageView;
      AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is the container; a root of another type throws ClassCastException here.
      ImpressionConstraintLayout container = (ImpressionConstraintLayout) rootView;

      return new ImageBannerBinding((ImpressionConstraintLayout) rootView, imageView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
