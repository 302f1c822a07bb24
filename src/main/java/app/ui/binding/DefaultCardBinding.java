package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code default_card} layout.
 */
public final class DefaultCardBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout defaultCard;

  @NonNull
  public final ShapeableImageView defaultSmartIconImageView;

  @NonNull
  public final TextView defaultSuggestionContent;

  @NonNull
  public final ShapeableImageView ivSubtype;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Barrier horizontalBarrier;

  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final TextView tvIconDefaultOld;

  @NonNull
  private final View root;

  private DefaultCardBinding(@NonNull View root) {
    this.root = root;
    this.defaultCard = root.findViewById(R.id.default_card);
    this.defaultSmartIconImageView = root.findViewById(R.id.default_smart_icon_image_view);
    this.defaultSuggestionContent = root.findViewById(R.id.default_suggestion_content);
    this.ivSubtype = root.findViewById(R.id.iv_subtype);
    this.tvTitle = root.findViewById(R.id.tv_title);
    this.topBarrier = root.findViewById(R.id.top_barrier);
    this.bottomBarrier = root.findViewById(R.id.bottom_barrier);
    this.horizontalBarrier = root.findViewById(R.id.horizontal_barrier);
    this.verticalBarrier = root.findViewById(R.id.vertical_barrier);
    this.tvIconDefaultOld = root.findViewById(R.id.tv_icon_default_old);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DefaultCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultCardBinding bind(@NonNull View rootView) {
    return new DefaultCardBinding(rootView);
  }
}
