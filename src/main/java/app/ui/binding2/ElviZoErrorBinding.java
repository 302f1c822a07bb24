/*
 * Binds the story_ad_error_view layout, an error screen with a description, image, sub-description
 * and retry text, to typed fields. inflate builds the layout and passes its root to bind, which
 * resolves each child by id and fails on the first one that is absent. The container field refers
 * to the root itself, so container and getRoot return the same object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElviZoErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; it is taken from the root by cast rather than looked up by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView errorDescription;

  @NonNull
  public final AppCompatImageView errorImage;

  @NonNull
  public final AppCompatTextView errorSubDescription;

  @NonNull
  public final AppCompatTextView retryCta;

  private ElviZoErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView errorDescription, @NonNull AppCompatImageView errorImage,
      @NonNull AppCompatTextView errorSubDescription, @NonNull AppCompatTextView retryCta,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.errorDescription = errorDescription;
    this.errorImage = errorImage;
    this.errorSubDescription = errorSubDescription;
    this.retryCta = retryCta;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElviZoErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false a null parent is accepted; with it true, addView is called on the
    // parent and a null one throws NullPointerException.
    View root = inflater.inflate(R.layout.story_ad_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElviZoErrorBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // Checks run from error_description to retry_cta, and id always holds the id being checked, so
    // the exception names the earliest missing view.
    missingId: {
      id = R.id.error_description;
      AppCompatTextView errorDescription =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.error_image;
      AppCompatImageView errorImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.error_sub_description;
      AppCompatTextView errorSubDescription =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorSubDescription == null) {
        break missingId;
      }

      id = R.id.retry_cta;
      AppCompatTextView retryCta = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (retryCta == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's descendants, never the root
      // itself, so the root is reused here by cast instead of being looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ElviZoErrorBinding((ConstraintLayout) rootView, errorDescription, errorImage,
          errorSubDescription, retryCta, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
