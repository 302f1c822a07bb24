package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.cre_banners.IdRes;
import com.quadarix.bobblesdk.cre_banners.LayoutRes;

import k2.a_2;
import k2.b_2;

public final class CardImageBinding implements a_2 {
  @NonNull
  private final ImpressionConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatImageView cardImageView;

  @NonNull
  public final ImpressionConstraintLayout container;

  private CardImageBinding(@NonNull ImpressionConstraintLayout rootView, @NonNull CardView card,
      @NonNull AppCompatImageView cardImageView, @NonNull ImpressionConstraintLayout container) {
    this.rootView = rootView;
    this.card = card;
    this.cardImageView = cardImageView;
    this.container = container;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned root as this layout, and attachToParent only
    // controls whether parent gets it.
    View root = inflater.inflate(LayoutRes.cardImageBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked before the card, so a layout missing both reports only the image id.
      id = IdRes.cardImageView;
      AppCompatImageView cardImageView = (AppCompatImageView) b_2.a(rootView, id);
      if (cardImageView == null) {
        break missingId;
      }

      id = IdRes.card;
      CardView card = (CardView) b_2.a(rootView, id);
      if (card == null) {
        break missingId;
      }

      // Container and rootView are the same view, the layout root, which must be an
      // ImpressionConstraintLayout.
      ImpressionConstraintLayout container = (ImpressionConstraintLayout) rootView;

      return new CardImageBinding((ImpressionConstraintLayout) rootView, card, cardImageView,
          container);
    }
    // Reaching here means a lookup returned null. getResourceName turns the stored id into a
    // readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
