package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.cre_banners.IdRes;
import com.quadarix.bobblesdk.cre_banners.LayoutRes;

import k2.a_2;
import k2.b_2;

public final class ContentBannerBinding implements a_2 {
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
    View root = inflater.inflate(LayoutRes.contentBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup result is cast to BobbleContentView, so a view of another type at this id
      // throws ClassCastException, not the missing-view error.
      id = IdRes.contentView;
      BobbleContentView contentView = (BobbleContentView) b_2.a(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ContentBannerBinding((ConstraintLayout) rootView, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
