package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code secondary_loader_tile} layout.
 */
public final class SecondaryLoaderTileBinding implements ViewBinding {
  @NonNull
  private final View root;

  private SecondaryLoaderTileBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SecondaryLoaderTileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.secondary_loader_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondaryLoaderTileBinding bind(@NonNull View rootView) {
    return new SecondaryLoaderTileBinding(rootView);
  }
}
