/*
 * Binds the products_card layout, whose root is itself a ProductsCardView with no required
 * children. bind checks the root for null and casts it, and the view field and getRoot return that
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadarix.smart_suggestions.products_card_ui.ProductsCardView;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code products_card} layout.
 */
public final class ProductsCardBinding implements ViewBinding {
  @NonNull
  private final ProductsCardView root;

  @NonNull
  public final ProductsCardView view;

  private ProductsCardBinding(@NonNull ProductsCardView root, @NonNull ProductsCardView view) {
    this.root = root;
    this.view = view;
  }

  @Override
  @NonNull
  public ProductsCardView getRoot() {
    return root;
  }

  @NonNull
  public static ProductsCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned view is the card, with parent still used to
    // resolve its layout params. It is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.products_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductsCardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is any other type.
    ProductsCardView view = (ProductsCardView) rootView;
    return new ProductsCardBinding((ProductsCardView) rootView, view);
  }
}
