/*
 * Holds references to the emoji panel's child views, such as the backspace button, search box, tab
 * strip and grid list, once that panel's layout sits inside a parent. inflate adds the layout's
 * views into the given parent and then calls bind on that parent, so the parent itself becomes the
 * binding's root. bind can also be used on its own with a view that already holds the layout.
 * Either path throws NullPointerException naming the first id it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.cre_ui.presentation.views.InterceptableTabLayout;

public final class EmojiGridBinding implements ViewBinding {
  /**
   * For instances built by inflate, this is the caller's parent, not a view created from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton backspace;

  @NonNull
  public final View divider;

  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatEditText searchBox;

  @NonNull
  public final InterceptableTabLayout slidingTab;

  @NonNull
  public final View topBarBackground;

  private EmojiGridBinding(@NonNull View rootView, @NonNull AppCompatImageButton backspace,
      @NonNull View divider, @NonNull View horizontalDivider, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatEditText searchBox, @NonNull InterceptableTabLayout slidingTab,
      @NonNull View topBarBackground) {
    this.rootView = rootView;
    this.backspace = backspace;
    this.divider = divider;
    this.horizontalDivider = horizontalDivider;
    this.recyclerView = recyclerView;
    this.searchBox = searchBox;
    this.slidingTab = slidingTab;
    this.topBarBackground = topBarBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The layout is always attached to a parent, so a null parent is rejected up front with the
    // message "parent" instead of being inflated as a detached view.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent, so its
    // return value is not needed. bind then searches parent, and if parent already held views with
    // the same ids, the first match in child order wins.
    inflater.inflate(R.layout.view_emoji_grid, parent);
    return bind(parent);
  }

  @NonNull
  public static EmojiGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed one can be reported by name below.
    int id;
    missingId: {
      id = R.id.backspace;
      AppCompatImageButton backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.horizontal_divider;
      View horizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (horizontalDivider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_box;
      AppCompatEditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.sliding_tab;
      InterceptableTabLayout slidingTab = ViewBindings.findChildViewById(rootView, id);
      if (slidingTab == null) {
        break missingId;
      }

      id = R.id.top_bar_background;
      View topBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (topBarBackground == null) {
        break missingId;
      }

      // Reached only after all seven lookups found a view; this binding has no optional fields.
      return new EmojiGridBinding(rootView, backspace, divider, horizontalDivider, recyclerView,
          searchBox, slidingTab, topBarBackground);
    }
    // Turns the id of the failed lookup into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
