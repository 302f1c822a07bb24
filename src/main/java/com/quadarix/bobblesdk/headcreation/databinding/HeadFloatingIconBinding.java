package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the head_floating_icon layout, merged into the floating icon view; the root is that view.
 */
public final class HeadFloatingIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView headText;

  private HeadFloatingIconBinding(@NonNull View rootView, @NonNull ImageView headImage, @NonNull TextView headText) {
    this.rootView = rootView;
    this.headImage = headImage;
    this.headText = headText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadFloatingIconBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.head_floating_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static HeadFloatingIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.headText;
      TextView headText = ViewBindings.findChildViewById(rootView, id);
      if (headText == null) {
        break missingId;
      }

      return new HeadFloatingIconBinding(rootView, headImage, headText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
