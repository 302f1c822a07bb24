/*
 * Binds the product_detail layout, whose views have no root of their own and are attached straight
 * to the caller's parent. inflate adds them to parent and then calls bind on parent, making parent
 * the binding's root. Likewise, bind must be given the view that already holds these children.
 * bind looks up nine required children in a fixed order, throws naming the first missing id, and
 * otherwise passes all nine to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.smart_suggestions.products_card_ui.ProductsTextView;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code product_detail} layout, which is merged into its parent.
 */
public final class ProductDetailBinding implements ViewBinding {
  @NonNull
  public final Barrier barrierStart;

  @NonNull
  public final Barrier barrierEnd;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProductsTextView titleText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final ProductsTextView priceText;

  @NonNull
  public final ProductsTextView descriptionText;

  /**
   * This is the parent the views were attached to. It is typed as plain View because bind stores
   * rootView without casting.
   */
  @NonNull
  private final View root;

  private ProductDetailBinding(@NonNull View root, @NonNull Barrier barrierStart,
      @NonNull Barrier barrierEnd, @NonNull ShapeableImageView image,
      @NonNull ProductsTextView titleText, @NonNull ConstraintLayout container,
      @NonNull Guideline guideline, @NonNull ShapeableImageView icon,
      @NonNull ProductsTextView priceText, @NonNull ProductsTextView descriptionText) {
    this.root = root;
    this.barrierStart = barrierStart;
    this.barrierEnd = barrierEnd;
    this.image = image;
    this.titleText = titleText;
    this.container = container;
    this.guideline = guideline;
    this.icon = icon;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there is nothing to receive the children, so a null parent is rejected
    // before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the children land directly in
    // parent. Inflating again into the same parent adds a second set carrying the same ids.
    inflater.inflate(R.layout.product_detail, parent);
    // bind receives parent, not a separate root, because the attached views have no other common
    // container.
    return bind(parent);
  }

  @NonNull
  public static ProductDetailBinding bind(@NonNull View rootView) {
    // Records the id being checked so the code after the block can name the first missing view.
    // Lookups search the views below rootView, not rootView itself.
    int id;
    missingId: {
      id = R.id.product_barrier_start;
      Barrier barrierStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierStart == null) {
        break missingId;
      }

      id = R.id.product_barrier_end;
      Barrier barrierEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierEnd == null) {
        break missingId;
      }

      id = R.id.product_image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.product_title;
      ProductsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.product_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.product_guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.product_icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.product_price;
      ProductsTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.product_description;
      ProductsTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // Since rootView is stored uncast, bind accepts any ViewGroup that contains all nine ids.
      return new ProductDetailBinding(rootView, barrierStart, barrierEnd, image, titleText,
          container, guideline, icon, priceText, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
