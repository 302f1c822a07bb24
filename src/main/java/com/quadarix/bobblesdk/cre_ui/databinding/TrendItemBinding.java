package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the text of the trend_item layout, one trending search.
 */
public final class TrendItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView trendText;

  private TrendItemBinding(@NonNull View rootView, @NonNull TextView trendText) {
    this.rootView = rootView;
    this.trendText = trendText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.trend_text;
      TextView trendText = ViewBindings.findChildViewById(rootView, id);
      if (trendText == null) {
        break missingId;
      }

      return new TrendItemBinding(rootView, trendText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
