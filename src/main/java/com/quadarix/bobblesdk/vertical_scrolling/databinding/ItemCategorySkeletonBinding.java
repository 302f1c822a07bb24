package com.quadarix.bobblesdk.vertical_scrolling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.vertical_scrolling.R;

/**
 * Binding of item_category_skeleton: one placeholder category, a view whose background is a shape.
 */
public final class ItemCategorySkeletonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemCategorySkeletonBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategorySkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategorySkeletonBinding bind(@NonNull View rootView) {
    return new ItemCategorySkeletonBinding(rootView);
  }
}
