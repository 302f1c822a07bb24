package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code app_permission} layout.
 */
public final class AppPermissionBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout clAppPermission;

  @NonNull
  public final ImageView ivAppPermission;

  @NonNull
  private final View root;

  private AppPermissionBinding(@NonNull View root) {
    this.root = root;
    this.clAppPermission = root.findViewById(R.id.cl_app_permission);
    this.ivAppPermission = root.findViewById(R.id.iv_app_permission);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AppPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppPermissionBinding bind(@NonNull View rootView) {
    return new AppPermissionBinding(rootView);
  }
}
