/*
 * Holds typed references to the content suggestion layout: a MotionLayout root holding a
 * suggestion view, its ConstraintLayout parent and a hide icon. The inflate path and the direct
 * bind path both go through bind. bind searches for three children and takes the fourth reference,
 * motionLayout, from the root itself. Any binding that is returned has every field set.
 * motionLayout and getRoot() refer to the same object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

public final class ContentSuggestionV2Binding implements ViewBinding {
  @NonNull
  private final MotionLayout root;

  @NonNull
  public final ContentSuggestionView contentSuggestionView;

  @NonNull
  public final ConstraintLayout contentSuggestionViewParent;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final AppCompatImageView ivHideSuggestion;

  /**
   * Receives the root twice, as root and as motionLayout. Both come from the same cast in bind.
   */
  private ContentSuggestionV2Binding(@NonNull MotionLayout root,
      @NonNull ContentSuggestionView contentSuggestionView,
      @NonNull ConstraintLayout contentSuggestionViewParent, @NonNull MotionLayout motionLayout,
      @NonNull AppCompatImageView ivHideSuggestion) {
    this.root = root;
    this.contentSuggestionView = contentSuggestionView;
    this.contentSuggestionViewParent = contentSuggestionViewParent;
    this.motionLayout = motionLayout;
    this.ivHideSuggestion = ivHideSuggestion;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentSuggestionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached with the parent used only for layout params. Attaching is
    // left to the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_suggestion_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSuggestionV2Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path while id still holds the ID being searched. If
    // content_suggestion_view is missing, the exception names that resource and neither later
    // lookup runs.
    missingId: {
      id = R.id.content_suggestion_view;
      ContentSuggestionView contentSuggestionView = ViewBindings.findChildViewById(rootView, R.id.content_suggestion_view);
      if (contentSuggestionView == null) {
        break missingId;
      }

      id = R.id.content_suggestion_view_parent;
      ConstraintLayout contentSuggestionViewParent = ViewBindings.findChildViewById(rootView, R.id.content_suggestion_view_parent);
      if (contentSuggestionViewParent == null) {
        break missingId;
      }

      // This view is the root, so it is cast rather than looked up. id stays at the previous value
      // because this step has no lookup that can fail. A non-MotionLayout root throws
      // ClassCastException here, before iv_hide_suggestion is searched.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.iv_hide_suggestion;
      AppCompatImageView ivHideSuggestion = ViewBindings.findChildViewById(rootView, R.id.iv_hide_suggestion);
      if (ivHideSuggestion == null) {
        break missingId;
      }

      return new ContentSuggestionV2Binding((MotionLayout) rootView, contentSuggestionView,
          contentSuggestionViewParent, motionLayout, ivHideSuggestion);
    }
    // Reached only by a break. The resource name of the current id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
