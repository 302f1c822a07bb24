/*
 * Holds typed references to the views of the content recommendation meme layout: a RelativeLayout
 * root with a back button, button row, divider, sticker menu label, recommendation view and search
 * bar container. Both inflate methods end in bind, and callers that already have an inflated root
 * can call bind directly. bind looks up every child before it builds the object, so no binding
 * exists with a missing view and each public field is non-null.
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

public final class ContentRecommendationMemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView menuStickers;

  @NonNull
  public final ContentRecommendationView contentRecommendationView;

  @NonNull
  public final FrameLayout searchBarContainer;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private ContentRecommendationMemeBinding(@NonNull RelativeLayout root,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayout buttonLayout,
      @NonNull View divider, @NonNull TextView menuStickers,
      @NonNull ContentRecommendationView contentRecommendationView,
      @NonNull FrameLayout searchBarContainer) {
    this.root = root;
    this.backButton = backButton;
    this.buttonLayout = buttonLayout;
    this.divider = divider;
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
  public static ContentRecommendationMemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRecommendationMemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params, and false stops it from
    // attaching the view. The addView below does the attach, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_content_recommendation_meme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRecommendationMemeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the error path. id always holds the ID
    // being searched, so the exception names the first missing child. For example, if btn_back is
    // found but buttonLayout is not, id is R.id.buttonLayout at the break and no later lookup
    // runs.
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

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new ContentRecommendationMemeBinding((RelativeLayout) rootView, backButton,
          buttonLayout, divider, menuStickers, contentRecommendationView, searchBarContainer);
    }
    // Converts the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
