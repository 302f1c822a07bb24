/*
 * Binds three required child views, a text view, an icon view and an image view, to typed fields
 * using ids from GenericContentViewIds. inflate attaches GenericContentLayouts.textItemLayout to a
 * parent and binds that parent; bind throws naming the first id it cannot find.
 */
package com.quadarix.bobblesdk.genericcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quadarix.bobblesdk.content_core.views.GlideImageView;
import com.quadarix.bobblesdk.genericcontent.GenericContentLayouts;
import com.quadarix.bobblesdk.genericcontent.GenericContentViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericContentTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatImageView iconView;

  /**
   * Bound from the textItemImageView id, not from an id named imageView.
   */
  @NonNull
  public final GlideImageView imageView;

  private GenericContentTextBinding(@NonNull View rootView, @NonNull AppCompatTextView textView,
      @NonNull AppCompatImageView iconView, @NonNull GlideImageView imageView) {
    this.rootView = rootView;
    this.textView = textView;
    this.iconView = iconView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericContentTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because the annotation does not reject null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The parent receives the inflated views and then serves as the binding's root.
    inflater.inflate(GenericContentLayouts.textItemLayout, parent);
    return bind(parent);
  }

  @NonNull
  public static GenericContentTextBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it identifies the missing view; lookups
    // run text, icon, then image, and stop at the first null.
    int id;
    missingId: {
      id = GenericContentViewIds.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = GenericContentViewIds.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = GenericContentViewIds.textItemImageView;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new GenericContentTextBinding(rootView, textView, iconView, imageView);
    }
    // Only reached when a lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
