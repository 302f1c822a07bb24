/*
 * Wraps the suggestion_card view tree and exposes its children as typed fields. inflate builds the
 * tree and hands its root to bind. bind searches the tree for thirteen required children in a
 * fixed order and throws a NullPointerException naming the first missing id; otherwise it calls
 * the private constructor. The constructor stores those views and then fills seventeen more fields
 * through plain findViewById calls on the root that bind never checks. The root doubles as the
 * content field, so getRoot and content return the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code suggestion_card} layout.
 */
public final class SuggestionCardBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final ShapeableImageView logo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final Barrier barrierBottom;

  /**
   * Not looked up by id: bind casts rootView itself into this field.
   */
  @NonNull
  public final ImpressionConstraintLayout content;

  @NonNull
  public final Barrier barrierEnd;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImpressionConstraintLayout impressionParentLayout;

  @NonNull
  public final ShapeableImageView defaultIconBrowserUi;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvMainTitleCenter;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvDefaultIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final ShapeableImageView ivSubtype;

  /**
   * top_barrier and bottom_barrier feed these unchecked fields. They are distinct from the
   * required barrier_top and barrier_bottom behind barrierTop and barrierBottom.
   */
  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Barrier horizontalBarrier;

  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final TextView ctaButton;

  @NonNull
  public final ImageView actionArrow;

  @NonNull
  private final ImpressionConstraintLayout root;

  /**
   * Only bind calls this, with every view argument already confirmed present. root and content are
   * the same object.
   */
  private SuggestionCardBinding(@NonNull ImpressionConstraintLayout root,
      @NonNull AppCompatImageView image, @NonNull AppCompatButton button,
      @NonNull ShapeableImageView thumbnail, @NonNull FrameLayout container,
      @NonNull Barrier barrierTop, @NonNull ImpressionConstraintLayout content,
      @NonNull ShapeableImageView logo, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull TextView ratingText,
      @NonNull Barrier barrierBottom, @NonNull Guideline guideline, @NonNull Barrier barrierEnd) {
    this.root = root;
    // From here through actionArrow, each field comes from findViewById on root, which searches
    // root and its descendants and yields null for an absent id. bind does not test these ids, so
    // their presence rests on the layout alone.
    this.impressionParentLayout = root.findViewById(R.id.impression_parent_layout);
    this.defaultIconBrowserUi = root.findViewById(R.id.default_icon_browser_ui);
    this.tvMainTitle = root.findViewById(R.id.tv_main_title);
    this.tvMainTitleCenter = root.findViewById(R.id.tv_main_title_center);
    this.subTitle = root.findViewById(R.id.sub_title);
    this.tvSubtitle = root.findViewById(R.id.tv_subtitle);
    this.tvDefaultIcon = root.findViewById(R.id.tv_default_icon);
    this.tvTitle = root.findViewById(R.id.tv_title);
    this.tvDescription = root.findViewById(R.id.tv_description);
    this.tvFooter = root.findViewById(R.id.tv_footer);
    this.ivSubtype = root.findViewById(R.id.iv_subtype);
    this.topBarrier = root.findViewById(R.id.top_barrier);
    this.bottomBarrier = root.findViewById(R.id.bottom_barrier);
    this.horizontalBarrier = root.findViewById(R.id.horizontal_barrier);
    this.verticalBarrier = root.findViewById(R.id.vertical_barrier);
    // ctaButton and actionArrow exist only in this binding. The other fifteen unchecked lookups
    // use the same ids as the compact card binding.
    this.ctaButton = root.findViewById(R.id.cta_button);
    this.actionArrow = root.findViewById(R.id.action_arrow);
    this.image = image;
    this.button = button;
    this.thumbnail = thumbnail;
    this.container = container;
    this.barrierTop = barrierTop;
    this.content = content;
    this.logo = logo;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.barrierBottom = barrierBottom;
    this.guideline = guideline;
    this.barrierEnd = barrierEnd;
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SuggestionCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached so the returned view is the card root that bind expects,
    // with parent still resolving its layout params.
    View root = inflater.inflate(R.layout.suggestion_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionCardBinding bind(@NonNull View rootView) {
    int id;
    // Every break lands on the error path below with id holding the lookup that failed. The order
    // of checks therefore decides which missing view is reported; for example, missing button and
    // logo reports button.
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      // Throws ClassCastException for a root of the wrong type, but only after image, button,
      // thumbnail, container and barrier_top were all found.
      ImpressionConstraintLayout content = (ImpressionConstraintLayout) rootView;

      id = R.id.logo;
      ShapeableImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      // guideline and barrier_end are required here but are not looked up by the compact card
      // binding.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.barrier_end;
      Barrier barrierEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierEnd == null) {
        break missingId;
      }

      return new SuggestionCardBinding((ImpressionConstraintLayout) rootView, image, button,
          thumbnail, container, barrierTop, content, logo, titleText, subtitleText, priceText,
          ratingText, barrierBottom, guideline, barrierEnd);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the message
    // shows which required view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
