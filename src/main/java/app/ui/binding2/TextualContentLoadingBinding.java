/*
 * Binds the textual_content_loading_item layout, a ConstraintLayout holding one Lottie animation
 * view, to a typed field. inflate creates the layout and passes its root to bind, which finds
 * loading_progress_bar by id and either returns the binding or throws naming that id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextualContentLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind only finds and casts this view; it sets no animation state on it.
   */
  @NonNull
  public final LottieAnimationView loadingProgressBar;

  private TextualContentLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadingProgressBar) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Requires a non-null parent when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.textual_content_loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualContentLoadingBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // The lookup runs before the root cast, so a missing child is reported by name even when the
    // root type is also wrong.
    missingId: {
      id = R.id.loading_progress_bar;
      LottieAnimationView loadingProgressBar =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      return new TextualContentLoadingBinding((ConstraintLayout) rootView, loadingProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
