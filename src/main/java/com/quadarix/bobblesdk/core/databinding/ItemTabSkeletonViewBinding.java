package com.quadarix.bobblesdk.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.core.R;

/**
 * Binding of item_tab_skeleton_view: one placeholder tab, a view whose background is a shape.
 */
public final class ItemTabSkeletonViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemTabSkeletonViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabSkeletonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab_skeleton_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabSkeletonViewBinding bind(@NonNull View rootView) {
    return new ItemTabSkeletonViewBinding(rootView);
  }
}
