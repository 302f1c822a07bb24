package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.cre_banners.IdRes;
import com.quadarix.bobblesdk.cre_banners.LayoutRes;

import k2.a_2;
import k2.b_2;

public final class ImageBannerBinding implements a_2 {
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
    // Parent is passed only for layout params. Attaching separately keeps the inflated view, not
    // parent, as the value returned and bound.
    View root = inflater.inflate(LayoutRes.imageBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBannerBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, id still names the missing view for the error below.
    missingId: {
      id = IdRes.imageView;
      AppCompatImageView imageView = (AppCompatImageView) b_2.a(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The layout root doubles as the container, and this cast throws ClassCastException if the
      // root has another type.
      ImpressionConstraintLayout container = (ImpressionConstraintLayout) rootView;

      return new ImageBannerBinding((ImpressionConstraintLayout) rootView, imageView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
