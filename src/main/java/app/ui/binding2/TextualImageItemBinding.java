/*
 * Holds typed references to the textual image item layout: a ConstraintLayout root with an image
 * view and a CardView. inflate always goes through bind. bind searches for the image first, then
 * the card, and throws naming the first one missing. The fields are therefore never null on a
 * returned binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class TextualImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final CardView imageViewCard;

  /**
   * Private, so the only way to get an instance is through bind's checked lookups.
   */
  private TextualImageItemBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView imageView, @NonNull CardView imageViewCard) {
    this.root = root;
    this.imageView = imageView;
    this.imageViewCard = imageViewCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextualImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching. The addView below attaches it on request, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.textual_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualImageItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the child being searched, so the error names it. If image_view is found but
    // image_view_card is not, id is R.id.image_view_card at the break.
    missingId: {
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_card;
      CardView imageViewCard = ViewBindings.findChildViewById(rootView, R.id.image_view_card);
      if (imageViewCard == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new TextualImageItemBinding((ConstraintLayout) rootView, imageView, imageViewCard);
    }
    // The missing child's numeric ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
