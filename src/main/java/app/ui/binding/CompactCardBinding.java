package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code compact_card} layout.
 */
public final class CompactCardBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final ShapeableImageView logo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final ImpressionConstraintLayout content;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  private final ImpressionConstraintLayout root;

  /**
   * Every view is required, so no field is null after bind. Parameter order differs from field
   * order; follow the parameter list.
   */
  private CompactCardBinding(@NonNull ImpressionConstraintLayout root,
      @NonNull AppCompatImageView image, @NonNull ShapeableImageView thumbnail,
      @NonNull FrameLayout container, @NonNull Barrier barrierTop,
      @NonNull ImpressionConstraintLayout content, @NonNull ShapeableImageView logo,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull TextView ratingText, @NonNull Barrier barrierBottom) {
    this.root = root;
    this.image = image;
    this.thumbnail = thumbnail;
    this.container = container;
    this.barrierTop = barrierTop;
    this.content = content;
    this.logo = logo;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.barrierBottom = barrierBottom;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return root;
  }

  /**
   * parent is required even when not attaching, since it supplies the root's layout params.
   */
  @NonNull
  public static CompactCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the root is added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.compact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompactCardBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and the first missing view ends the block; id still holds its
    // resource id.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      // content is the root itself, not a child lookup, so it cannot be missing; another root type
      // throws ClassCastException here.
      ImpressionConstraintLayout content = (ImpressionConstraintLayout) rootView;

      id = R.id.logo;
      ShapeableImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // Same view set as the suggestion card, without button, guideline and barrier_end.
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      // root and content are passed the same view.
      return new CompactCardBinding((ImpressionConstraintLayout) rootView, image, thumbnail,
          container, barrierTop, content, logo, titleText, subtitleText, priceText, ratingText,
          barrierBottom);
    }
    // Reports the missing view by resource name in package:type/entry form, as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
