/*
 * Gives typed access to the emoji search bar's back button, list, text field and background.
 * Unlike the other bindings, inflate puts the views straight into the given parent and then binds
 * the parent itself, so the parent becomes the binding's root. bind looks up the four children in
 * a fixed order and throws on the first one missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;

public final class EmojiSearchBarBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. When built through inflate this is the parent ViewGroup,
   * not an inflated child.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BobbleEditText searchBar;

  @NonNull
  public final View searchBarBackground;

  private EmojiSearchBarBinding(@NonNull View rootView, @NonNull AppCompatImageView backButton,
      @NonNull RecyclerView recyclerView, @NonNull BobbleEditText searchBar,
      @NonNull View searchBarBackground) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.searchBarBackground = searchBarBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiSearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first missing view, so the exception names only that id. For example,
      // a missing recycler_view is reported even if search_bar is also absent.
      id = R.id.back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The search bar id comes from the appnext library's resources
      id = com.appnext.core.R.id.search_bar;
      BobbleEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_bar_background;
      View searchBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBackground == null) {
        break missingId;
      }

      // rootView is not cast, so any View type can serve as the root here.
      return new EmojiSearchBarBinding(rootView, backButton, recyclerView, searchBar,
          searchBarBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EmojiSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must not be null because it is both the inflation target and the root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which lets bind find them by
    // searching the parent.
    inflater.inflate(R.layout.emoji_search_bar_view, parent);
    return bind(parent);
  }
}
