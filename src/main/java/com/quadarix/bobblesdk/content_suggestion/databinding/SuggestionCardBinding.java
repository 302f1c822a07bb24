/*
 * Binds a ConstraintLayout root holding a CardView, two AppCompatTextViews, an AppCompatImageView
 * and a Guideline. inflate builds ContentSuggestionLayouts.suggestionCard and passes the root to
 * bind. bind looks up the card, title, icon, subtitle and guideline in that order and throws with
 * the first missing id's resource name. Callers reach each view through the final public fields,
 * and the root through getRoot().
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;

public final class SuggestionCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * A Guideline is a View in ConstraintLayout, so it is found by id like the others, and a layout
   * without it fails binding.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * Parameter order follows the lookup order in bind, not the order in which the fields are
   * declared.
   */
  private SuggestionCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull AppCompatTextView titleView, @NonNull AppCompatImageView iconView,
      @NonNull AppCompatTextView subtitleView, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout params and
    // returns the root itself. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(ContentSuggestionLayouts.suggestionCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = ContentSuggestionIds.suggestionCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Checked after the card, so if the card and the title are both absent, the card's id is the
      // one named.
      id = ContentSuggestionIds.suggestionTitleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.suggestionIconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.suggestionSubtitleView;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.suggestionGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; this root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new SuggestionCardBinding((ConstraintLayout) rootView, cardView, titleView, iconView,
          subtitleView, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
