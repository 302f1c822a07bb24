/*
 * Binds a set of required child views of an already-inflated layout to typed public fields.
 * inflate attaches the layout to a given parent and hands that parent to bind. bind looks each
 * view up by its id in a fixed order and builds the binding only if every one is found. If a
 * lookup fails, bind throws with the resource name of the first missing id instead of returning a
 * partial binding.
 */
package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds each bound child as an immutable public field; instances come only from bind, since the
 * constructor is private.
 */
public final class CreUiBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; for bindings made by inflate this is the
   * parent itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View progressView;

  @NonNull
  public final View errorView;

  @NonNull
  public final View retryView;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BobbleEditText searchEditText;

  @NonNull
  public final View footerView;

  private CreUiBinding(@NonNull View rootView, @NonNull AppCompatImageView imageView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull View emptyView,
      @NonNull View progressView, @NonNull View errorView, @NonNull View retryView,
      @NonNull Group contentGroup, @NonNull RecyclerView recyclerView,
      @NonNull BobbleEditText searchEditText, @NonNull View footerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.emptyView = emptyView;
    this.progressView = progressView;
    this.errorView = errorView;
    this.retryView = retryView;
    this.contentGroup = contentGroup;
    this.recyclerView = recyclerView;
    this.searchEditText = searchEditText;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreUiBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with
    // the argument name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates with the parent as root, attaching the layout's views to it, and then binds the
    // parent rather than a new root view, so the parent becomes the binding's root.
    inflater.inflate(R.layout.contentLayout, parent);
    return bind(parent);
  }

  @NonNull
  public static CreUiBinding bind(@NonNull View rootView) {
    // Each step stores the id before its lookup, so when a lookup returns null and the block is
    // left, id still holds that id. Example: if imageView is found but topDivider is not, id is
    // R.id.topDivider and the message names it.
    int id;
    missingId: {
      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progressView;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.retryView;
      View retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      id = R.id.contentGroup;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      BobbleEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.footerView;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      return new CreUiBinding(rootView, imageView, topDivider, bottomDivider,
          emptyView, progressView, errorView, retryView, contentGroup, recyclerView,
          searchEditText, footerView);
    }
    // Reached only through a break; converts the failing id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
