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
 * View binding for the {@code contacts_permission_view} layout.
 */
public final class ContactsPermissionViewBinding implements ViewBinding {
  @NonNull
  public final ImpressionConstraintLayout contactsPermissionView;

  @NonNull
  public final ImageView permissionImage;

  @NonNull
  public final TextView showMyContacts;

  @NonNull
  private final View root;

  private ContactsPermissionViewBinding(@NonNull View root) {
    this.root = root;
    this.contactsPermissionView = root.findViewById(R.id.contacts_permission_view);
    this.permissionImage = root.findViewById(R.id.permission_image);
    this.showMyContacts = root.findViewById(R.id.show_my_contacts);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ContactsPermissionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contacts_permission_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsPermissionViewBinding bind(@NonNull View rootView) {
    return new ContactsPermissionViewBinding(rootView);
  }
}
