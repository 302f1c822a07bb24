/*
 * Binds the smart_bigmoji_view layout, a CardView root holding a single BobbleContentView, to a
 * typed field. inflate creates the layout and hands its root to bind, which looks up that one
 * child and builds the binding, or throws naming the missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SmartBigmojiBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BobbleContentView content;

  private SmartBigmojiBinding(@NonNull CardView rootView,
      @NonNull BobbleContentView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartBigmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_bigmoji_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartBigmojiBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // With only one required child, this block either returns a binding or falls through to the
    // error with id set to bobble_content. A root that is not a ViewGroup also ends here, since
    // findChildViewById finds no child in it.
    missingId: {
      id = R.id.bobble_content;
      BobbleContentView content = (BobbleContentView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new SmartBigmojiBinding((CardView) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
