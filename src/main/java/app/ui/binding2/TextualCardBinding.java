/*
 * Binds the textual_card_item layout to typed fields. The layout is a card with heading, paragraph
 * and sub text, a preview image inside its own card, and copy-buy and share buttons, each made of
 * a container, background, icon and label. inflate creates the layout and passes its root to bind,
 * which resolves sixteen children by id in a fixed order and throws on the first one that is
 * absent. cardView is the root itself, so it and getRoot return the same CardView. All fields are
 * final and set only in the private constructor.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextualCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Held as a plain View because bind does no cast for it, so any view type declared under
   * button_holder_view is accepted.
   */
  @NonNull
  public final View buttonHolderView;

  @NonNull
  public final ConstraintLayout copyBuyButton;

  @NonNull
  public final AppCompatImageView copyBuyCtaBackground;

  @NonNull
  public final AppCompatImageView copyBuyImageView;

  @NonNull
  public final AppCompatTextView copyBuyTextView;

  @NonNull
  public final ConstraintLayout ctaContainer;

  /**
   * Typed as a ConstraintLayout, so the layout must declare description_text as one or the cast in
   * bind throws.
   */
  @NonNull
  public final ConstraintLayout descriptionText;

  @NonNull
  public final AppCompatTextView headingText;

  /**
   * The same object as rootView; bind takes it from the root, since findChildViewById does not
   * match the root's own id.
   */
  @NonNull
  public final CardView cardView;

  /**
   * paragraphText and subText are declared as TextView rather than an AppCompat type, so any
   * TextView subclass in the layout satisfies the cast.
   */
  @NonNull
  public final TextView paragraphText;

  @NonNull
  public final AppCompatImageView previewImage;

  /**
   * A CardView nested inside the root card and found by its own id, so it is a different object
   * from cardView.
   */
  @NonNull
  public final CardView previewImageCard;

  @NonNull
  public final ConstraintLayout shareButton;

  @NonNull
  public final AppCompatImageView shareButtonImageView;

  @NonNull
  public final AppCompatTextView shareButtonTextView;

  @NonNull
  public final AppCompatImageView shareCtaBackground;

  @NonNull
  public final TextView subText;

  private TextualCardBinding(@NonNull CardView rootView, @NonNull View buttonHolderView,
      @NonNull ConstraintLayout copyBuyButton, @NonNull AppCompatImageView copyBuyCtaBackground,
      @NonNull AppCompatImageView copyBuyImageView, @NonNull AppCompatTextView copyBuyTextView,
      @NonNull ConstraintLayout ctaContainer, @NonNull ConstraintLayout descriptionText,
      @NonNull AppCompatTextView headingText, @NonNull CardView cardView,
      @NonNull TextView paragraphText, @NonNull AppCompatImageView previewImage,
      @NonNull CardView previewImageCard, @NonNull ConstraintLayout shareButton,
      @NonNull AppCompatImageView shareButtonImageView,
      @NonNull AppCompatTextView shareButtonTextView,
      @NonNull AppCompatImageView shareCtaBackground, @NonNull TextView subText) {
    this.rootView = rootView;
    this.buttonHolderView = buttonHolderView;
    this.copyBuyButton = copyBuyButton;
    this.copyBuyCtaBackground = copyBuyCtaBackground;
    this.copyBuyImageView = copyBuyImageView;
    this.copyBuyTextView = copyBuyTextView;
    this.ctaContainer = ctaContainer;
    this.descriptionText = descriptionText;
    this.headingText = headingText;
    this.cardView = cardView;
    this.paragraphText = paragraphText;
    this.previewImage = previewImage;
    this.previewImageCard = previewImageCard;
    this.shareButton = shareButton;
    this.shareButtonImageView = shareButtonImageView;
    this.shareButtonTextView = shareButtonTextView;
    this.shareCtaBackground = shareCtaBackground;
    this.subText = subText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, when attachToParent is true, added with addView before
    // bind; a null parent then throws, as addView is called on it.
    View root = inflater.inflate(R.layout.textual_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualCardBinding bind(@NonNull View rootView) {
    // The id is kept so that a missing view can be reported by name.
    int id;
    // Lookups run from button_holder_view to sub_text, each storing its id first, so with
    // preview_image and share_button both missing the exception names preview_image.
    missingId: {
      id = R.id.button_holder_view;
      View buttonHolderView = ViewBindings.findChildViewById(rootView, id);
      if (buttonHolderView == null) {
        break missingId;
      }

      id = R.id.copy_buy_button;
      ConstraintLayout copyBuyButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (copyBuyButton == null) {
        break missingId;
      }

      id = R.id.copy_buy_cta_background;
      AppCompatImageView copyBuyCtaBackground =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (copyBuyCtaBackground == null) {
        break missingId;
      }

      id = R.id.copy_buy_image_view;
      AppCompatImageView copyBuyImageView =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (copyBuyImageView == null) {
        break missingId;
      }

      id = R.id.copy_buy_text_view;
      AppCompatTextView copyBuyTextView =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (copyBuyTextView == null) {
        break missingId;
      }

      id = R.id.cta_container;
      ConstraintLayout ctaContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.description_text;
      ConstraintLayout descriptionText =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.heading_text;
      AppCompatTextView headingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because findChildViewById only walks the root's children; this
      // step does not change id, so it cannot affect which name is reported.
      CardView cardView = (CardView) rootView;

      id = R.id.paragraph_text;
      TextView paragraphText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paragraphText == null) {
        break missingId;
      }

      id = R.id.preview_image;
      AppCompatImageView previewImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.preview_image_card;
      CardView previewImageCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (previewImageCard == null) {
        break missingId;
      }

      id = R.id.share_button;
      ConstraintLayout shareButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_button_image_view;
      AppCompatImageView shareButtonImageView =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareButtonImageView == null) {
        break missingId;
      }

      id = R.id.share_button_text_view;
      AppCompatTextView shareButtonTextView =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shareButtonTextView == null) {
        break missingId;
      }

      id = R.id.share_cta_background;
      AppCompatImageView shareCtaBackground =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareCtaBackground == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // rootView and cardView receive the same object; this cast repeats the one above.
      return new TextualCardBinding((CardView) rootView, buttonHolderView, copyBuyButton,
          copyBuyCtaBackground, copyBuyImageView, copyBuyTextView, ctaContainer, descriptionText,
          headingText, cardView, paragraphText, previewImage, previewImageCard, shareButton,
          shareButtonImageView, shareButtonTextView, shareCtaBackground, subText);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in, for example,
    // id/sub_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
