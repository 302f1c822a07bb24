/*
 * Wraps a horizontal banner ad item: a CardView root holding an AppCompatImageView exposed as
 * adImage. inflate builds the view detached, adds it to the parent only when attachToParent is
 * true, and passes it to bind. bind finds the image by id or throws.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class HorizontalBannerAdItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Resolved from the id banner_ads_image_view, so a layout edit must keep that id even though the
   * field name differs.
   */
  @NonNull
  public final AppCompatImageView adImage;

  private HorizontalBannerAdItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalBannerAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_banner_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalBannerAdItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_ads_image_view;
      AppCompatImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new HorizontalBannerAdItemBinding((CardView) rootView, adImage);
    }
    // Runs only when the image lookup returned null. The message carries the full resource name of
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
