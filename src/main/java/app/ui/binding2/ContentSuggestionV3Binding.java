/*
 * Holds typed references to a second content suggestion layout. It is a MotionLayout root with a
 * suggestion view, its ConstraintLayout container and a hide icon. inflate always finishes in
 * bind. bind looks up csd_container, csd_view and hide_csd in that order and reuses the root as
 * motionLayout. It either returns a fully populated binding or throws naming the first child it
 * could not find.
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
import com.quadarix.bobblesdk.contentsuggestion.presentation.ContentSuggestionView3;

public final class ContentSuggestionV3Binding implements ViewBinding {
  @NonNull
  private final MotionLayout root;

  @NonNull
  public final ConstraintLayout csdContainer;

  @NonNull
  public final ContentSuggestionView3 csdView;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final AppCompatImageView hideCsd;

  /**
   * Private, so instances come only from bind, where root and motionLayout are the same cast
   * object.
   */
  private ContentSuggestionV3Binding(@NonNull MotionLayout root,
      @NonNull ConstraintLayout csdContainer, @NonNull ContentSuggestionView3 csdView,
      @NonNull MotionLayout motionLayout, @NonNull AppCompatImageView hideCsd) {
    this.root = root;
    this.csdContainer = csdContainer;
    this.csdView = csdView;
    this.motionLayout = motionLayout;
    this.hideCsd = hideCsd;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentSuggestionV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so layout params come from the parent. The addView below attaches
    // it and needs a non-null parent when asked to attach.
    View root = inflater.inflate(R.layout.content_suggestion_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSuggestionV3Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing child. With
    // csd_container present and csd_view absent, the message names csd_view.
    missingId: {
      id = R.id.csd_container;
      ConstraintLayout csdContainer = ViewBindings.findChildViewById(rootView, R.id.csd_container);
      if (csdContainer == null) {
        break missingId;
      }

      id = R.id.csd_view;
      ContentSuggestionView3 csdView = ViewBindings.findChildViewById(rootView, R.id.csd_view);
      if (csdView == null) {
        break missingId;
      }

      // The root is reused as motionLayout, so no child lookup happens and id is not changed. A
      // root that is not a MotionLayout throws ClassCastException at this step.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.hide_csd;
      AppCompatImageView hideCsd = ViewBindings.findChildViewById(rootView, R.id.hide_csd);
      if (hideCsd == null) {
        break missingId;
      }

      return new ContentSuggestionV3Binding((MotionLayout) rootView, csdContainer, csdView,
          motionLayout, hideCsd);
    }
    // Turns the ID of the first missing child into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
