/*
 * Holds typed references to the vertical banner placement item layout: a LinearLayout root with a
 * RecyclerView and a text view. inflate inflates unattached, attaches if asked, and hands the root
 * to bind. bind looks up recycler_view and then text_view and throws naming the first one missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class VerticalBannerPlacementItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Called only from bind with views that have already been found, so neither field is null.
   */
  private VerticalBannerPlacementItemBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView textView) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerticalBannerPlacementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below attaches on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.textual_vertical_banner_placement_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalBannerPlacementItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched when a lookup fails. If recycler_view is present and
    // text_view is not, the message names text_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
      if (textView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new VerticalBannerPlacementItemBinding((LinearLayout) rootView, recyclerView,
          textView);
    }
    // Reached only by a break, naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
