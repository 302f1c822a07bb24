/*
 * Binds a ConstraintLayout root holding a MaterialTextView title, an AppCompatImageView, an
 * AppCompatImageButton, a CardView and an AppCompatTextView. inflate builds
 * ContentSuggestionLayouts.suggestionItem and hands its root to bind. bind finds the five views by
 * their item ids in ContentSuggestionIds in a fixed order and throws with the first missing id's
 * resource name. The resulting binding keeps the root and each view in final fields for callers to
 * read.
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;

public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton buttonView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final MaterialTextView titleView;

  /**
   * Parameters follow bind's lookup order, from title through text, and the assignments below
   * place each one into the field of the same name.
   */
  private SuggestionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView titleView, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageButton buttonView, @NonNull CardView cardView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.cardView = cardView;
    this.imageView = imageView;
    this.textView = textView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives parent-based layout params while returning
    // the inflated root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(ContentSuggestionLayouts.suggestionItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      // The title is found first, so a layout missing the title and any later view reports only
      // the title's id.
      id = ContentSuggestionIds.itemTitleView;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.itemImageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.itemButtonView;
      // findChildViewById is generic, so its result is typed here by inference. A view with this
      // id but of another class fails with ClassCastException at this assignment instead of
      // returning null.
      AppCompatImageButton buttonView = ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.itemCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.itemTextView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; a root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new SuggestionItemBinding((ConstraintLayout) rootView, titleView, imageView,
          buttonView, cardView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
