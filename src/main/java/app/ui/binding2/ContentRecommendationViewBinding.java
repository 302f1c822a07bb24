/*
 * Holds typed references to the content recommendation layout. This is the meme variant's set of
 * views plus a head dialog container and a floating head icon, all under a RelativeLayout root.
 * The layout is inflated without being attached, then attached on request, and then passed to
 * bind. bind resolves each child in a fixed order and throws on the first one it cannot find. Any
 * binding that is returned therefore has all eight child fields set.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl;

public final class ContentRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout headDialogContainer;

  @NonNull
  public final HeadFloatingIconImpl headIcon;

  @NonNull
  public final TextView menuStickers;

  @NonNull
  public final ContentRecommendationView contentRecommendationView;

  @NonNull
  public final FrameLayout searchBarContainer;

  private ContentRecommendationViewBinding(@NonNull RelativeLayout root,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayout buttonLayout,
      @NonNull View divider, @NonNull FrameLayout headDialogContainer,
      @NonNull HeadFloatingIconImpl headIcon, @NonNull TextView menuStickers,
      @NonNull ContentRecommendationView contentRecommendationView,
      @NonNull FrameLayout searchBarContainer) {
    this.root = root;
    this.backButton = backButton;
    this.buttonLayout = buttonLayout;
    this.divider = divider;
    this.headDialogContainer = headDialogContainer;
    this.headIcon = headIcon;
    this.menuStickers = menuStickers;
    this.contentRecommendationView = contentRecommendationView;
    this.searchBarContainer = searchBarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach. The root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater never adds the view itself. The explicit
    // addView below attaches it instead, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_content_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRecommendationViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: btn_back, buttonLayout, dividerItem, head_dialog_container,
    // iv_head_icon, menu_stickers, mint_cre_view, search_bar_container. If both
    // head_dialog_container and menu_stickers are absent, id is still R.id.head_dialog_container
    // at the break. Only that one is reported, and the rest are never searched.
    missingId: {
      id = R.id.btn_back;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, R.id.buttonLayout);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.dividerItem;
      View divider = ViewBindings.findChildViewById(rootView, R.id.dividerItem);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head_dialog_container;
      FrameLayout headDialogContainer = ViewBindings.findChildViewById(rootView, R.id.head_dialog_container);
      if (headDialogContainer == null) {
        break missingId;
      }

      id = R.id.iv_head_icon;
      // The assignment compiles without a cast because findChildViewById is generic. A view with
      // this ID of some other class fails here with ClassCastException, not with the missing-view
      // error.
      HeadFloatingIconImpl headIcon = ViewBindings.findChildViewById(rootView, R.id.iv_head_icon);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.menu_stickers;
      TextView menuStickers = ViewBindings.findChildViewById(rootView, R.id.menu_stickers);
      if (menuStickers == null) {
        break missingId;
      }

      id = R.id.mint_cre_view;
      ContentRecommendationView contentRecommendationView = ViewBindings.findChildViewById(rootView, R.id.mint_cre_view);
      if (contentRecommendationView == null) {
        break missingId;
      }

      id = R.id.search_bar_container;
      FrameLayout searchBarContainer = ViewBindings.findChildViewById(rootView, R.id.search_bar_container);
      if (searchBarContainer == null) {
        break missingId;
      }

      // Casting the root needs it to be a RelativeLayout. Any other class throws
      // ClassCastException after all the lookups have passed.
      return new ContentRecommendationViewBinding((RelativeLayout) rootView, backButton,
          buttonLayout, divider, headDialogContainer, headIcon, menuStickers,
          contentRecommendationView, searchBarContainer);
    }
    // The exception is reached only through a break. It names the resource for the first ID whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
