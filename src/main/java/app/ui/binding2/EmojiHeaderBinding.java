/*
 * Wraps a header layout made of a single AppCompatTextView and exposes it only through getRoot,
 * with no child fields. inflate creates it detached and optionally attaches it; bind checks for
 * null and casts.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

public final class EmojiHeaderBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private EmojiHeaderBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emojiview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiHeaderBinding bind(@NonNull View rootView) {
    // A null view would otherwise pass the cast and become the stored root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmojiHeaderBinding((AppCompatTextView) rootView);
  }
}
