/*
 * Binds the textual_content_view layout to typed fields: a tab strip and a RecyclerView for
 * content, a shimmer loading placeholder with its item and tab rows, a no-internet panel with
 * image, text and retry button, plus a divider, a font container and a background container.
 * inflate creates the layout and passes its root to bind, which resolves twelve children by id and
 * throws on the first absent one. Every one of these views is required, so the loading and
 * no-internet views must all be present in the inflated layout for bind to succeed.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextualContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View with no cast, so the layout may declare divider_line as any view type.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final FrameLayout fontContainer;

  /**
   * A ShimmerFrameLayout from the Facebook Shimmer library; the cast in bind requires the layout
   * to use that class for loading_shimmer.
   */
  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  /**
   * loadingShimmerItems and loadingShimmerTab are looked up from the root, not through
   * loadingShimmer, and findChildViewById searches each child's whole subtree, so they are found
   * even when nested inside it.
   */
  @NonNull
  public final LinearLayout loadingShimmerItems;

  @NonNull
  public final LinearLayout loadingShimmerTab;

  /**
   * The no-internet panel and its three children are looked up independently, so each must carry
   * its own id.
   */
  @NonNull
  public final ConstraintLayout noInternetContainer;

  @NonNull
  public final AppCompatImageView noInternetImageView;

  @NonNull
  public final AppCompatButton noInternetRetryButton;

  @NonNull
  public final AppCompatTextView noInternetTextView;

  /**
   * bind attaches no adapter or layout manager, so the RecyclerView shows nothing until the caller
   * sets both.
   */
  @NonNull
  public final RecyclerView recyclerViewTextualContent;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Found as a child by id, so it is a different view from the ConstraintLayout root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout textualViewBackground;

  private TextualContentBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerLine,
      @NonNull FrameLayout fontContainer, @NonNull ShimmerFrameLayout loadingShimmer,
      @NonNull LinearLayout loadingShimmerItems, @NonNull LinearLayout loadingShimmerTab,
      @NonNull ConstraintLayout noInternetContainer, @NonNull AppCompatImageView noInternetImageView,
      @NonNull AppCompatButton noInternetRetryButton, @NonNull AppCompatTextView noInternetTextView,
      @NonNull RecyclerView recyclerViewTextualContent, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout textualViewBackground) {
    this.rootView = rootView;
    this.dividerLine = dividerLine;
    this.fontContainer = fontContainer;
    this.loadingShimmer = loadingShimmer;
    this.loadingShimmerItems = loadingShimmerItems;
    this.loadingShimmerTab = loadingShimmerTab;
    this.noInternetContainer = noInternetContainer;
    this.noInternetImageView = noInternetImageView;
    this.noInternetRetryButton = noInternetRetryButton;
    this.noInternetTextView = noInternetTextView;
    this.recyclerViewTextualContent = recyclerViewTextualContent;
    this.tabLayout = tabLayout;
    this.textualViewBackground = textualViewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view; addView then attaches it only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.textual_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualContentBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // Checks go in field order from divider_line to textual_view_background; a layout lacking
    // tab_layout but having everything before it fails after ten successful lookups with a message
    // naming tab_layout.
    missingId: {
      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.font_container;
      FrameLayout fontContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fontContainer == null) {
        break missingId;
      }

      id = R.id.loading_shimmer;
      ShimmerFrameLayout loadingShimmer =
          (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = R.id.loading_shimmer_items;
      LinearLayout loadingShimmerItems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmerItems == null) {
        break missingId;
      }

      id = R.id.loading_shimmer_tab;
      LinearLayout loadingShimmerTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmerTab == null) {
        break missingId;
      }

      id = R.id.no_internet_container;
      ConstraintLayout noInternetContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (noInternetContainer == null) {
        break missingId;
      }

      id = R.id.no_internet_image_view;
      AppCompatImageView noInternetImageView =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (noInternetImageView == null) {
        break missingId;
      }

      id = R.id.no_internet_retry_button;
      AppCompatButton noInternetRetryButton =
          (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (noInternetRetryButton == null) {
        break missingId;
      }

      id = R.id.no_internet_text_view;
      AppCompatTextView noInternetTextView =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (noInternetTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view_textual_content;
      RecyclerView recyclerViewTextualContent =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTextualContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textual_view_background;
      ConstraintLayout textualViewBackground =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (textualViewBackground == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout, and
      // it runs only after all twelve children are found.
      return new TextualContentBinding((ConstraintLayout) rootView, dividerLine, fontContainer,
          loadingShimmer, loadingShimmerItems, loadingShimmerTab, noInternetContainer,
          noInternetImageView, noInternetRetryButton, noInternetTextView, recyclerViewTextualContent,
          tabLayout, textualViewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
