/*
 * Binds the content banner layout, a ConstraintLayout root wrapping one BobbleContentView. inflate
 * builds the layout for a parent and passes its root to bind, which finds the content view by id
 * and throws with its resource name if it is absent. Unlike the image bindings, there is no
 * separate container field.
 */
package com.quadarix.bobblesdk.cre_banners.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BobbleContentView contentView;

  private ContentBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BobbleContentView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Detached inflation with parent supplies layout params; the view is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.contentBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentView;
      BobbleContentView contentView = (BobbleContentView) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // with ClassCastException.
      return new ContentBannerBinding((ConstraintLayout) rootView, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
