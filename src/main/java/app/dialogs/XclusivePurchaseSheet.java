/*
 * Shows a bottom sheet offering one piece of content (a theme, a sticker or gif pack, a font or
 * bigMoji) for purchase, and reacts to the billing callbacks that follow. Callers supply the
 * title, image, price, SKU, type, id and context through setters before the dialog is built.
 * setupContent then fills any still-empty field from values saved in AiUiPrefs, inflates the
 * layout, sizes the banner by type and applies dark or light colors. Tapping the restore text
 * registers the sheet with BillingLifecycle, whose callbacks log analytics events, show a toast
 * with the restore result, notify the SheetCallback and, for keyboard launches, finish the host
 * activity.
 */
package app.dialogs;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;
import static android.os.Build.VERSION.SDK_INT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static app.util3.StringUtils2.isEmpty;
import static app.util3.Utils.canShowUi;
import static app.util3.Utils.isDarkMode;
import static app.util3.Utils.showToastIfAllowed;
import static app.util3.ViewUtils.dpToPxRounded;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.util.ArrayList;

import org.json.JSONObject;

import app.util3.AnalyticsKeys;
import app.util3.Utils;

import app.prefs.AiUiPrefs;

import billing.BillingLifecycle;

public class XclusivePurchaseSheet extends BottomSheetDialogFragment implements
    BillingLifecycle.BillingListener, BillingLifecycle.SkuDetailsListener {

  /**
   * The title, image URL, type, cost and SKU fields are filled by the setters or, when still empty
   * in setupContent, from AiUiPrefs.
   */
  private String contentTitle;
  private String contentImageUrl;
  private String contentType;
  /**
   * Text shown in place of an image for fonts. setupContent calls toString on it, so
   * setContentPreview must supply it before a fonts sheet is built.
   */
  private CharSequence pendingText;
  private Button buyButton;
  private TextView contentNameText;
  private AppCompatImageView contentImage;
  private TextView nameText;
  private TextView descriptionText;
  private TextView restorePurchaseText;
  /**
   * When true, onDatabaseUpdated and onCancel finish the host activity, and sticker and gif
   * analytics use the keyboard screen names.
   */
  private boolean fromKeyboard = false;
  /**
   * Sent as the id field of every analytics event.
   */
  private int contentId;
  private String purchaseCost = "";
  private String priceText = "";
  private View containerView;
  private AppCompatImageView discountTag;
  private View previewView;
  /**
   * Set only by a tap on the restore text. Both SKU callbacks show a toast only while it is true,
   * and the buy tap, the get-all tap and every setupContent run reset it.
   */
  private boolean restoreRequested = false;
  /**
   * Used for resources, Glide and toasts. If setContext was never called, setupContent falls back
   * to getContext() partway through.
   */
  private Context context;
  private boolean fromStore = false;
  /**
   * Reported as unlock_all_clicked (1 or 0) in purchase events. A restore tap clears it.
   */
  private boolean unlockAllClicked = false;
  private SheetCallback listener;
  private TextView getAllButton;

  /**
   * Builds the buy label from three spans joined in the order openText, mainText, extraText. The
   * outer two are 16dp and the middle one is bold at 24dp, so "Unlock theme $", "1.99 ", "only"
   * renders the amount large and bold between a smaller prefix and suffix.
   */
  private void setButtonText(String openText, String mainText, String extraText, Button button) {
    SpannableString startSpan = new SpannableString(openText);
    startSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, openText.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    SpannableString endSpan = new SpannableString(extraText);
    endSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, extraText.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    SpannableString lastSpan = new SpannableString(mainText);
    StyleSpan xSpan = new StyleSpan(Typeface.BOLD);
    lastSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, mainText.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    lastSpan.setSpan(xSpan, 0, mainText.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    button.setText(TextUtils.concat(startSpan, lastSpan, endSpan));

  }

  /**
   * Loads the badge image from the source that AiUiPrefs returns into discountTag. The load is
   * skipped when canShowUi rejects the context.
   */
  private void loadDiscountTag() {
    if (canShowUi(context)) {
      Glide.with(context)
          .load(AiUiPrefs.getInstance().getMintXclusiveBadge())
          .into(discountTag);
    }
  }

  /**
   * Hides the content image and turns every space into a newline, so "Bold Serif" is shown as two
   * lines.
   */
  private void showTextInstead(final TextView textView, CharSequence charSequence) {
    contentImage.setVisibility(View.GONE);
    String s = charSequence.toString().replace(" ", "\n");
    textView.setText(s);
  }

  /**
   * The image is made visible before the load, so the crown placeholder shows while Glide fetches.
   * Glide then center-crops the image and rounds its corners by 12dp converted to pixels.
   */
  private void loadContentImage(AppCompatImageView contentImage,
      String contentImageUrl) {
    contentImage.setVisibility(View.VISIBLE);
    if (canShowUi(context)) {
      Glide.with(context)
          .load(contentImageUrl)
          .transform(new CenterCrop(),
              new RoundedCorners(dpToPxRounded(12f, context)))
          .placeholder(R.drawable.crown)
          .into(contentImage);
    }
  }


  /**
   * Reads the fields the setters filled, so they must be set before the dialog is built. Every
   * view lookup only works after setContentView, which is why the layout is set before the
   * findViewById calls.
   */
  private void setupContent(final Dialog dialog) {
    // The window background is set before the canShowUi check, so it applies even when the rest of
    // the setup is skipped.
    if (SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setDialogBackground(dialog);
    }

    if (!canShowUi(context)) {
      return;
    }
    // BottomSheetDialogFragment builds a BottomSheetDialog, which is what makes this cast hold.
    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
    dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
    // An empty field falls back to the value last saved by setContent, setPurchaseCost or
    // setPriceText, so a sheet whose setters were not called shows the last saved content.
    if (isEmpty(contentTitle)) {
      contentTitle = AiUiPrefs.getInstance().getBillingHeaderText();
    }
    if (isEmpty(contentImageUrl)) {
      contentImageUrl = AiUiPrefs.getInstance().getBillingImagePath();
    }
    // Reset so that the SKU callbacks show no toast until restore is tapped on this showing.
    restoreRequested = false;
    bottomSheetDialog.setContentView(R.layout.buy_xclusive_content);
    final FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog
        .findViewById(R.id.design_bottom_sheet);
    contentNameText = (TextView) bottomSheetDialog.findViewById(R.id.contentName);
    contentImage = (AppCompatImageView) bottomSheetDialog.findViewById(R.id.contentView);
    buyButton = (Button) bottomSheetDialog.findViewById(R.id.buyContent);
    getAllButton = (TextView) bottomSheetDialog.findViewById(R.id.getAllXclusive);
    discountTag = (AppCompatImageView) bottomSheetDialog.findViewById(R.id.discountTag);
    descriptionText = bottomSheetDialog.findViewById(R.id.xclusiveText);
    restorePurchaseText = bottomSheetDialog.findViewById(R.id.restorePurchase);
    nameText = bottomSheetDialog.findViewById(R.id.name);
    loadDiscountTag();
    containerView = bottomSheetDialog.findViewById(R.id.parentContainerView);
    previewView = bottomSheetDialog.findViewById(R.id.contentPreview);
    if (context == null) {
      context = getContext();
    }
    View cardView = bottomSheetDialog.findViewById(R.id.xclusiveContentBanner);
    if (isEmpty(contentType)) {
      contentType = AiUiPrefs.getInstance().getBillingContentType();
      AiUiPrefs.getInstance().applyChanges();
    }
    // The banner size in dp depends on the type: themes 226x144, stickers and gifs 320x110, fonts
    // 252x144. Any other type, such as bigMoji, keeps the size from the layout. The comparison
    // ignores case, so "Themes" also matches.
    ViewGroup.LayoutParams params = cardView.getLayoutParams();
    if (contentType.equalsIgnoreCase("themes")) {
      params.height = dpToPxRounded(144, context);
      params.width = dpToPxRounded(226, context);
      cardView.setLayoutParams(params);
    } else if (contentType.equalsIgnoreCase("stickers") || contentType
        .equalsIgnoreCase("gifs")) {
      params.height = dpToPxRounded(110, context);
      params.width = dpToPxRounded(320, context);
      cardView.setLayoutParams(params);
    } else if (contentType.equalsIgnoreCase("fonts")) {
      params.height = dpToPxRounded(144, context);
      params.width = dpToPxRounded(252, context);
      cardView.setLayoutParams(params);
    }

    // Dark mode uses the dark drawables for the popup, button and card, a black preview background
    // and white text. Light mode uses the light variants, a light gray preview and black text.
    if (isDarkMode(context)) {
      previewView.setBackgroundColor(Color.BLACK);
      contentNameText.setTextColor(Color.WHITE);
      containerView.setBackground(context.getDrawable(R.drawable.rounded_popup_dark));
      buyButton.setBackground(context.getDrawable(R.drawable.hollow_xclusive_button_dark));
      nameText.setTextColor(Color.WHITE);
      cardView.setBackground(context.getDrawable(R.drawable.xclusive_content_cardview_dark));
      descriptionText.setTextColor(Color.WHITE);
    } else {
      previewView.setBackgroundColor(context.getColor(R.color.content_light_gray));
      contentNameText.setTextColor(Color.BLACK);
      containerView.setBackground(context.getDrawable(R.drawable.rounded_popup));
      buyButton.setBackground(context.getDrawable(R.drawable.hollow_xclusive_button));
      nameText.setTextColor(Color.BLACK);
      cardView.setBackground(context.getDrawable(R.drawable.xclusive_content_cardview));
      descriptionText.setTextColor(Color.BLACK);
    }
    if (isEmpty(purchaseCost)) {
      purchaseCost = AiUiPrefs.getInstance().getBillingPrice();
      AiUiPrefs.getInstance().applyChanges();
    }

    if (isEmpty(priceText)) {
      priceText = AiUiPrefs.getInstance().getBillingSku();
      AiUiPrefs.getInstance().applyChanges();
    }
    // The color of the first part is decided by dark mode inside buildRestoreText. The second part
    // is drawn in the blue passed here.
    SpannableStringBuilder builder = buildRestoreText(
        context.getString(R.string.already_own_xclusive),
        context.getString(R.string.restore_purchase),
        BLACK, Color.parseColor("#1c8dff"));
    restorePurchaseText.setText(builder, TextView.BufferType.SPANNABLE);
    // Splits the cost into its first character and the rest, so "$1.99" gives "$" and "1.99".
    // purchaseCost must hold at least one character, or charAt(0) throws.
    String priceLetter = Character.toString(purchaseCost.charAt(0));
    String priceNumber = purchaseCost.substring(1);
    String buttonText = "";
    // The first character is appended to an unlock label chosen by type. For a type not listed
    // here, the label stays empty and only the amount and "only" are shown.
    if (contentType.equalsIgnoreCase("stickers") || contentType.equalsIgnoreCase("gifs")) {
      buttonText = context.getString(R.string.unlock_pack) + " " + priceLetter;
    } else if (contentType.equalsIgnoreCase("themes")) {
      buttonText = context.getString(R.string.unlock_theme) + " " + priceLetter;
    } else if (contentType.equalsIgnoreCase("fonts")) {
      buttonText = context.getString(R.string.unlock_font) + " " + priceLetter;
    } else if (contentType.equalsIgnoreCase("bigMoji")) {
      buttonText = context.getString(R.string.unlock_bigmoji) + " " + priceLetter;
    }
    setButtonText(buttonText,
        priceNumber + " ",
        "only", buyButton);
    setContentName(contentTitle);
    // Fonts show pendingText in nameText instead of an image. Every other type loads
    // contentImageUrl.
    if (!contentType.equalsIgnoreCase("fonts")) {
      loadContentImage(contentImage, contentImageUrl);
    } else {
      showTextInstead(nameText, pendingText);
    }
    // Clears the background of the sheet's container, so only containerView's rounded drawable is
    // visible behind the content.
    if (bottomSheet != null) {
      bottomSheet.setBackground(null);
    }

    buyButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            restoreRequested = false;
          }
        });

    getAllButton
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                restoreRequested = false;
                if (fromKeyboard) {
                }
              }
            });

    // Restore calls BillingLifecycle.initialize with an empty SKU list and both flags false,
    // passing this sheet as both billing and SKU listener. The result arrives in onSkuDetailsFound
    // or onNoSkuDetails.
    restorePurchaseText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            restoreRequested = true;
            unlockAllClicked = false;
            BillingLifecycle.getInstance().setSkuListener(XclusivePurchaseSheet.this);
            BillingLifecycle.getInstance()
                .initialize(new ArrayList<String>(), false, false, XclusivePurchaseSheet.this,
                    context);
          }
        });
  }

  /**
   * Builds a two-layer window background: a blank top layer and a black rectangle whose top inset
   * equals the full display height. On a 2000px-tall display, the black layer therefore starts
   * 2000px down, at the bottom edge of the screen.
   */
  private void setDialogBackground(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      Drawable topCorner = new GradientDrawable();
      GradientDrawable background = new GradientDrawable();
      background.setShape(GradientDrawable.RECTANGLE);
      background.setColor(Color.BLACK);
      Drawable[] layers = new Drawable[]{topCorner, background};

      LayerDrawable windowBackground = new LayerDrawable(layers);
      windowBackground.setLayerInsetTop(1, metrics.heightPixels);
      window.setBackgroundDrawable(windowBackground);
    }
  }

  /**
   * Logs one mint_xclusive_clicked event. Its JSON holds the type, the id, the four 0/1 flags, the
   * cost and a device flag. For stickers and gifs the screen is chosen by store first, then
   * keyboard, else app. Other types send no type and an empty screen. Any exception, including one
   * from a null contentType, is caught and printed rather than passed on to the billing callback.
   */
  private void logPurchaseEvent(int restorePurchase, int unlockAllClicked, int purchaseClicked,
      int success) {
    try {
      String screen = "";
      JSONObject jsonObject = new JSONObject();
      if (contentType.equalsIgnoreCase("stickers")) {
        jsonObject.put("type", "sticker");
        if (fromStore) {
          screen = "sticker_store";
        } else if (fromKeyboard) {
          screen = "kb_content_sticker";
        } else {
          screen = "app_content_sticker";
        }
      } else if (contentType.equalsIgnoreCase("gifs")) {
        jsonObject.put("type", "gif");
        if (fromStore) {
          screen = "gif_store";
        } else if (fromKeyboard) {
          screen = "kb_content_gif";
        } else {
          screen = "app_content_gif";
        }
      } else if (contentType.equalsIgnoreCase("themes")) {
        jsonObject.put("type", "theme");
        screen = "app_theme_screen";
      } else if (contentType.equalsIgnoreCase("fonts")) {
        jsonObject.put("type", "font");
        screen = "kb_font_screen";
      }

      jsonObject.put("id", contentId);
      jsonObject.put("restore_purchase", restorePurchase);
      jsonObject.put("unlock_all_clicked", unlockAllClicked);
      jsonObject.put("purchase_clicked", purchaseClicked);
      jsonObject.put("purchase_cost", purchaseCost);
      jsonObject.put("is_xiaomi_user", Utils.getMiuiFlag());
      jsonObject.put("success", success);
      KeyboardEventLogger
          .getInstance().logEvent(AnalyticsKeys.featureKey, "mint_xclusive_clicked", "",
              screen, 1, jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns "<alreadyOwn> <restorePurchase>". The first part is white in dark mode and black
   * otherwise, and the second part uses restorePurchaseTextColor. Empty parts get no color span,
   * but the joining space is always added.
   */
  private SpannableStringBuilder buildRestoreText(String alreadyOwn, String restorePurchase,
      int alreadyOwnTextColor, int restorePurchaseTextColor) {
    int txtColor = alreadyOwnTextColor;
    if (Utils.isDarkMode(context)) {
      txtColor = WHITE;
    } else {
      txtColor = BLACK;
    }
    SpannableStringBuilder str = new SpannableStringBuilder();
    SpannableString txt1 = new SpannableString(alreadyOwn);
    if (txt1.length() != 0) {
      txt1.setSpan(new ForegroundColorSpan(txtColor), 0, txt1.length(), 0);
    }
    str.append(txt1).append(" ");
    SpannableString txt2 = new SpannableString(restorePurchase);

    if (txt2.length() != 0) {
      txt2.setSpan(new ForegroundColorSpan(restorePurchaseTextColor), 0, txt2.length(), 0);
    }
    str.append(txt2);
    return str;
  }

  /**
   * Saves the SKU both in the field and in AiUiPrefs, then calls applyChanges, so setupContent can
   * recover it when the field is empty.
   */
  public void setPriceText(String priceText) {
    this.priceText = priceText;
    AiUiPrefs.getInstance().setBillingSku(priceText);
    AiUiPrefs.getInstance().applyChanges();
  }

  /**
   * Kept only in fields, unlike setContent, so nothing here is saved to AiUiPrefs.
   */
  public void setContentPreview(CharSequence pendingText, String title) {
    this.pendingText = pendingText;
    this.contentTitle = title;
  }

  /**
   * Saved the same way as setPriceText. setupContent later splits this string at its first
   * character.
   */
  public void setPurchaseCost(String purchaseCost) {
    this.purchaseCost = purchaseCost;
    AiUiPrefs.getInstance().setBillingPrice(purchaseCost);
    AiUiPrefs.getInstance().applyChanges();
  }

  /**
   * Saves the title and image path so that a later sheet built without setContent falls back to
   * them.
   */
  public void setContent(String contentImageUrl, String contentTitle) {
    this.contentImageUrl = contentImageUrl;
    this.contentTitle = contentTitle;
    AiUiPrefs.getInstance().setBillingHeaderText(contentTitle);
    AiUiPrefs.getInstance().setBillingImagePath(contentImageUrl);
    AiUiPrefs.getInstance().applyChanges();
  }

  /**
   * Restore found no purchase: logs restore 1 with success 0, and shows a toast only if restore
   * was tapped on this showing.
   */
  @Override
  public void onNoSkuDetails() {
    logPurchaseEvent(1, 0, 0, 0);
    if (restoreRequested) {
      showToastIfAllowed(context,
          context.getResources().getString(R.string.purchase_not_found)
      );
    }
  }

  @Override
  public void onPriceLoaded(String priceText) {
    if (listener != null) {
      listener.onFailure();
    }
  }

  /**
   * The purchase is complete. This notifies the callback, logs purchase 1 with success 1 and the
   * current unlock-all flag, then dismisses the sheet.
   */
  @Override
  public void onDatabaseUpdated() {
    if (listener != null) {
      listener.onSuccess2();
    }
    logPurchaseEvent(0, unlockAllClicked ? 1 : 0, 1, 1);
    dismiss();
    // When fromKeyboard is set, the object returned by getActivity() is finished as well, unless it is
    // already finishing.
    if (fromKeyboard) {
      if (!getActivity().isFinishing()) {
        getActivity().finish();
      }
    }
  }

  /**
   * Restore found purchases: logs restore 1 with success 1, and shows a toast only under the same
   * restore condition as onNoSkuDetails.
   */
  @Override
  public void onSkuDetailsFound() {
    logPurchaseEvent(1, 0, 0, 1);
    if (restoreRequested) {
      showToastIfAllowed(context,
          context.getResources().getString(R.string.purchase_history_found)
      );
    }
  }

  /**
   * Logs purchase 1 with success 0 and leaves the sheet open.
   */
  @Override
  public void onPurchaseCancelled() {
    logPurchaseEvent(0, unlockAllClicked ? 1 : 0, 1, 0);
  }


  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // Cancelling the sheet from the keyboard finishes getActivity() in the same way a completed purchase
    // does.
    if (getActivity() != null) {
      if (fromKeyboard) {
        if (!getActivity().isFinishing()) {
          getActivity().finish();
        }
      }
    }
  }

  private void setContentName(String contentName) {
    contentNameText.setText(contentName);
  }

  public void setListener(
      SheetCallback listener) {
    this.listener = listener;
  }

  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * The framework calls this while building the dialog, and all content setup runs from here.
   */
  @Override
  public void setupDialog(final Dialog dialog, int style) {
    setupContent(dialog);
  }

  public void setFromKeyboard(boolean fromKeyboard) {
    this.fromKeyboard = fromKeyboard;
  }

  /**
   * onSuccess2 is called from onDatabaseUpdated before the sheet dismisses.
   */
  public interface SheetCallback {

    void onSuccess2();

    void onFailure();
  }
}
