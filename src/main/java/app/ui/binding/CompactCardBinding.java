/*
 * Wraps an inflated compact card view tree and exposes its child views as typed fields. inflate
 * builds the tree and hands its root to bind. bind looks up ten required children by id in a fixed
 * order and throws as soon as one is missing, naming its resource. If all are found, bind passes
 * them to the private constructor, which then fills fifteen more fields with plain findViewById
 * calls on the root that bind never checks. The root view is both what getRoot returns and the
 * content field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.lorlemex.keyboard.R;

/**
 * View binding for the {@code compact_card} layout.
 */
public final class CompactCardBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView image;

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
   * The same object as the root: bind gets it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ImpressionConstraintLayout content;

  @NonNull
  public final Barrier barrierTop;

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
   * topBarrier and bottomBarrier come from the ids top_barrier and bottom_barrier and are filled
   * in the constructor without a check. They are separate from the required barrierTop and
   * barrierBottom, which come from barrier_top and barrier_bottom.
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
  private final ImpressionConstraintLayout root;

  /**
   * Only bind calls this, with every argument already checked for presence. root and content
   * arrive as the same view.
   */
  private CompactCardBinding(@NonNull ImpressionConstraintLayout root,
      @NonNull AppCompatImageView image, @NonNull ShapeableImageView thumbnail,
      @NonNull FrameLayout container, @NonNull Barrier barrierTop,
      @NonNull ImpressionConstraintLayout content, @NonNull ShapeableImageView logo,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull TextView ratingText, @NonNull Barrier barrierBottom) {
    this.root = root;
    // These fifteen lookups search root and its descendants, and findViewById yields null for an
    // id the layout lacks. bind does not test these ids, so whether these fields hold views
    // depends on the layout alone.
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
    this.image = image;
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
  }

  @Override
  @NonNull
  public ImpressionConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CompactCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false and added separately. That way inflate returns
    // the card's own root rather than parent, while parent still supplies the layout params the
    // root's attributes are resolved against. bind needs that card root.
    View root = inflater.inflate(R.layout.compact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompactCardBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the code after the labeled block can report
    // exactly which view was missing.
    int id;
    // Every break leaves this block for the error path below; the only normal exit is the return
    // at its end. Because the checks run in a fixed order, if both image and logo are absent only
    // image is reported.
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      // The cast throws ClassCastException if rootView is not an ImpressionConstraintLayout. It
      // runs after the first four lookups, so a wrong root that also lacks image fails with the
      // missing-id error instead.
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

      return new CompactCardBinding((ImpressionConstraintLayout) rootView, image, thumbnail,
          container, barrierTop, content, logo, titleText, subtitleText, priceText, ratingText,
          barrierBottom);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
