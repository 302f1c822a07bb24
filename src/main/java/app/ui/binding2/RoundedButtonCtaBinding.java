package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.lorlemex.keyboard.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for rounded_button_cta: a CardView root holding one required CTA text view. card and
 * getRoot return the same CardView.
 */
public final class RoundedButtonCtaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatTextView elviZoCtaButton;

  private RoundedButtonCtaBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull AppCompatTextView elviZoCtaButton) {
    this.rootView = rootView;
    this.card = card;
    this.elviZoCtaButton = elviZoCtaButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified parent {@link android.view.ViewGroup}.
   */
  @NonNull
  public static RoundedButtonCtaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the CardView. Parent contributes only layout params unless
    // attachToParent adds it.
    View root = inflater.inflate(R.layout.rounded_button_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to a new instance of {@link RoundedButtonCtaBinding}.
   *
   * @param rootView The root view of the inflated layout.
   * @throws NullPointerException if the CTA button view is missing from {@code rootView}.
   */
  @NonNull
  public static RoundedButtonCtaBinding bind(@NonNull View rootView) {
    // The cast runs before the child lookup, so a root that is not a CardView fails with
    // ClassCastException even when the CTA view is present.
    CardView card = (CardView) rootView;
    int id;
    missingId: {
      // id is assigned before the lookup so the error below can name it.
      id = R.id.story_ad_cta_button;
      AppCompatTextView elviZoCtaButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (elviZoCtaButton == null) {
        break missingId;
      }

      return new RoundedButtonCtaBinding((CardView) rootView, card, elviZoCtaButton);
    }
    // Reached only through the break above, so the message always names story_ad_cta_button as its
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
