/*
 * Binds a ConstraintLayout root containing one RecyclerView. inflate builds
 * ContentSuggestionLayouts.recyclerView and attaches it by hand when asked. bind looks up the
 * RecyclerView by ContentSuggestionIds.recyclerView and returns it together with the root cast to
 * ConstraintLayout.
 */
package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionIds;
import com.quadarix.bobblesdk.content_suggestion.ContentSuggestionLayouts;

public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root parent-based layout params but returns the root
    // itself. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(ContentSuggestionLayouts.recyclerView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    // With only one view to find, bind uses no labelled block and throws directly on a miss,
    // naming the id by its resource name.
    int id = ContentSuggestionIds.recyclerView;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast comes after the lookup, so a root that is not a ConstraintLayout passes the id
    // check and then fails with ClassCastException.
    return new RecyclerViewBinding((ConstraintLayout) rootView, recyclerView);
  }
}
