package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code loader_tile} layout.
 */
public final class LoaderTileBinding implements ViewBinding {
  @NonNull
  private final View root;

  private LoaderTileBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static LoaderTileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loader_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderTileBinding bind(@NonNull View rootView) {
    return new LoaderTileBinding(rootView);
  }
}
