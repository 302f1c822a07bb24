package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.cre_banners.IdRes;
import com.quadarix.bobblesdk.cre_banners.LayoutRes;

import k2.a_2;
import k2.b_2;

public final class RecyclerBannerBinding implements a_2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerBannerBinding(@NonNull View rootView, @NonNull AppCompatImageView imageView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is both the attach target and the bind root, so a null parent is rejected before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so parent itself becomes the root
    // and the lookups below search all of parent.
    inflater.inflate(LayoutRes.recyclerBanner, parent);
    return bind(parent);
  }

  @NonNull
  public static RecyclerBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id holding the view that was missing.
    missingId: {
      id = IdRes.recyclerView;
      RecyclerView recyclerView = (RecyclerView) b_2.a(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.recyclerImageView;
      AppCompatImageView imageView = (AppCompatImageView) b_2.a(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new RecyclerBannerBinding(rootView, imageView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
