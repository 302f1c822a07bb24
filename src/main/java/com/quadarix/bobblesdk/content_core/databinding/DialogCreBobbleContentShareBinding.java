/*
 * Gives typed access to the views of the share dialog layout, whose root is a ConstraintLayout.
 * The inflate methods build that layout from R.layout.dialog_cre_bobble_content_share and hand its
 * root to bind. bind looks up ten child views by id in a fixed order and stops at the first one
 * not found, throwing with that id's resource name. On success every looked-up view sits in a
 * final field that callers read directly, and rootView and dialogShare both point at the same root
 * object.
 */
package com.quadarix.bobblesdk.content_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadarix.bobblesdk.content_core.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.lorlemex.keyboard.custom.ThemedProgressBar;

public final class DialogCreBobbleContentShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final View cancellableArea;

  /**
   * This is not a child lookup: bind assigns the root itself here, so this field and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout dialogShare;

  @NonNull
  public final AppCompatEditText otfBox;

  @NonNull
  public final RecyclerView recyclerViewSetAs;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final TextView setAsHeader;

  @NonNull
  public final ThemedProgressBar setAsProgressbar;

  @NonNull
  public final TextView shareAsHeader;

  @NonNull
  public final ThemedProgressBar shareAsProgressbar;

  @NonNull
  public final BobbleContentView sharingContent;

  private DialogCreBobbleContentShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull View cancellableArea,
      @NonNull ConstraintLayout dialogShare, @NonNull AppCompatEditText otfBox,
      @NonNull RecyclerView recyclerViewSetAs, @NonNull RecyclerView recyclerViewShare,
      @NonNull TextView setAsHeader, @NonNull ThemedProgressBar setAsProgressbar,
      @NonNull TextView shareAsHeader, @NonNull ThemedProgressBar shareAsProgressbar,
      @NonNull BobbleContentView sharingContent) {
    this.rootView = rootView;
    this.background = background;
    this.cancellableArea = cancellableArea;
    this.dialogShare = dialogShare;
    this.otfBox = otfBox;
    this.recyclerViewSetAs = recyclerViewSetAs;
    this.recyclerViewShare = recyclerViewShare;
    this.setAsHeader = setAsHeader;
    this.setAsProgressbar = setAsProgressbar;
    this.shareAsHeader = shareAsHeader;
    this.shareAsProgressbar = shareAsProgressbar;
    this.sharingContent = sharingContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent from which to build layout params for the
   * root out of its layout attributes.
   */
  @NonNull
  public static DialogCreBobbleContentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreBobbleContentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // still returning the inflated root rather than parent. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.dialog_cre_bobble_content_share, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreBobbleContentShareBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both background and otf_box are missing,
      // only background is named.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancellable_area;
      View cancellableArea = ViewBindings.findChildViewById(rootView, id);
      if (cancellableArea == null) {
        break missingId;
      }

      // The root is not searched for by id but cast directly, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // error.
      ConstraintLayout dialogShare = (ConstraintLayout) rootView;

      id = R.id.otf_box;
      AppCompatEditText otfBox = ViewBindings.findChildViewById(rootView, id);
      if (otfBox == null) {
        break missingId;
      }

      id = R.id.recyclerViewSetAs;
      RecyclerView recyclerViewSetAs = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSetAs == null) {
        break missingId;
      }

      id = R.id.recyclerViewShare;
      RecyclerView recyclerViewShare = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.setAsHeader;
      TextView setAsHeader = ViewBindings.findChildViewById(rootView, id);
      if (setAsHeader == null) {
        break missingId;
      }

      id = R.id.set_as_progressbar;
      ThemedProgressBar setAsProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (setAsProgressbar == null) {
        break missingId;
      }

      id = R.id.shareAsHeader;
      TextView shareAsHeader = ViewBindings.findChildViewById(rootView, id);
      if (shareAsHeader == null) {
        break missingId;
      }

      id = R.id.share_as_progressbar;
      ThemedProgressBar shareAsProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (shareAsProgressbar == null) {
        break missingId;
      }

      id = R.id.sharingContent;
      BobbleContentView sharingContent = ViewBindings.findChildViewById(rootView, id);
      if (sharingContent == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; the root is cast again for the private
      // constructor's rootView argument.
      return new DialogCreBobbleContentShareBinding((ConstraintLayout) rootView, background,
          cancellableArea, dialogShare, otfBox, recyclerViewSetAs, recyclerViewShare, setAsHeader,
          setAsProgressbar, shareAsHeader, shareAsProgressbar, sharingContent);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, a
    // layout lacking set_as_progressbar leaves id at R.id.set_as_progressbar, and the message ends
    // with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
