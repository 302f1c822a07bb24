/*
 * Holds typed references to the permission screen layout. It has a RelativeLayout root with a
 * button row, apply and exit buttons, the policy text, a scroll view and a terms label. inflate
 * always ends in bind. bind looks up six children in a fixed order and reuses the root as
 * container. If any lookup fails it throws, naming the first missing child. A returned binding
 * therefore has all seven public fields set, and container refers to the same object as getRoot().
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;

public final class UepPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button privacyPolicyApply;

  @NonNull
  public final TextView privacyPolicyContent;

  @NonNull
  public final Button privacyPolicyExit;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView termsAndConditionsLabel;

  /**
   * Receives the root twice, as root and as container, because bind passes the same cast view for
   * both.
   */
  private UepPermissionBinding(@NonNull RelativeLayout root, @NonNull LinearLayout buttonLayout,
      @NonNull Button privacyPolicyApply, @NonNull TextView privacyPolicyContent,
      @NonNull Button privacyPolicyExit, @NonNull RelativeLayout container,
      @NonNull ScrollView scrollView, @NonNull TextView termsAndConditionsLabel) {
    this.root = root;
    this.buttonLayout = buttonLayout;
    this.privacyPolicyApply = privacyPolicyApply;
    this.privacyPolicyContent = privacyPolicyContent;
    this.privacyPolicyExit = privacyPolicyExit;
    this.container = container;
    this.scrollView = scrollView;
    this.termsAndConditionsLabel = termsAndConditionsLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static UepPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with the parent used only for layout params. The addView below attaches
    // it and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uep_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UepPermissionBinding bind(@NonNull View rootView) {
    int id;
    // The search order is buttonLayout, privacy_policy_apply, privacy_policy_content,
    // privacy_policy_exit, scrollBar, terms_and_conditions_label. If both exit and
    // terms_and_conditions_label are absent, the break happens with id set to
    // R.id.privacy_policy_exit. Only that one is reported.
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, R.id.buttonLayout);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy_apply;
      Button privacyPolicyApply = ViewBindings.findChildViewById(rootView, R.id.privacy_policy_apply);
      if (privacyPolicyApply == null) {
        break missingId;
      }

      id = R.id.privacy_policy_content;
      TextView privacyPolicyContent = ViewBindings.findChildViewById(rootView, R.id.privacy_policy_content);
      if (privacyPolicyContent == null) {
        break missingId;
      }

      id = R.id.privacy_policy_exit;
      Button privacyPolicyExit = ViewBindings.findChildViewById(rootView, R.id.privacy_policy_exit);
      if (privacyPolicyExit == null) {
        break missingId;
      }

      // container is the root itself, so it is cast rather than looked up and id is left
      // unchanged. A non-RelativeLayout root throws ClassCastException here, before scrollBar is
      // searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.scrollBar;
      // The scrollView field is found under the scrollBar ID. Renaming either the ID or the field
      // does not change the other.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollBar);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions_label;
      TextView termsAndConditionsLabel = ViewBindings.findChildViewById(rootView, R.id.terms_and_conditions_label);
      if (termsAndConditionsLabel == null) {
        break missingId;
      }

      return new UepPermissionBinding((RelativeLayout) rootView, buttonLayout, privacyPolicyApply,
          privacyPolicyContent, privacyPolicyExit, container, scrollView, termsAndConditionsLabel);
    }
    // Reached only through a break. The resource name of the current id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
