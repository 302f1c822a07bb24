package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the card of the item_injector layout that an injected item is inflated into.
 */
public final class ItemInjectorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout cardBg;

  private ItemInjectorBinding(@NonNull View rootView, @NonNull FrameLayout cardBg) {
    this.rootView = rootView;
    this.cardBg = cardBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInjectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInjectorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_injector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInjectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_bg;
      FrameLayout cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      return new ItemInjectorBinding(rootView, cardBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
