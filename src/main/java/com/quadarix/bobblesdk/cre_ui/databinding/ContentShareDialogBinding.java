package com.quadarix.bobblesdk.cre_ui.databinding;

import com.lorlemex.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

/**
 * Holds the views of the content_share_dialog layout: the content preview, its text input, the share and set-as lists and the close button.
 */
public final class ContentShareDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final BobbleContentView contentView;

  @NonNull
  public final EditText otfInput;

  @NonNull
  public final View setAsHeader;

  @NonNull
  public final View setAsLoader;

  @NonNull
  public final RecyclerView setAsRecyclerView;

  @NonNull
  public final View shareLoader;

  @NonNull
  public final RecyclerView shareRecyclerView;

  private ContentShareDialogBinding(@NonNull View rootView, @NonNull View closeButton, @NonNull BobbleContentView contentView, @NonNull EditText otfInput, @NonNull View setAsHeader, @NonNull View setAsLoader, @NonNull RecyclerView setAsRecyclerView, @NonNull View shareLoader, @NonNull RecyclerView shareRecyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentView = contentView;
    this.otfInput = otfInput;
    this.setAsHeader = setAsHeader;
    this.setAsLoader = setAsLoader;
    this.setAsRecyclerView = setAsRecyclerView;
    this.shareLoader = shareLoader;
    this.shareRecyclerView = shareRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentShareDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentShareDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentView;
      BobbleContentView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.otf_input;
      EditText otfInput = ViewBindings.findChildViewById(rootView, id);
      if (otfInput == null) {
        break missingId;
      }

      id = R.id.setAsHeader;
      View setAsHeader = ViewBindings.findChildViewById(rootView, id);
      if (setAsHeader == null) {
        break missingId;
      }

      id = R.id.set_as_loader;
      View setAsLoader = ViewBindings.findChildViewById(rootView, id);
      if (setAsLoader == null) {
        break missingId;
      }

      id = R.id.set_as_recycler_view;
      RecyclerView setAsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (setAsRecyclerView == null) {
        break missingId;
      }

      id = R.id.share_loader;
      View shareLoader = ViewBindings.findChildViewById(rootView, id);
      if (shareLoader == null) {
        break missingId;
      }

      id = R.id.share_recycler_view;
      RecyclerView shareRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareRecyclerView == null) {
        break missingId;
      }

      return new ContentShareDialogBinding(rootView, closeButton, contentView, otfInput, setAsHeader, setAsLoader, setAsRecyclerView, shareLoader, shareRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
