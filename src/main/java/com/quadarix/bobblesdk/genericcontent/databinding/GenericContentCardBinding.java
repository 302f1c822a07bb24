/*
 * Binds eight required child views, among them image, text and guideline views, to typed public
 * fields, looking each up by an id from GenericContentViewIds. inflate attaches the layout from
 * GenericContentLayouts.itemLayout to a parent and binds that parent. bind builds the binding only
 * when every lookup succeeds. A missing view makes bind throw with the resource name of the first
 * id, in lookup order, that was not found.
 */
package com.quadarix.bobblesdk.genericcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import com.quadarix.bobblesdk.content_core.views.GlideImageView;
import com.lorlemex.keyboard.custom.AutoResizeTextView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.genericcontent.GenericContentLayouts;
import com.quadarix.bobblesdk.genericcontent.GenericContentViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind; all bound views are final fields, so a binding never changes
 * after creation.
 */
public final class GenericContentCardBinding implements ViewBinding {
  /**
   * Returned by getRoot; after inflate it is the parent that received the inflated views.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GlideImageView imageView;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final AutoResizeTextView titleView;

  @NonNull
  public final AutoResizeTextView subtitleView;

  @NonNull
  public final AutoResizeTextView descriptionView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImpressionConstraintLayout impressionLayout;

  private GenericContentCardBinding(@NonNull View rootView, @NonNull GlideImageView imageView,
      @NonNull Guideline topGuideline, @NonNull AutoResizeTextView titleView,
      @NonNull AutoResizeTextView subtitleView, @NonNull AutoResizeTextView descriptionView,
      @NonNull Guideline bottomGuideline, @NonNull CardView cardView,
      @NonNull ImpressionConstraintLayout impressionLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.topGuideline = topGuideline;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.descriptionView = descriptionView;
    this.bottomGuideline = bottomGuideline;
    this.cardView = cardView;
    this.impressionLayout = impressionLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly, since @NonNull alone does not stop a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, then binds parent itself, so the lookups search the
    // parent's subtree.
    inflater.inflate(GenericContentLayouts.itemLayout, parent);
    return bind(parent);
  }

  @NonNull
  public static GenericContentCardBinding bind(@NonNull View rootView) {
    // id is set before each lookup and read only after a break, so it names the view that was
    // missing; the first null ends the search, so later views are not checked.
    int id;
    missingId: {
      id = GenericContentViewIds.imageView;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = GenericContentViewIds.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = GenericContentViewIds.titleView;
      AutoResizeTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = GenericContentViewIds.subtitleView;
      AutoResizeTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = GenericContentViewIds.descriptionView;
      AutoResizeTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = GenericContentViewIds.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = GenericContentViewIds.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = GenericContentViewIds.impressionLayout;
      // Last lookup; once it succeeds all eight views are non-null and the binding is built.
      ImpressionConstraintLayout impressionLayout = ViewBindings.findChildViewById(rootView, id);
      if (impressionLayout == null) {
        break missingId;
      }

      return new GenericContentCardBinding(rootView, imageView, topGuideline, titleView,
          subtitleView, descriptionView, bottomGuideline, cardView, impressionLayout);
    }
    // Turns the failing id into its resource name, e.g. for a missing cardView the message ends
    // with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
