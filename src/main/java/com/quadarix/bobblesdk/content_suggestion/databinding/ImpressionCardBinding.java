/*
 * Binds a layout rooted in an ImpressionFrameLayout that contains a CardView, a BobbleContentView
 * and a ViewStub. inflate builds ContentSuggestionLayouts.impressionCard and hands the root to
 * bind. bind checks the card, then the content view, then the stub, and throws with the resource
 * name of the first one absent. It uses the same impressionContentView and stubView ids as
 * BobbleContentStubBinding and adds only the card lookup in front.
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;
import com.quadarix.bobblesdk.core.views.ImpressionFrameLayout;

public final class ImpressionCardBinding implements ViewBinding {
  @NonNull
  private final ImpressionFrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final BobbleContentView contentView;

  /**
   * Same object as rootView, since bind uses the root itself here.
   */
  @NonNull
  public final ImpressionFrameLayout impressionLayout;

  @NonNull
  public final ViewStub stub;

  private ImpressionCardBinding(@NonNull ImpressionFrameLayout rootView,
      @NonNull CardView cardView, @NonNull BobbleContentView contentView,
      @NonNull ImpressionFrameLayout impressionLayout, @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentView = contentView;
    this.impressionLayout = impressionLayout;
    this.stub = stub;
  }

  @Override
  @NonNull
  public ImpressionFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImpressionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params while
    // still returning the root. A true attachToParent needs a non-null parent for the addView
    // call.
    View root = inflater.inflate(ContentSuggestionLayouts.impressionCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImpressionCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      // The card is checked first, so a layout missing both the card and the stub reports only the
      // card's id.
      id = ContentSuggestionIds.impressionCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ContentSuggestionIds.impressionContentView;
      BobbleContentView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not an ImpressionFrameLayout
      // throws ClassCastException.
      ImpressionFrameLayout impressionLayout = (ImpressionFrameLayout) rootView;

      id = ContentSuggestionIds.stubView;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      return new ImpressionCardBinding((ImpressionFrameLayout) rootView, cardView, contentView,
          impressionLayout, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
