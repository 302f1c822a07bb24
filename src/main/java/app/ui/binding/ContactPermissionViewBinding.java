package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code contact_permission_view} layout.
 */
public final class ContactPermissionViewBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout parentViewContact;

  @NonNull
  public final ImageView contactPermissionBanner;

  @NonNull
  public final TextView contactPermissionTitle;

  @NonNull
  private final View root;

  private ContactPermissionViewBinding(@NonNull View root) {
    this.root = root;
    this.parentViewContact = root.findViewById(R.id.parent_view_contact);
    this.contactPermissionBanner = root.findViewById(R.id.contact_permission_banner);
    this.contactPermissionTitle = root.findViewById(R.id.contact_permission_title);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ContactPermissionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_permission_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPermissionViewBinding bind(@NonNull View rootView) {
    return new ContactPermissionViewBinding(rootView);
  }
}
