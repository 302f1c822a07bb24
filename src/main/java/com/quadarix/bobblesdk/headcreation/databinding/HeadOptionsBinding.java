package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the head_options layout, merged into HeadOptionsView, which looks its recycler view up itself.
 */
public final class HeadOptionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HeadOptionsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadOptionsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.head_options, parent);
    return bind(parent);
  }

  @NonNull
  public static HeadOptionsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HeadOptionsBinding(rootView);
  }
}
