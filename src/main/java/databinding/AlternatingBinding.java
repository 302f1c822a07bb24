package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code alternating} layout.
 */
public final class AlternatingBinding implements ViewBinding {
  @NonNull
  public final View evenPositionView;

  @NonNull
  public final View oddPositionView;

  @NonNull
  private final View root;

  private AlternatingBinding(@NonNull View root) {
    this.root = root;
    this.evenPositionView = root.findViewById(R.id.even_position_view);
    this.oddPositionView = root.findViewById(R.id.odd_position_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AlternatingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alternating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlternatingBinding bind(@NonNull View rootView) {
    return new AlternatingBinding(rootView);
  }
}
