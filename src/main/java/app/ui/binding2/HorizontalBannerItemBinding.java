/*
 * Holds typed references to the horizontal banner placement item layout. It is a ConstraintLayout
 * root with two RecyclerViews, one for items and one for indicators. inflate inflates the layout
 * unattached, attaches it if asked, then calls bind. bind finds both lists and throws if either is
 * absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class HorizontalBannerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView indicatorRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Takes only views that bind has already found, so both RecyclerView fields are non-null.
   */
  private HorizontalBannerItemBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView indicatorRecyclerView, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.indicatorRecyclerView = indicatorRecyclerView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HorizontalBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.textual_horizontal_banner_placement_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalBannerItemBinding bind(@NonNull View rootView) {
    int id;
    // indicator_recycler_view is searched before recycler_view. If both are missing, only
    // indicator_recycler_view is named in the exception.
    missingId: {
      id = R.id.indicator_recycler_view;
      RecyclerView indicatorRecyclerView = ViewBindings.findChildViewById(rootView, R.id.indicator_recycler_view);
      if (indicatorRecyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when both lists were
      // found.
      return new HorizontalBannerItemBinding((ConstraintLayout) rootView, indicatorRecyclerView,
          recyclerView);
    }
    // Only reached by a break, with id still naming the list that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
