/*
 * Gives typed access to the carousel banner layout, whose one required child is a
 * CarouselBannerView. inflate creates the layout for a parent, attaching it only on request, then
 * delegates to bind. bind finds the carousel by id or throws with its resource name, and the
 * ImpressionConstraintLayout root serves as both getRoot and container.
 */
package com.quadarix.bobblesdk.cre_banners.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.cre_banners.presentation.view.CarouselBannerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CarouselBannerBinding implements ViewBinding {
  @NonNull
  private final ImpressionConstraintLayout rootView;

  @NonNull
  public final CarouselBannerView carouselView;

  @NonNull
  public final ImpressionConstraintLayout container;

  private CarouselBannerBinding(@NonNull ImpressionConstraintLayout rootView,
      @NonNull CarouselBannerView carouselView, @NonNull ImpressionConstraintLayout container) {
    this.rootView = rootView;
    this.carouselView = carouselView;
    this.container = container;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attachToParent alone decides whether addView runs.
    View root = inflater.inflate(R.layout.carouselBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselBannerBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the only break comes from a missing carouselView, so any error message
    // names that id.
    missingId: {
      id = R.id.carouselView;
      CarouselBannerView carouselView = (CarouselBannerView) ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      // Casting the root requires it to be an ImpressionConstraintLayout; otherwise
      // ClassCastException is thrown.
      ImpressionConstraintLayout container = (ImpressionConstraintLayout) rootView;

      return new CarouselBannerBinding((ImpressionConstraintLayout) rootView, carouselView,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
