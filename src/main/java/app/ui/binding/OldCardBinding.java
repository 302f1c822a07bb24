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
 * View binding for the {@code old_card} layout.
 */
public final class OldCardBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout defaultCardOld;

  @NonNull
  public final ShapeableImageView defaultSmartIconImageViewOld;

  @NonNull
  public final TextView defaultSuggestionContentOld;

  @NonNull
  public final ShapeableImageView ivSubtypeOld;

  @NonNull
  public final TextView tvTitleOld;

  @NonNull
  public final Barrier topBarrierOld;

  @NonNull
  public final Barrier bottomBarrierOld;

  @NonNull
  public final Barrier horizontalBarrier;

  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final TextView tvIconDefaultOld;

  @NonNull
  private final View root;

  private OldCardBinding(@NonNull View root) {
    this.root = root;
    this.defaultCardOld = root.findViewById(R.id.default_card_old);
    this.defaultSmartIconImageViewOld = root.findViewById(R.id.default_smart_icon_image_view_old);
    this.defaultSuggestionContentOld = root.findViewById(R.id.default_suggestion_content_old);
    this.ivSubtypeOld = root.findViewById(R.id.iv_subtype_old);
    this.tvTitleOld = root.findViewById(R.id.tv_title_old);
    this.topBarrierOld = root.findViewById(R.id.top_barrier_old);
    this.bottomBarrierOld = root.findViewById(R.id.bottom_barrier_old);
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
  public static OldCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.old_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OldCardBinding bind(@NonNull View rootView) {
    return new OldCardBinding(rootView);
  }
}
