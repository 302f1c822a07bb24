package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.storyOfTheDay.ads.ui.BobbleAdImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for layout_native_ad_responsive, whose root is itself the ad image view. getRoot and
 * adImage return the same object.
 */
public final class NativeAdResponsiveBinding implements ViewBinding {
  @NonNull
  private final BobbleAdImageView rootView;

  @NonNull
  public final BobbleAdImageView adImage;

  private NativeAdResponsiveBinding(@NonNull BobbleAdImageView rootView,
      @NonNull BobbleAdImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public BobbleAdImageView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified parent {@link android.view.ViewGroup}.
   */
  @NonNull
  public static NativeAdResponsiveBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root, while parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.layout_native_ad_responsive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to a new instance of {@link NativeAdResponsiveBinding}.
   *
   * @param rootView The root view of the inflated layout.
   * @throws NullPointerException if {@code rootView} is {@code null}.
   */
  @NonNull
  public static NativeAdResponsiveBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout root is not a BobbleAdImageView.
    BobbleAdImageView adImage = (BobbleAdImageView) rootView;

    return new NativeAdResponsiveBinding((BobbleAdImageView) rootView, adImage);
  }
}
