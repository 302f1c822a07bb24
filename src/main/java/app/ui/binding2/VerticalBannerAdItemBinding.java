/*
 * Holds a typed reference to the vertical banner ad item layout: a CardView root with one image
 * view. inflate inflates unattached, attaches on request, then calls bind. bind finds the image
 * and throws if it is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class VerticalBannerAdItemBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final AppCompatImageView bannerAdImageView;

  /**
   * Private, so instances come only from bind after banner_ad_image_view has been found.
   */
  private VerticalBannerAdItemBinding(@NonNull CardView root,
      @NonNull AppCompatImageView bannerAdImageView) {
    this.root = root;
    this.bannerAdImageView = bannerAdImageView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static VerticalBannerAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below attaches the view instead of the inflater. It needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.vertical_banner_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalBannerAdItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any failure leaves id at R.id.banner_ad_image_view, so the exception
    // always names that resource.
    missingId: {
      id = R.id.banner_ad_image_view;
      AppCompatImageView bannerAdImageView = ViewBindings.findChildViewById(rootView, R.id.banner_ad_image_view);
      if (bannerAdImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView, even though the image was found.
      return new VerticalBannerAdItemBinding((CardView) rootView, bannerAdImageView);
    }
    // Converts the missing image's ID into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
