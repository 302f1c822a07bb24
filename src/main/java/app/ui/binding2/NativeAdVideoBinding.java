package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for layout_native_ad_video. The layout is a single StyledPlayerView with no child ids,
 * so only the root is exposed.
 */
public final class NativeAdVideoBinding implements ViewBinding {
  @NonNull
  private final StyledPlayerView rootView;

  private NativeAdVideoBinding(@NonNull StyledPlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyledPlayerView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified parent {@link android.view.ViewGroup}.
   */
  @NonNull
  public static NativeAdVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the player itself. Parent only supplies layout
    // params unless attachToParent adds it.
    View root = inflater.inflate(R.layout.layout_native_ad_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to a new instance of {@link NativeAdVideoBinding}.
   *
   * @param rootView The root view of the inflated layout.
   * @throws NullPointerException if {@code rootView} is {@code null}.
   */
  @NonNull
  public static NativeAdVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    return new NativeAdVideoBinding((StyledPlayerView) rootView);
  }
}
