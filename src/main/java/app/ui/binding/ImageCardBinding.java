/*
 * Binds the image_card layout, whose root is a ConstraintLayout holding one required image child
 * with the id card_image. The layout field and getRoot both return the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code image_card} layout.
 */
public final class ImageCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  private final ConstraintLayout root;

  private ImageCardBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout layout,
      @NonNull AppCompatImageView image) {
    this.root = root;
    this.layout = layout;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against any parent and
    // nothing is attached; the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached makes inflate return the card root, which bind needs, rather than
    // parent.
    View root = inflater.inflate(R.layout.image_card, parent, false);
    if (attachToParent) {
      // Called with a null parent and attachToParent true, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root of another type fails with ClassCastException
    // even if card_image is present.
    ConstraintLayout layout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.card_image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ImageCardBinding(layout, layout, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
