/*
 * Binds the image card layout. inflate creates it for a parent, and bind returns typed references
 * to its image view, its card and its root, or throws naming the first required id it could not
 * find. The root is an ImpressionConstraintLayout, exposed both by getRoot and as container.
 */
package com.quadarix.bobblesdk.cre_banners.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardImageBinding implements ViewBinding {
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
    // Detached inflation still uses parent for layout params; attaching happens only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cardImageBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    int id;
    // cardImageView is checked before card, so if both are absent the error names cardImageView.
    missingId: {
      id = R.id.cardImageView;
      AppCompatImageView cardImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardImageView == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root serves as the container itself; a root of another type fails here with
      // ClassCastException.
      ImpressionConstraintLayout container = (ImpressionConstraintLayout) rootView;

      return new CardImageBinding((ImpressionConstraintLayout) rootView, card, cardImageView,
          container);
    }
    // Only a break reaches this, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
