/*
 * Gives typed access to a suggestion item whose root is an ImpressionConstraintLayout holding a
 * BobbleContentView. inflate creates the view detached, adds it to the parent only on request, and
 * passes it to bind. bind resolves the content child and throws a NullPointerException naming the
 * missing id if it is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appnext.core.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

public final class BigmojiSuggestionBinding implements ViewBinding {
  @NonNull
  private final ImpressionConstraintLayout rootView;

  @NonNull
  public final BobbleContentView content;

  /**
   * Holds the same object as rootView, because the layout's root also serves as the content
   * container.
   */
  @NonNull
  public final ImpressionConstraintLayout contentContainer;

  private BigmojiSuggestionBinding(@NonNull ImpressionConstraintLayout rootView,
      @NonNull BobbleContentView content,
      @NonNull ImpressionConstraintLayout contentContainer) {
    this.rootView = rootView;
    this.content = content;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigmojiSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.lorlemex.keyboard.R, but the unqualified R in this file is
    // com.appnext.core.R, so R.id.content is that library's id.
    View root = inflater.inflate(com.lorlemex.keyboard.R.layout.item_bigmoji_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigmojiSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      BobbleContentView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // No id lookup is made here because the container is the root itself. The cast throws
      // ClassCastException if the root is another type.
      ImpressionConstraintLayout contentContainer = (ImpressionConstraintLayout) rootView;

      return new BigmojiSuggestionBinding((ImpressionConstraintLayout) rootView, content,
          contentContainer);
    }
    // getResourceName turns the numeric id into a readable name for the message. This runs only
    // after the content lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
