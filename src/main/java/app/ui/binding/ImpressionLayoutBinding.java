/*
 * Binds the impression_layout layout, which has no required children. bind only checks the root
 * for null and casts it, and both layout and getRoot return that same ImpressionConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code impression_layout} layout.
 */
public final class ImpressionLayoutBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout layout;

  @NonNull
  private final ImpressionConstraintLayout root;

  private ImpressionLayoutBinding(@NonNull ImpressionConstraintLayout root,
      @NonNull ImpressionConstraintLayout layout) {
    this.root = root;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImpressionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so inflate returns the layout's root, not parent, while
    // parent's layout params still apply; it is added by hand only on request.
    View root = inflater.inflate(R.layout.impression_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImpressionLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    ImpressionConstraintLayout layout = (ImpressionConstraintLayout) rootView;
    return new ImpressionLayoutBinding((ImpressionConstraintLayout) rootView, layout);
  }
}
