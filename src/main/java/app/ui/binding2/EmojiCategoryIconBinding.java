/*
 * Binds a layout made of a single EmojiTextView, so rootView and categoryIcon are the same view.
 * inflate creates it detached and attaches it only when asked, and bind casts the root without any
 * child lookups.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

public final class EmojiCategoryIconBinding implements ViewBinding {
  @NonNull
  private final EmojiTextView rootView;

  /**
   * Same object as rootView, because the layout has no children to search.
   */
  @NonNull
  public final EmojiTextView categoryIcon;

  private EmojiCategoryIconBinding(@NonNull EmojiTextView rootView,
      @NonNull EmojiTextView categoryIcon) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
  }

  @Override
  @NonNull
  public EmojiTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiCategoryIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emojiview_category_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiCategoryIconBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently, so this check is what stops a binding being built around a
    // null view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EmojiTextView categoryIcon = (EmojiTextView) rootView;

    return new EmojiCategoryIconBinding((EmojiTextView) rootView, categoryIcon);
  }
}
