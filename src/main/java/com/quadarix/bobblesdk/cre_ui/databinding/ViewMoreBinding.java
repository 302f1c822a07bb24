package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

/**
 * Holds the views of the view_more layout: the button and its loader, in a root that reports its impression.
 */
public final class ViewMoreBinding implements ViewBinding {
  @NonNull
  private final ImpressionConstraintLayout rootView;

  @NonNull
  public final View loader;

  @NonNull
  public final TextView viewMoreBtn;

  private ViewMoreBinding(@NonNull ImpressionConstraintLayout rootView, @NonNull View loader, @NonNull TextView viewMoreBtn) {
    this.rootView = rootView;
    this.loader = loader;
    this.viewMoreBtn = viewMoreBtn;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.view_more_btn;
      TextView viewMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreBtn == null) {
        break missingId;
      }

      return new ViewMoreBinding((ImpressionConstraintLayout) rootView, loader, viewMoreBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
