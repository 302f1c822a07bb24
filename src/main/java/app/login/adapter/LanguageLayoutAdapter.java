/*
 * Shows a keyboard switcher list in one of two modes: active languages, or the layouts of a single
 * language. In language mode each row is a language name taken from languageMap. Tapping a
 * language with exactly one layout selects that layout directly. Tapping a language with more
 * layouts fetches them off the main thread, swaps the adapter into layout mode and rebinds. Layout
 * rows mark the current layout, save a tapped layout through ActiveLayouts and LanguagePrefs, and
 * tell the LayoutSelectListener.
 */
package app.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.LanguageEvents;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import download.LanguageDownloader;
import app.language.ActiveLayouts;
import app.language.LanguageUtils;
import app.prefs.LanguagePrefs;
import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import app.threading.MainThreadScheduler;
import app.util3.StringUtils2;
import app.util3.Utils;

/**
 * A adapter class used for language layout selection and Language Switcher
 */
public class LanguageLayoutAdapter extends RecyclerView.Adapter {


  private static final int TYPE_LANGUAGE = 0;
  private static final int TYPE_LAYOUT = 1;
  /**
   * Layouts shown in layout mode; replaced wholesale by the result of loadLayoutsForLanguage.
   */
  private List<LayoutsModel> layouts;
  /**
   * Keys are language ids, passed on as language ids when a row is tapped; values are the names
   * shown on the rows. Row positions index both collections in iteration order.
   */
  private HashMap<Integer, String> languageMap;
  /**
   * Decides both getItemViewType and getItemCount; it only changes from true to false, when a
   * language's layouts arrive.
   */
  private boolean languageMode;
  private Context context;
  private LayoutSelectListener listener;
  /**
   * Holds layout fetch subscriptions so onDetachedFromRecyclerView can cancel any still running.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Set in onAttachedToRecyclerView; needed to change the list's layout params when a short layout
   * list is centered.
   */
  private RecyclerView recyclerView;

  /**
   * A constructor for this adapter
   *
   * @param context      context
   * @param layouts      list of active Layouts
   * @param listener     layout selection listener
   * @param languageMode flag to check if its language mode
   * @param languageMap  hashmap which contain active languages
   */
  public LanguageLayoutAdapter(Context context,
                               List<LayoutsModel> layouts,
                               LayoutSelectListener listener, boolean languageMode,
                               HashMap<Integer, String> languageMap) {
    this.context = context;
    this.layouts = layouts;
    this.listener = listener;
    this.languageMode = languageMode;
    this.languageMap = languageMap;
  }

  @Override
  public int getItemViewType(int position) {
    // Every row has the same type, so a mode switch needs a full notifyDataSetChanged to recreate
    // holders of the other type.
    return languageMode ? TYPE_LANGUAGE : TYPE_LAYOUT;
  }

  /**
   * This function load all the layouts for the given language
   *
   * @param languageId Id of the selected language
   */
  private void loadLayoutsForLanguage(final int languageId) {
    // Runs the fetch on the io scheduler and delivers the result on the main thread, because
    // onSuccess touches views and adapter state.
    LanguageDownloader.getInstance().fetchLayoutsForLanguage(languageId, true).subscribeOn
        (Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).subscribe(
        new SingleObserver<List<LayoutsModel>>() {
          @Override
          public void onSuccess(List<LayoutsModel> layoutsModelList) {
            // Decrementing i after a removal rechecks the element that shifted into slot i; for
            // [A, B, C] with A and B matching, i=0 drops A, i=0 again drops B, then C is kept.
            for (int i = 0; i < layoutsModelList.size(); i++) {
              if (layoutsModelList.get(i).getType().equalsIgnoreCase("macronian")) {
                layoutsModelList.remove(layoutsModelList.get(i));
                i--;
              }
            }
            layouts = layoutsModelList;
            // Switches rows to layout items for the following notifyDataSetChanged.
            languageMode = false;
            // Center the list when it holds only one or two layouts
            if (layoutsModelList.size() == 1 || layoutsModelList.size() == 2) {
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                  recyclerView.getLayoutParams();
              layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
              recyclerView.setLayoutParams(layoutParams);
              // The previewed language id is saved only in this one- or two-layout case; with
              // three or more layouts nothing is stored.
              LanguagePrefs.getInstance().setLastPreviewedLanguageId(languageId);
              LanguagePrefs.getInstance().apply();
            }
            listener.onLanguageLayoutPreviewed();
            notifyDataSetChanged();
          }

          @Override
          public void onSubscribe(Disposable disposable) {
            // Adding to a CompositeDisposable that is already disposed disposes the new
            // subscription at once, so a fetch that starts after detachment is cancelled
            // immediately.
            if (disposables != null) {
              disposables.add(disposable);
            }
          }

          @Override
          public void onError(Throwable throwable) {

          }
        }
    );
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Kept so loadLayoutsForLanguage can reach the list's RelativeLayout params.
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case TYPE_LAYOUT:
        bindLayoutItem((LayoutViewHolder) holder, position);
        break;
      case TYPE_LANGUAGE:
        bindLanguageItem((LanguageViewHolder) holder, position);
        break;
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder
      (@NonNull ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from
        (viewGroup.getContext());

    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case TYPE_LAYOUT:
        View itemView = inflater.inflate(R.layout.
            view_switcher_layout_item, viewGroup, false);
        viewHolder = new LayoutViewHolder(itemView);
        break;
      case TYPE_LANGUAGE:
        itemView = inflater.inflate(R.layout.
            view_chooser_layout_item, viewGroup, false);
        viewHolder = new LanguageViewHolder(itemView);
        break;
    }
    return viewHolder;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    try {
      if (disposables != null) {
        // Cancels pending layout fetches so no callback rebinds a detached adapter.
        disposables.clear();
        disposables.dispose();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount() {
    if (languageMode) {
      // A null map or list counts as zero rows instead of failing.
      return languageMap != null ? languageMap.size() : 0;
    } else {
      return layouts != null ? layouts.size() : 0;
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindLayoutItem(final LayoutViewHolder viewHolder, final int position) {


    // Text color follows the theme before the bounds check, so even a row past the end of layouts
    // gets a readable color.
    Theme theme = ThemeIconManager.getInstance().getTheme();

    if (theme.isLightTheme()) {
      viewHolder.layoutName.setTextColor(Color.BLACK);
    } else {
      viewHolder.layoutName.setTextColor(Color.WHITE);
    }

    if (layouts == null || layouts.size() == 0 || layouts.size() <= position) {
      return;
    }
    //Setting layout Name
    viewHolder.layoutName.setText(layouts.get(position).getLongName());

    // A result of -1 means there is no icon for this language code and type, and the image view is
    // then left unloaded.
    int drawableResId = LanguageUtils.getIconResIdForTheme(layouts.get(position).getLanguageCode(),
        layouts.get(position).getType());

    if (drawableResId != -1) {
      // Crops the preview to fill the view, then rounds its corners with a 10 pixel radius.
      RequestOptions requestOptions = new RequestOptions().transform(new
              CenterCrop(),
          new RoundedCorners(10));
      // Glide is only started while the context can still show UI.
      if (Utils.canShowUi(context)) {
        Glide.with(context).load(drawableResId)
            .apply(requestOptions).into(viewHolder.keyboardImage);
      }
    }

    // The row whose id equals the saved current layout id gets the selected indicator; every other
    // row gets a border drawn for a light or dark theme.
    if (LanguagePrefs.getInstance().getCurrentLayoutId() == layouts.get(position).getId()) {
      if (Utils.canShowUi(context)) {
        Glide.with(context).load(R.drawable.default_layout_selected)
            .into(viewHolder.defaultImage);
      }
    } else {
      if (Utils.canShowUi(context)) {
        if (theme.isLightTheme()) {
          Glide.with(context).load(R.drawable.ic_layout_border_background_light)
              .into(viewHolder.defaultImage);
        } else {
          Glide.with(context).load(R.drawable.ic_layout_border_background_dark)
              .into(viewHolder.defaultImage);
        }
      }
    }

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (Utils.canShowUi(context)) {
          // Shows the selected indicator on the tapped row right away; notifyDataSetChanged below
          // then rebinds the rest from the saved layout id.
          Glide.with(context).load(R.drawable.default_layout_selected)
              .into(viewHolder.defaultImage);
        }

        LanguagePrefs.getInstance().setSwitchPromptPending(false);
        // Each layout tap adds one to the stored switch count and clears the pending switch
        // prompt.
        LanguagePrefs.getInstance().setLayoutSwitchCount(LanguagePrefs.getInstance().getLayoutSwitchCount() + 1);

        // The position was captured at bind time, so it is checked again against the current list
        // before use.
        if (layouts != null && layouts.size() != 0 && layouts.size() > position) {
          ActiveLayouts.getInstance().selectLayout(layouts.get(position));
          LanguageEvents.logLayoutAndLanguageChoice(ActiveLayouts.getInstance().getLanguageIds(),
              ActiveLayouts.getInstance()
                  .getLayoutIds(),
              layouts.get(position).
                  getLanguageId(), layouts
                  .get(position).getId(), LanguageSwitcherView.sIsLanguageButtonTapped,
              BobbleKeyboardService.currentScreenName,
              BobbleKeyboardService.currentPackageName);
        }
        // apply commits the preference edits made in this handler.
        LanguagePrefs.getInstance().setSwitchPromptShownCount(0);
        LanguagePrefs.getInstance().apply();
        notifyDataSetChanged();

        final Handler handler = new Handler();
        // The listener is told 150 ms after the tap, so the rebind posted above has already been
        // queued.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            //Executed after 150ms
            if (listener != null) {
              listener.onLanguageLayoutSelected();
            }
            //Remove this callback
            handler.removeCallbacks(this);
          }
        }, 150);
      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindLanguageItem(final LanguageViewHolder languageViewHolder, final int position) {
    // A HashMap iterates values() and keySet() in the same order while it is unchanged, so
    // position here matches the key used in the click handler.
    List<String> values = new ArrayList<>(languageMap.values());
    if (StringUtils2.isNotEmpty(values.get(position)) && values.size() != 0 && values.size() > position) {
      languageViewHolder.languageName.setText(values.get(position));
    } else {
      // Falls back to the short name of the next active layout when the name at this position is
      // empty.
      languageViewHolder.languageName.setText(ActiveLayouts.getInstance().getNextLayout()
          .getShortName());
    }

    languageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        List<Integer> keys = new ArrayList<>(languageMap.keySet());
        // Ignores taps once the map has shrunk below the bound position.
        if (keys.size() == 0 || keys.size() <= position) {
          return;
        }
        List<LayoutsModel> layoutsModels = ActiveLayouts.getInstance()
            .getLayoutsForLanguage(keys.get(position));

        // A language with exactly one layout is selected directly; with two or more, its layouts
        // are loaded for the user to choose, which also passes through preview mode.
        if (layoutsModels.size() == 1) {
          LanguagePrefs.getInstance().setSwitchPromptPending(false);
          LanguagePrefs.getInstance().setLayoutSwitchCount(LanguagePrefs.getInstance().getLayoutSwitchCount() + 1);
          ActiveLayouts.getInstance().selectLayout(layoutsModels.get(0));
          // Preferences are applied before the listener runs, so the listener sees the new count
          // and prompt flag.
          LanguagePrefs.getInstance().apply();

          if (listener != null) {
            listener.onLanguageLayoutSelected();
          }
          LanguageEvents.logLayoutAndLanguageChoice(ActiveLayouts.getInstance().getLanguageIds(),
              ActiveLayouts.getInstance()
                  .getLayoutIds(),
              layoutsModels.get(0).getLanguageId(), layoutsModels
                  .get(0).getId(), LanguageSwitcherView.sIsLanguageButtonTapped,
              BobbleKeyboardService.currentScreenName,
              BobbleKeyboardService.currentPackageName);
        } else {
          loadLayoutsForLanguage(keys.get(position));
        }
      }
    });

    // Wrapping lets DrawableCompat tint the row background on every API level.
    Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable
        (context,
            R.drawable.language_cart_corner_radius_shape));

    Theme theme = ThemeIconManager.getInstance().getTheme();


    // Image themes use fixed backgrounds: a light theme gets the dark shape with black text,
    // otherwise the light shape with white text.
    if (theme.getThemeType().equalsIgnoreCase("image")) {

      if (theme.isLightTheme()) {
        languageViewHolder.cartLanguage.setBackground(context.getDrawable
            (R.drawable.language_cart_corner_radius_shape_dark));
        languageViewHolder.languageName.setTextColor(Color.BLACK);
      } else {
        languageViewHolder.cartLanguage.setBackground(context.getDrawable
            (R.drawable.language_cart_corner_radius_shape_light));
        languageViewHolder.languageName.setTextColor(Color.WHITE);
      }
    } else {
      // Color.parseColor throws IllegalArgumentException when the theme's color string is not a
      // format it accepts, such as "#RRGGBB".
      DrawableCompat.setTint
          (drawable, Color.parseColor
              (theme.getKeyBackgroundColor()));
      languageViewHolder.cartLanguage.setBackground(drawable);
      languageViewHolder.languageName.setTextColor(Color.parseColor
          (theme.getKeyTextColor()));
    }
  }

  /**
   * This interface provide  on Layout preview and onLayout select call back
   */
  public interface LayoutSelectListener {

    /**
     * Called after a layout is chosen, either from a layout row or from a language that has a
     * single layout.
     */
    void onLanguageLayoutSelected();

    /**
     * Called once a language's layouts have been fetched and the adapter has switched to layout
     * mode.
     */
    void onLanguageLayoutPreviewed();

  }

  private static class LayoutViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shows either the selected indicator or the themed border for the row.
     */
    private final AppCompatImageView defaultImage;
    private final AppCompatImageView keyboardImage;
    private final TextView layoutName;

    LayoutViewHolder(View view) {
      super(view);
      defaultImage = itemView.findViewById(R.id.keyboardImageViewDefault);
      keyboardImage = itemView.findViewById(R.id.keyboardImageView);
      layoutName = itemView.findViewById(R.id.layoutName);
    }
  }

  private static class LanguageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Row background, set per theme in bindLanguageItem.
     */
    private final View cartLanguage;
    private final TextView languageName;

    LanguageViewHolder(View view) {
      super(view);
      cartLanguage = view.findViewById(R.id.cartLanguage);
      languageName = itemView.findViewById(R.id.cartLanguageName);
    }
  }
}
