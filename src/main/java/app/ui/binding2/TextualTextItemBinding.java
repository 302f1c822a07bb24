/*
 * Holds typed references to the textual text item layout. Its CardView root is exposed both as the
 * root and as cardView, along with one text view. inflate inflates unattached, attaches on request
 * and then calls bind. bind casts the root and then finds the text view, throwing if it is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class TextualTextItemBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * root and cardView receive the same object from bind.
   */
  private TextualTextItemBinding(@NonNull CardView root, @NonNull CardView cardView,
      @NonNull AppCompatTextView textView) {
    this.root = root;
    this.cardView = cardView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static TextualTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The addView below attaches on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.textual_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualTextItemBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a CardView throws ClassCastException
    // before text_view is searched. cardView is the root itself, not a child.
    CardView cardView = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
      if (textView == null) {
        break missingId;
      }

      // The root is cast a second time for the root field. It is the same object as cardView.
      return new TextualTextItemBinding((CardView) rootView, cardView, textView);
    }
    // Only reached when text_view is missing, so the message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
