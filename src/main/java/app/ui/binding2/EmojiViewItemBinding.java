/*
 * Gives typed access to an emoji cell: a FrameLayout root holding an EmojiTextView and an
 * AppCompatImageView. inflate creates the cell detached, attaches it only on request, and hands it
 * to bind. bind resolves both children by id before building the binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class EmojiViewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmojiTextView emojiBitmapView;

  @NonNull
  public final AppCompatImageView variantIndicator;

  private EmojiViewItemBinding(@NonNull FrameLayout rootView,
      @NonNull EmojiTextView emojiBitmapView, @NonNull AppCompatImageView variantIndicator) {
    this.rootView = rootView;
    this.emojiBitmapView = emojiBitmapView;
    this.variantIndicator = variantIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the parent supplies layout parameters while the inflated root, not
    // the parent, is returned to bind.
    View root = inflater.inflate(R.layout.item_emojiview_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiViewItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the searched id, so the
    // shared code after it can name that id in the exception.
    missingId: {
      id = R.id.emoji_bitmap_view;
      EmojiTextView emojiBitmapView = ViewBindings.findChildViewById(rootView, id);
      if (emojiBitmapView == null) {
        break missingId;
      }

      // Reached only once emoji_bitmap_view has been found, so if both views are missing only
      // emoji_bitmap_view is reported.
      id = R.id.variant_indicator;
      AppCompatImageView variantIndicator = ViewBindings.findChildViewById(rootView, id);
      if (variantIndicator == null) {
        break missingId;
      }

      // The root cast runs after both children are found and throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new EmojiViewItemBinding((FrameLayout) rootView, emojiBitmapView, variantIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
