/*
 * Wraps an error item whose whole layout is one AppCompatTextView, exposed both as the root and as
 * text. inflate builds it detached and adds it to the parent only when asked. bind only checks for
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

public final class EmojiErrorBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView text;

  private EmojiErrorBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emojiview_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiErrorBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The text view is the root itself, and the cast throws ClassCastException if the layout's
    // root is another view type.
    AppCompatTextView text = (AppCompatTextView) rootView;

    return new EmojiErrorBinding((AppCompatTextView) rootView, text);
  }
}
