package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code smart_suggestion_item} layout.
 */
public final class SmartSuggestionItemBinding implements ViewBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View actionView;

  @NonNull
  private final View root;

  private SmartSuggestionItemBinding(@NonNull View root) {
    this.root = root;
    this.iconView = root.findViewById(R.id.icon_view);
    this.titleText = root.findViewById(R.id.title_text);
    this.imageView = root.findViewById(R.id.image_view);
    this.actionView = root.findViewById(R.id.action_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SmartSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartSuggestionItemBinding bind(@NonNull View rootView) {
    return new SmartSuggestionItemBinding(rootView);
  }
}
