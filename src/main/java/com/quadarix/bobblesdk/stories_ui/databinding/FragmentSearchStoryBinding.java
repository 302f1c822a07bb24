package com.quadarix.bobblesdk.stories_ui.databinding;

import com.quadarix.bobblesdk.stories_ui.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the fragment_search_story layout: the search field, the trends list with its empty state and the back button.
 */
public final class FragmentSearchStoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView trendsRecyclerView;

  @NonNull
  public final View emptyStateView;

  @NonNull
  public final TextView emptyStateMessage;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText searchEditText;

  private FragmentSearchStoryBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView trendsRecyclerView, @NonNull View emptyStateView, @NonNull TextView emptyStateMessage, @NonNull ImageView backButton, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.trendsRecyclerView = trendsRecyclerView;
    this.emptyStateView = emptyStateView;
    this.emptyStateMessage = emptyStateMessage;
    this.backButton = backButton;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchStoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.trends_recycler_view;
      RecyclerView trendsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trendsRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_state_view;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.empty_state_message;
      TextView emptyStateMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateMessage == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      return new FragmentSearchStoryBinding((FrameLayout) rootView, trendsRecyclerView, emptyStateView, emptyStateMessage, backButton, searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
