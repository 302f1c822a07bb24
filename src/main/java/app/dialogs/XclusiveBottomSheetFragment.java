/*
 * Shows a full-height bottom sheet that offers the Xclusive purchase (buy layout) or greets an
 * existing owner (welcome layout), both held in the one xclusive_dialog_layout and swapped by
 * visibility. setupDialog picks the layout. It shows the welcome layout directly when
 * fromXclusiveFlow or Utils.isXiaomiDevice() is true; otherwise a background count from
 * DictionaryRepository for the stored SKU decides, and zero means buy. Tapping restore purchase
 * registers this fragment with BillingLifecycle, whose callbacks log an analytics event,
 * optionally toast, and then re-check status or switch parentSheet to the welcome layout. The
 * callbacks rely on setupDialog having stored dialog, and onDatabaseUpdated also needs
 * setParentSheet to have been called first.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.custom.ScrollableRecyclerView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.Utils;
import app.util3.AnalyticsKeys;

import app.prefs.AiUiPrefs;
import app.prefs.CloudSyncPrefs;

import app.adapters.XclusiveContentAdapter;
import app.dictionary.DictionaryRepository;
import app.threading.MainThreadScheduler;
import billing.BillingLifecycle;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
/**
 * Implements both billing listener interfaces so that one instance can be passed to
 * BillingLifecycle as the SKU listener and as the billing listener.
 */
public class XclusiveBottomSheetFragment extends BottomSheetDialogFragment implements BillingLifecycle.BillingListener, BillingLifecycle.SkuDetailsListener {
    /**
     * Filled by setContext, or by getContext() the first time either setup method runs with it
     * still null; used for resources, image loading and toasts.
     */
    private Context context;
    private AppCompatImageView backButton;
    private Button getXclusiveButton;
    private AppCompatImageView pricingImage;
    private TextView restorePurchaseText;
    private View parentLayout;
    private View buyXclusiveLayout;
    private View buyLayout;
    private TextView titleText;
    private TextView descriptionText;
    private View cardView;

    /**
     * Written by the carousel scroll listeners, and only on rightward scrolls.
     */
    private int totalItemCount, lastVisiblePosition;
    /**
     * Only setupBuyLayout assigns this field; setupWelcomeLayout builds its own local adapter.
     */
    private XclusiveContentAdapter suggestionAdapter;
    private RecyclerView contentRecyclerView;

    /**
     * Stored by setupDialog and reused by the billing callbacks to re-run the status check or
     * rebuild the welcome layout.
     */
    private BottomSheetDialog dialog;

    /**
     * Set by the restore tap and not reset here. Callbacks still log without it, but they toast
     * only after a restore tap.
     */
    private boolean restoreClicked = false;

    /**
     * When true, setupDialog skips the database query and goes straight to the welcome layout.
     */
    private boolean fromXclusiveFlow = false;

    private XclusiveBottomSheetFragment parentSheet;
    /**
     * Stays empty until onPriceLoaded delivers a price, so events logged earlier carry an empty
     * purchase_cost.
     */
    private String purchaseCost = "";

    /**
     * Joins the two parts with one space. The first part is white in dark mode and black
     * otherwise, so color1 is not applied; the second part takes color2. For "A" and "B" the
     * result is "A B", with spans over 0..1 and 2..3. If an exception is thrown, the parts
     * appended so far are still returned.
     */
    private SpannableStringBuilder createColoredTitle(String part1, String part2, int color1, int color2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            // Check if dark mode is enabled
            int textColor1 = Utils.isDarkMode(context) ? Color.WHITE : Color.BLACK;

            // First part with dynamic color
            SpannableString string1 = new SpannableString(part1);
            string1.setSpan(new ForegroundColorSpan(textColor1), 0, string1.length(), 0);
            builder.append(string1).append(" ");

            // Second part with fixed color2
            SpannableString string2 = new SpannableString(part2);
            string2.setSpan(new ForegroundColorSpan(color2), 0, string2.length(), 0);
            builder.append(string2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }


    /**
     * Builds a two-layer window background. The first layer has no color set; the second is a
     * black rectangle whose top inset equals the display height from getMetrics. The black
     * therefore covers only the part of the window below that height, such as the strip behind a
     * navigation bar when the reported height leaves it out.
     */
    private void setWindowBackground(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null)
            return;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        GradientDrawable dimDrawable = new GradientDrawable();
        GradientDrawable navigationBarDrawable = new GradientDrawable();
        navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
        navigationBarDrawable.setColor(Color.BLACK);

        Drawable[] layers = {dimDrawable, navigationBarDrawable};

        LayerDrawable windowBackground = new LayerDrawable(layers);
        // Layer 1 is the black rectangle; an inset of heightPixels pushes its top edge down to the
        // bottom of the reported display area.
        windowBackground.setLayerInsetTop(1, metrics.heightPixels);

        window.setBackgroundDrawable(windowBackground);
    }

    /**
     * Each argument is a 0/1 flag. The callbacks pass (1,0,0) for no restore found, (1,0,1) for
     * restore found, (0,1,1) for a completed purchase and (0,1,0) for a cancelled one. id and
     * unlock_all_clicked are fixed, and any JSON or logging exception is printed and swallowed.
     */
    private void logXclusiveEvent(int restorePurchase,
                                  int purchaseClicked,
                                  int success) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("restore_purchase", restorePurchase);
            jsonObject.put("unlock_all_clicked", 1);
            jsonObject.put("purchase_clicked", purchaseClicked);
            jsonObject.put("purchase_cost", purchaseCost);
            jsonObject.put("is_xiaomi_user", Utils.isXiaomiDevice());
            jsonObject.put("success", success);

            KeyboardEventLogger.getInstance().logEvent(
                  AnalyticsKeys.featureKey,
                    "mint_xclusive_clicked",
                    "",
                    "app_xclusive_screen", 1,
                    jsonObject.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the count on the io scheduler and hands the result to the main scheduler, so the layout
     * methods touch views on the main thread. onError has an empty body, so a failed count sets up
     * neither layout.
     */
    private void fetchPurchaseStatus(BottomSheetDialog dialog) {
            Single.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return DictionaryRepository.getInstance().countFor(AiUiPrefs.getInstance().getMintXclusiveSku());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Integer count) {
                            // Only an exact count of zero shows the buy layout; any other value
                            // shows the welcome layout.
                            if (count == 0) setupBuyLayout(dialog); else
                                setupWelcomeLayout(dialog);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
    }

    /**
     * Hides the welcome container and shows the buy container, then binds and themes the buy
     * views. If setContext was never called, getContext() supplies the context.
     */
    public void setupBuyLayout(BottomSheetDialog mBottomSheetDialog) {
        // The welcome container is hidden first so that only the buy container remains visible.
        RelativeLayout xclusiveLayout = mBottomSheetDialog.findViewById(R.id.xclusiveLayout);
        xclusiveLayout.setVisibility(View.GONE);

        buyXclusiveLayout = mBottomSheetDialog.findViewById(R.id.buyXclusiveLayout);
        buyXclusiveLayout.setVisibility(View.VISIBLE);
        // Falls back to getContext() so that the sheet can be used without setContext.
        if (context == null)
            context = getContext();

        contentRecyclerView = mBottomSheetDialog.findViewById(R.id.buyContentSuggestionRecyclerView);
        getXclusiveButton = mBottomSheetDialog.findViewById(R.id.getXclusive);
        titleText = mBottomSheetDialog.findViewById(R.id.textOne);
        backButton = mBottomSheetDialog.findViewById(R.id.backButton);
        restorePurchaseText = mBottomSheetDialog.findViewById(R.id.restorePurchase);
        pricingImage = mBottomSheetDialog.findViewById(R.id.pricingLayout);
        parentLayout = mBottomSheetDialog.findViewById(R.id.parentLayout);
        buyLayout = mBottomSheetDialog.findViewById(R.id.buyLayout);
        cardView = mBottomSheetDialog.findViewById(R.id.cardView);
        descriptionText = mBottomSheetDialog.findViewById(R.id.xclusiveDesc);

        // The restore flow only starts billing here; the answer arrives later through
        // onSkuDetailsFound or onNoSkuDetails.
        restorePurchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreClicked = true;
                BillingLifecycle.getInstance().setSkuListener(XclusiveBottomSheetFragment.this);
                // The empty list and false flags go to BillingLifecycle.initialize as given, with
                // this fragment passed as the billing listener.
                BillingLifecycle.getInstance().initialize(new ArrayList<>(), false, false, XclusiveBottomSheetFragment.this, context);
            }
        });
        // If the features string is not valid JSON, the exception skips the banner, titles,
        // carousel and button listener, but the theming after the try block still runs.
        try {
            JSONArray featuresArray = new JSONArray(AiUiPrefs.getInstance().getFeatures());

            Glide.with(context)
                    .load(AiUiPrefs.getInstance().getXclusivePricingBannerUrl())
                    .into(pricingImage);

            // Color.BLACK here has no effect, because createColoredTitle picks the first part's
            // color from dark mode.
            SpannableStringBuilder coloredTitle = createColoredTitle(
                    context.getResources().getString(R.string.mint),
                    context.getResources().getString(R.string.xclusive),
                    Color.BLACK,
                    Color.parseColor("#1c8dff")
            );
            titleText.setText(coloredTitle, TextView.BufferType.SPANNABLE);

            // The restore prompt uses the same two-color scheme: the question takes the mode's
            // text color and the action takes the blue.
            SpannableStringBuilder restoreTitle = createColoredTitle(
                    context.getString(R.string.already_own_xclusive),
                    context.getString(R.string.restore_purchase),
                    Color.BLACK,
                    Color.parseColor("#1c8dff")
            );
            restorePurchaseText.setText(restoreTitle, TextView.BufferType.SPANNABLE);

            // Setup the RecyclerView
            // Set up the LayoutManager for horizontal scrolling
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            contentRecyclerView.setLayoutManager(layoutManager);

            // Initialize the SuggestionAdapter
            suggestionAdapter = new XclusiveContentAdapter(context, featuresArray);
            contentRecyclerView.setAdapter(suggestionAdapter);
            ScrollableRecyclerView indicators = mBottomSheetDialog.findViewById(R.id.indicator);
            indicators.attachToRecyclerView(contentRecyclerView);
            contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // If scrolling to the right (dx > 0)
                    if (dx > 0) {
                        // Counts are read from the layout manager. For example, first visible
                        // position 2 with 3 children on screen gives lastVisiblePosition 5.
                        int visibleItemCount = layoutManager.getChildCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        // The local variable shadows the field, which is why the next assignment
                        // qualifies the field with the outer class.
                        int totalItemCount = layoutManager.getItemCount();

                        lastVisiblePosition = visibleItemCount + pastVisibleItems;
                        XclusiveBottomSheetFragment.this.totalItemCount = totalItemCount;
                    }
                }
            });

            // Set OnClickListener for the "Buy Xclusive" button
            getXclusiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Theming sits outside the try block, so it applies even when setting up the features
        // failed.
        Drawable backButtonDrawable = ContextCompat.getDrawable(
                context,
                R.drawable.backbutton
        );
        // The tint is applied to the wrapped drawable, and the wrapped copy is what the back
        // button shows: white in dark mode, black in light.
        Drawable wrappedDrawable = DrawableCompat.wrap(backButtonDrawable);
        // In dark mode the backgrounds go black and the card uses the dark rounded drawable; light
        // mode uses the light gray color and the light rounded drawable.
        if (Utils.isDarkMode(context)) {
            parentLayout.setBackgroundColor(Color.BLACK);
            buyXclusiveLayout.setBackgroundColor(Color.BLACK);
            cardView.setBackgroundColor(Color.BLACK);
            descriptionText.setTextColor(Color.WHITE);
            buyLayout.setBackground(context.getDrawable(R.drawable.circular_relativelayout_dark));
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
            if (wrappedDrawable != null) {
                backButton.setImageDrawable(wrappedDrawable);
            }
        } else {
            parentLayout.setBackgroundColor(context.getColor(R.color.content_light_gray));
            buyXclusiveLayout.setBackgroundColor(context.getColor(R.color.content_light_gray));
            cardView.setBackgroundColor(context.getColor(R.color.content_light_gray));
            descriptionText.setTextColor(Color.BLACK);
            buyLayout.setBackground(context.getDrawable(R.drawable.circular_relativelayout));
            DrawableCompat.setTint(wrappedDrawable, Color.BLACK);
            if (wrappedDrawable != null) {
                backButton.setImageDrawable(wrappedDrawable);
            }
        }
    }

    /**
     * Shows the welcome container and hides the buy container, then sets the greeting, title,
     * features carousel and theme. The back button is wired in setupDialog, not here.
     */
    public void setupWelcomeLayout(BottomSheetDialog mBottomSheetDialog) {
        parentLayout = mBottomSheetDialog.findViewById(R.id.parentLayout);
        RelativeLayout xclusiveContainer = mBottomSheetDialog.findViewById(R.id.xclusiveLayout);
        xclusiveContainer.setVisibility(View.VISIBLE);
        CardView cardView = mBottomSheetDialog.findViewById(R.id.card_View);
        TextView xclusiveContextTextView = mBottomSheetDialog.findViewById(R.id.xclusiveContextTextView);
        TextView addALotTextView = mBottomSheetDialog.findViewById(R.id.addALot);
        if (context == null)
            context = getContext();
        buyXclusiveLayout = mBottomSheetDialog.findViewById(R.id.buyXclusiveLayout);
        buyXclusiveLayout.setVisibility(View.GONE);
        TextView nameText = mBottomSheetDialog.findViewById(R.id.nameText);
        titleText = mBottomSheetDialog.findViewById(R.id.textOne);
        // When Utils.isXiaomiDevice() is false, the device-specific view is made INVISIBLE, so it
        // keeps its space, and the name row greets the stored user. When it is true, the name row
        // is removed with GONE and the device-specific view is shown.
        if (!Utils.isXiaomiDevice()) {
            View v = mBottomSheetDialog.findViewById(R.id.xclusiveXiaomiUser);
            v.setVisibility(View.INVISIBLE);
            // An empty stored user name gives a plain "Welcome"; otherwise a space and the name
            // are appended.
            if (CloudSyncPrefs.getInstance().getUserName().equalsIgnoreCase(""))
                nameText.setText("Welcome");
            else
                nameText.setText("Welcome" + " " + CloudSyncPrefs.getInstance().getUserName());
        } else {
            View v1 = mBottomSheetDialog.findViewById(R.id.nameLayout);
            View v2 = mBottomSheetDialog.findViewById(R.id.xclusiveXiaomiUser);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
        }
        // Unlike the buy layout, theming here is inside the try block, so invalid features JSON
        // also leaves the colors untouched.
        try {
            JSONArray featuresArray = new JSONArray(AiUiPrefs.getInstance().getFeatures());


            SpannableStringBuilder coloredTitle = createColoredTitle(
                    context.getResources().getString(R.string.mint),
                    context.getResources().getString(R.string.xclusive),
                    Color.BLACK,
                    context.getColor(R.color.xclusive_blue)
            );
            titleText.setText(coloredTitle, TextView.BufferType.SPANNABLE);

            RecyclerView recyclerView = mBottomSheetDialog.findViewById(R.id.nextContentSuggestionRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // A local adapter, separate from the suggestionAdapter field.
            XclusiveContentAdapter suggestionAdapter = new XclusiveContentAdapter(context, featuresArray);
            recyclerView.setAdapter(suggestionAdapter);
            ScrollableRecyclerView indicator = mBottomSheetDialog.findViewById(R.id.indicatorXlusive);
            indicator.attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // If scrolling to the right (dx > 0)
                    if (dx > 0) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        int totalItems = layoutManager.getItemCount();

                        lastVisiblePosition = visibleItemCount + pastVisibleItems;
                        // No qualifier is needed because the local variable is named totalItems.
                        totalItemCount = totalItems;
                    }

                }
            });
            // Dark mode sets black backgrounds and white text; light mode sets light gray
            // backgrounds and dark card colored text.
            if (Utils.isDarkMode(context)) {
                parentLayout.setBackgroundColor(Color.BLACK);
                xclusiveContainer.setBackgroundColor(Color.BLACK);
                cardView.setBackgroundColor(Color.BLACK);
                xclusiveContextTextView.setTextColor(context.getColor(R.color.white));
                addALotTextView.setTextColor(context.getColor(R.color.white));
            } else {
                parentLayout.setBackgroundColor(context.getColor(R.color.content_light_gray));
                xclusiveContainer.setBackgroundColor(context.getColor(R.color.content_light_gray));
                cardView.setBackgroundColor(context.getColor(R.color.content_light_gray));
                xclusiveContextTextView.setTextColor(context.getColor(R.color.dark_card_color));
                addALotTextView.setTextColor(context.getColor(R.color.dark_card_color));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A restore check that found nothing is logged as a failed restore; the not-found toast
     * appears only after a restore tap.
     */
    @Override
    public void onNoSkuDetails() {
        logXclusiveEvent(1, 0, 0);
        if (restoreClicked)
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.purchase_not_found));
    }

    /**
     * A completed purchase is logged as successful, and parentSheet redraws its welcome layout
     * into this fragment's dialog, so parentSheet must be set beforehand.
     */
    @Override
    public void onDatabaseUpdated() {
        logXclusiveEvent(0, 1, 1);
        parentSheet.setupWelcomeLayout(dialog);

        // Settings are refreshed only when the host activity is a HomeActivity.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshSettings();
        }
    }

    /**
     * A restore that found SKU details is logged as successful, and the status check runs again so
     * that the shown layout follows what the database now holds.
     */
    @Override
    public void onSkuDetailsFound() {
        logXclusiveEvent(1, 0, 1);
        if (restoreClicked)
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.purchase_history_found));

        fetchPurchaseStatus(dialog);

        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshSettings();
        }
    }

    /**
     * Order matters here. The window background is set first on API 27 and up, and the content
     * view must be set before design_bottom_sheet, the container inside BottomSheetDialog, can be
     * found for its behavior.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWindowBackground(dialog);
        }

        this.dialog = (BottomSheetDialog) dialog;
        this.dialog.setContentView(R.layout.xclusive_dialog_layout);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));

        // The peek height comes from system resources, which give the whole screen height
        // regardless of this fragment's context. Together with STATE_EXPANDED, this makes the
        // sheet open at full height.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        behavior.setPeekHeight(screenHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        backButton = this.dialog.findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog closes the sheet from either layout, since both share this
                // back button.
                XclusiveBottomSheetFragment.this.dialog.cancel();
            }
        });

        // The welcome layout is shown without a database check in the flow case and when
        // Utils.isXiaomiDevice() is true.
        if (fromXclusiveFlow || Utils.isXiaomiDevice()) {
            setupWelcomeLayout(XclusiveBottomSheetFragment.this.dialog);
        } else {
            fetchPurchaseStatus(XclusiveBottomSheetFragment.this.dialog);
        }
    }

    /**
     * onDatabaseUpdated calls setupWelcomeLayout on this sheet, so it has to be set before a
     * purchase can complete.
     */
    public void setParentSheet(XclusiveBottomSheetFragment parentSheet) {
        this.parentSheet = parentSheet;
    }

    public void setFromXclusiveFlow(boolean fromXclusiveFlow) {
        this.fromXclusiveFlow = fromXclusiveFlow;
    }

    /**
     * Used in place of getContext() when set before the dialog is built.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the price string so that later analytics events can report it as purchase_cost.
     */
    @Override
    public void onPriceLoaded(String price) {
        purchaseCost = price;
    }

    /**
     * A cancelled purchase is logged as a purchase click without success.
     */
    @Override
    public void onPurchaseCancelled() {
        logXclusiveEvent(0,1,0);
    }
}
