package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.views.CategorySkeletonViewCore;
import com.quadarix.bobblesdk.cre_ui.presentation.views.HeadChooserIconView;
import com.quadarix.bobblesdk.cre_ui.presentation.views.InterceptableTabLayout;

/**
 * Holds the views of the content_recommendation layout, merged into ContentRecommendationView: the top bar with tabs, search box and head chooser, and the content list.
 */
public final class ContentRecommendationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CategorySkeletonViewCore categorySkeletonView;

  @NonNull
  public final View divider;

  @NonNull
  public final View headChooserDivider;

  @NonNull
  public final FrameLayout headChooserFrame;

  @NonNull
  public final HeadChooserIconView headChooserIcon;

  @NonNull
  public final View headChooserIconCancel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchBox;

  @NonNull
  public final InterceptableTabLayout tabLayout;

  @NonNull
  public final View topBar;

  private ContentRecommendationBinding(@NonNull View rootView, @NonNull CategorySkeletonViewCore categorySkeletonView, @NonNull View divider, @NonNull View headChooserDivider, @NonNull FrameLayout headChooserFrame, @NonNull HeadChooserIconView headChooserIcon, @NonNull View headChooserIconCancel, @NonNull RecyclerView recyclerView, @NonNull TextView searchBox, @NonNull InterceptableTabLayout tabLayout, @NonNull View topBar) {
    this.rootView = rootView;
    this.categorySkeletonView = categorySkeletonView;
    this.divider = divider;
    this.headChooserDivider = headChooserDivider;
    this.headChooserFrame = headChooserFrame;
    this.headChooserIcon = headChooserIcon;
    this.headChooserIconCancel = headChooserIconCancel;
    this.recyclerView = recyclerView;
    this.searchBox = searchBox;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRecommendationBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout's root is a merge tag, so its views are added to parent directly.
    inflater.inflate(R.layout.content_recommendation, parent);
    return bind(parent);
  }

  @NonNull
  public static ContentRecommendationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_skeleton_view;
      CategorySkeletonViewCore categorySkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (categorySkeletonView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head_chooser_divider;
      View headChooserDivider = ViewBindings.findChildViewById(rootView, id);
      if (headChooserDivider == null) {
        break missingId;
      }

      id = R.id.head_chooser_frame;
      FrameLayout headChooserFrame = ViewBindings.findChildViewById(rootView, id);
      if (headChooserFrame == null) {
        break missingId;
      }

      id = R.id.head_chooser_icon;
      HeadChooserIconView headChooserIcon = ViewBindings.findChildViewById(rootView, id);
      if (headChooserIcon == null) {
        break missingId;
      }

      id = R.id.head_chooser_icon_cancel;
      View headChooserIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (headChooserIconCancel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      InterceptableTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ContentRecommendationBinding(rootView, categorySkeletonView, divider, headChooserDivider, headChooserFrame, headChooserIcon, headChooserIconCancel, recyclerView, searchBox, tabLayout, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
