/*
 * Wraps the content search bar wrapper layout, whose FrameLayout root is its only referenced view,
 * so bind just checks and casts that root.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

public final class ContentSearchBarWrapperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private ContentSearchBarWrapperBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentSearchBarWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches through addView, not through the inflater, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.content_search_bar_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchBarWrapperBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave a binding with a null root. This check rejects null up
    // front with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentSearchBarWrapperBinding((FrameLayout) rootView);
  }
}
