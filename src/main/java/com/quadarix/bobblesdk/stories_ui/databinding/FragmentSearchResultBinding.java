package com.quadarix.bobblesdk.stories_ui.databinding;

import com.quadarix.bobblesdk.stories_ui.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the fragment_search_result layout: the results grid, its loader and failure view, the title, back and close buttons.
 */
public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loaderContainer;

  @NonNull
  public final View apiFailureView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivBack;

  private FragmentSearchResultBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout loaderContainer, @NonNull View apiFailureView, @NonNull ImageView ivClose, @NonNull RecyclerView rvSearchResults, @NonNull TextView tvTitle, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.loaderContainer = loaderContainer;
    this.apiFailureView = apiFailureView;
    this.ivClose = ivClose;
    this.rvSearchResults = rvSearchResults;
    this.tvTitle = tvTitle;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader_container;
      FrameLayout loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }

      id = R.id.api_failure_view;
      View apiFailureView = ViewBindings.findChildViewById(rootView, id);
      if (apiFailureView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_search_results;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      return new FragmentSearchResultBinding((FrameLayout) rootView, loaderContainer, apiFailureView, ivClose, rvSearchResults, tvTitle, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
