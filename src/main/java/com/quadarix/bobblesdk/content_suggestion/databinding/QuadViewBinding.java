/*
 * Binds a ConstraintLayout root that holds four plain Views found by the quad ids in
 * ContentSuggestionIds. inflate builds ContentSuggestionLayouts.quadView and passes its root to
 * bind. bind looks up the ids in order from first to fourth and throws with the first missing
 * one's resource name.
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;

public final class QuadViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View fourthView;

  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  private QuadViewBinding(@NonNull ConstraintLayout rootView, @NonNull View fourthView,
      @NonNull View firstView, @NonNull View secondView, @NonNull View thirdView) {
    this.rootView = rootView;
    this.fourthView = fourthView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but attached by hand, so layout params come from parent while the
    // root, not parent, is bound. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(ContentSuggestionLayouts.quadView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuadViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = ContentSuggestionIds.quadFirstView;
      // The local names run one step behind the ids. Local fourthView holds the quadFirstView
      // view, firstView holds the second, secondView the third and thirdView the fourth.
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.quadSecondView;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.quadThirdView;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.quadFourthView;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      // The argument order undoes the local naming. The constructor's fourthView parameter gets
      // the quadFourthView view, firstView gets quadFirstView, and so on, so each public field
      // holds the view whose id shares its ordinal.
      return new QuadViewBinding((ConstraintLayout) rootView, thirdView, fourthView, firstView,
          secondView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
