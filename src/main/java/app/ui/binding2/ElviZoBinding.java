/*
 * Binds the views of the story_ad layout to typed fields, so callers reach the ad container,
 * progress bar, close button, bottom call-to-action view and two guidelines without looking up
 * ids. inflate creates the layout and hands its root to bind, which finds each child by id, casts
 * it and builds the instance. bind can also be called on a view inflated elsewhere. All fields are
 * final and set only in the private constructor, and any absent child makes bind throw instead of
 * returning a partial binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.storyOfTheDay.ads.ui.ElviZoBottomCtaView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElviZoBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ProgressBar adProgressBar;

  @NonNull
  public final AppCompatImageButton close;

  /**
   * The cast in bind requires the layout to declare ctaBottomView with the ElviZoBottomCtaView
   * class.
   */
  @NonNull
  public final ElviZoBottomCtaView ctaBottomView;

  /**
   * Both guidelines are required like any visible view, so bind fails if either id is absent.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  private ElviZoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull ProgressBar adProgressBar, @NonNull AppCompatImageButton close,
      @NonNull ElviZoBottomCtaView ctaBottomView, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adProgressBar = adProgressBar;
    this.close = close;
    this.ctaBottomView = ctaBottomView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElviZoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching; addView attaches the
    // root before bind only when asked, and then a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.story_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElviZoBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id on the first missing
    // view; if close and guideline_1 are both absent, the checks stop at close and the message
    // names close.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_progress_bar;
      ProgressBar adProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (adProgressBar == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageButton close = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ctaBottomView;
      ElviZoBottomCtaView ctaBottomView =
          (ElviZoBottomCtaView) ViewBindings.findChildViewById(rootView, id);
      if (ctaBottomView == null) {
        break missingId;
      }

      id = R.id.guideline_1;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline_2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      // Runs only after all six children are found, and throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ElviZoBinding((ConstraintLayout) rootView, adContainer, adProgressBar, close,
          ctaBottomView, guideline1, guideline2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
