/*
 * Wraps the textual_banner_indicator_item layout, whose root is itself the image view, so bind
 * needs no child lookup.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;

public final class TextualBannerIndicatorBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  /**
   * Refers to the same object as rootView, since the layout consists of the image alone.
   */
  @NonNull
  public final AppCompatImageView indicatorImage;

  private TextualBannerIndicatorBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView indicatorImage) {
    this.rootView = rootView;
    this.indicatorImage = indicatorImage;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualBannerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.textual_banner_indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualBannerIndicatorBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the id lookups used elsewhere, and reports the
    // parameter name instead of a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an AppCompatImageView.
    AppCompatImageView indicatorImage = (AppCompatImageView) rootView;

    return new TextualBannerIndicatorBinding((AppCompatImageView) rootView, indicatorImage);
  }
}
