/*
 * Binds a layout whose root is an ImpressionFrameLayout holding a BobbleContentView and a
 * ViewStub. inflate builds the layout named by ContentSuggestionLayouts.bobbleContentStub and
 * passes its root to bind. bind finds the content view and then the stub by their
 * ContentSuggestionIds, failing with the first missing id's resource name. The root itself fills
 * both rootView and impressionLayout, so getRoot() and impressionLayout are the same object.
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;
import com.quadarix.bobblesdk.core.views.ImpressionFrameLayout;

public final class BobbleContentStubBinding implements ViewBinding {
  @NonNull
  private final ImpressionFrameLayout rootView;

  @NonNull
  public final BobbleContentView contentView;

  /**
   * Same object as the root, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final ImpressionFrameLayout impressionLayout;

  @NonNull
  public final ViewStub stub;

  private BobbleContentStubBinding(@NonNull ImpressionFrameLayout rootView,
      @NonNull BobbleContentView contentView, @NonNull ImpressionFrameLayout impressionLayout,
      @NonNull ViewStub stub) {
    this.rootView = rootView;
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
  public static BobbleContentStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching supplies parent-based layout params yet returns
    // the inflated root. Attaching then happens below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(ContentSuggestionLayouts.bobbleContentStub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BobbleContentStubBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = ContentSuggestionIds.impressionContentView;
      // The content view is checked before the stub, so a layout missing both reports only
      // impressionContentView.
      BobbleContentView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // A root of another class fails here with ClassCastException, not with the missing-view
      // error.
      ImpressionFrameLayout impressionLayout = (ImpressionFrameLayout) rootView;

      id = ContentSuggestionIds.stubView;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      return new BobbleContentStubBinding((ImpressionFrameLayout) rootView, contentView,
          impressionLayout, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
