/*
 * Shows the keyboard themes screen. It lists stored and server themes in category rows, previews a
 * picked theme over the list with a text field for trying it, and then saves and applies it.
 * onCreate wires the views and ThemeCategoryAdapter and calls loadThemes. Each RxJava chain does
 * its work on the io scheduler, delivers to the main scheduler and keeps its subscription in
 * disposables until onDestroy. A clicked theme is either downloaded first through ThemeDownloader
 * or previewed at once with setTemporaryTheme and showThemePreview. Applying goes through
 * saveAndApplyTheme, while back, stop and keyboard dismissal call resetThemeView.
 * ThemeSelectionEvent from the app bus drives a separate selection mode with a done button.
 */
package com.lorlemex.keyboard.themes.view;

import analytics.ThemeEvents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import misanor.LocalThemeAdapter;
import misanor.ServerThemeAdapter;
import misanor.ThemeCategoryAdapter;

import billing.BillingLifecycle;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.permissions.PermissionsUtil;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.custom.CustomBindedEditText;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.custom.SelectionPromptView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.interfaces.ThemeDownloadCallback;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.services.ThemeLoader;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.DefaultThemeProperties;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;
import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import app.cdn.ThemeDownloader;

import events.ThemeSelectionEvent;

import executors.AppExecutors;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import listeners.CategoryClickListener;
import listeners.ThemeActionListener;
import listeners.ThemeClickListener;
import listeners.ThemeSelectionListener;

import media.MediaRepository;

import app.network.ServerApi;

import gallery.CameraPhoto;

import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CricketPrefs;
import app.prefs.ThemePrefs;

import app.theme.ThemeRepository;

import io.reactivex.schedulers.Schedulers;

import app.threading.MainThreadScheduler;

import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.FileUtils;
import app.util3.KeyboardSettings2;
import app.util3.NetworkUtils;
import app.util3.ThemeUtils;
import app.util3.Utils;
import app.util3.ViewUtils;

/**
 * Implements several listener interfaces, so the adapters, SetThemeView, the bound edit text and
 * ThemeDownloader all call back into this one activity, and those callbacks share the views and
 * fields declared below.
 */
public class ThemeActivity extends BaseActivity implements CustomBindedEditText.BindedKeyboardView,
        ThemeSelectionListener, ThemeClickListener, CategoryClickListener,
        ThemeActionListener, ThemeDownloadCallback {

    private Toolbar toolbar;
    private SetThemeView setThemeView;
    private CustomBindedEditText editText;
    private SelectionPromptView selectionPromptView;
    private ProgressBar progressBar;
    private ThemeCategoryAdapter themeAdapter;
    private Context context;
    /**
     * Camera photos shown with the local themes. fetchThemeCategories replaces this list with the
     * loaded photos minus the first one, and loadMisaNor hands it to the adapter.
     */
    private List<CameraPhoto> themeCategories = new ArrayList<>();
    /**
     * Path of the first loaded camera photo, passed to setThemes with the photo list; it stays
     * empty when no photo loads.
     */
    private String firstCategoryTitle = "";
    private AppCompatImageButton doneButton;
    /**
     * Filled and broadcast in onDestroy only when the launching intent carried source 0.
     */
    private Intent resultIntent = new Intent();
    /**
     * Theme ids collected from ThemeSelectionEvent while selection mode is on; clearSelectedThemes
     * logs them and then empties the list.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Grows together with selectedIds but survives clearSelectedThemes; only the toolbar back
     * button and onBackPressed log and clear it.
     */
    private List<Long> visitedIds = new ArrayList<>();
    private Button clearTextButton;
    /**
     * Holds every Rx subscription started here plus the event bus subscription, so onDestroy can
     * end them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last LocalThemeAdapter that refreshVisibleAdapters found on screen; onDestroy asks it to
     * dispose its own work, and it stays null if no local row was ever visible during a refresh.
     */
    private LocalThemeAdapter childAdapter;
    /**
     * Shared across instances. loadMisaNor uses it instead of the current theme when
     * isClickedServerConfigIcon() is set. onThemeApplied and resetThemeView refresh it.
     */
    public static Theme lastTheme;

    /**
     * The clear button is visible only while the preview's edit text holds text; clicking it
     * empties the text, which hides the button again through onTextChanged.
     */
    private void setupListeners() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
    }

    /**
     * Leaves selection mode. The ids are logged before the list is cleared because callers pass
     * the selectedIds field itself, so swapping the last two steps would log an empty list.
     */
    private void clearSelectedThemes(List<Long> selectedIds) {
        doneButton.setVisibility(View.GONE);
        themeAdapter.setSelectionMode(false);
        ThemeEvents.logConfirmDelete(selectedIds);
        this.selectedIds.clear();
    }

    /**
     * Local themes load on every path. Network availability, and when online isCrashlyticsOn(),
     * only pick between server categories and the seeded fallback. The loads run side by side, and
     * whichever callback arrives first hides the progress bar.
     */
    private void loadThemes() {

        // Local themes start first and do not depend on the network branch, so the local and
        // category results can reach the adapter in either order.
        fetchThemeCategories();
        if (NetworkUtils.isNetworkAvailable(ThemeActivity.this)) {
            loadRemoteThemeCategories();
        } else {
            loadThemeVariation();
        }
    }

    /**
     * Outer list of category rows. refreshVisibleAdapters reads each visible row's themesRecycler
     * and its adapter from here.
     */
    RecyclerView parentRecycler;

    /**
     * Loads up to 50 camera photos to show with the local themes. On API 33+ without the storage
     * permission the photos are skipped and the local themes use whatever themeCategories already
     * holds. A photo load error still falls through to loadMisaNor, so the list is always
     * filled.
     */
    private void fetchThemeCategories() {
        String permission = PermissionsUtil.getExternalStoragePermissionName();
        // 33 is Android 13. Below it, or when the permission is held, the photos are loaded first.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED
        ) {
            loadMisaNor();
        } else {
            // The photo query runs on the io scheduler and delivers on the main scheduler, and at
            // most 50 photos are requested.
            MediaRepository.getInstance().loadCameraPhotos(context, 50)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(new Observer<List<CameraPhoto>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(final List<CameraPhoto> cameraPhotos) {
                            hideProgress();
                            if (cameraPhotos != null && cameraPhotos.size() > 0) {
                                // The first photo only supplies the title and is removed from the
                                // list. Example: photos p0, p1, p2 give the title p0.path and the
                                // list p1, p2. The size check prevents get(0) on an empty list,
                                // and a null list is stored as it is.
                                firstCategoryTitle = cameraPhotos.get(0).path;
                                cameraPhotos.remove(0);
                            }
                            themeCategories = cameraPhotos;
                            loadMisaNor();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error themeCategories keeps its previous contents, usually the
                            // empty initial list, and the stored themes still load.
                            loadMisaNor();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Reads every stored theme, moves the current theme to the front, saves their server ids as
     * the local theme list, hands the themes and photos to the adapter, and finally marks the
     * front theme as viewed in the database.
     */
    private void loadMisaNor() {
        ThemeRepository.getInstance().getAllThemes()
                .map(new Function<List<ThemeModel>, List<ThemeModel>>() {
                    @Override
                    public List<ThemeModel> apply(List<ThemeModel> themeModels) {
                        // loadCurrentTheme runs inside map on the io thread, before onSuccess, so
                        // the getTheme call in onSuccess sees the freshly loaded theme.
                        ThemeIconManager.getInstance().loadCurrentTheme(ThemeActivity.this);
                        return themeModels;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<ThemeModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(final List<ThemeModel> themeModels) {
                        hideProgress();
                        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
                        // While this preference flag is set, the shared lastTheme picks which
                        // entry goes first instead of the manager's theme.
                        if (AiUiPrefs.getInstance().isClickedServerConfigIcon()) {
                            currentTheme = lastTheme;
                        }
                        Set<String> checkThemeExist = new HashSet<>();
                        // the current theme is moved to the front of the list
                        for (int i = 0; i < themeModels.size(); i++) {
                            checkThemeExist.add(String.valueOf(themeModels.get(i).serverThemeId));
                            if (null != currentTheme) {
                                // A theme id of -1 means the current theme has no server id, so it
                                // is matched by the database id field instead of serverThemeId.
                                if (currentTheme.getThemeId() != -1) {
                                    if (currentTheme.getThemeId() == themeModels.get(i).serverThemeId) {
                                        ThemeModel temp = themeModels.get(i);
                                        themeModels.remove(i);
                                        themeModels.add(0, temp);
                                        break;
                                    }
                                } else if (currentTheme.getThemeId() == -1) {
                                    if (currentTheme.getId() == themeModels.get(i).id) {
                                        ThemeModel temp = themeModels.get(i);
                                        themeModels.remove(i);
                                        themeModels.add(0, temp);
                                        break;
                                    }
                                }
                            }
                        }
                        for (ThemeModel model : themeModels) {
                            checkThemeExist.add(String.valueOf(model.serverThemeId));
                        }
                        // This id set is what hideKeyboardBindedContainer checks and
                        // onThemeApplied extends. applyEdits persists it.
                        ThemePrefs.getInstance().setLocalThemeList(checkThemeExist);
                        ThemePrefs.getInstance().applyEdits();
                        // The adapter gets the reordered themes together with the photo list and
                        // title that fetchThemeCategories left behind.
                        themeAdapter.setThemes(themeModels, themeCategories, firstCategoryTitle);
                        // The landed event carries the number of stored themes.
                        sendSourceAnalytics(themeModels.size());

                        // The database write runs on the shared background executor, not the main
                        // thread.
                        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                try {
                                    if (themeModels != null) {
                                        // An empty list makes get(0) throw. The catch prints the
                                        // error, so nothing is marked and the task still returns
                                        // null.
                                        themeModels.get(0).setIsThemeViewed(1);
                                        themeModels.get(0).setTimeStampVisited(System.currentTimeMillis());
                                        AppDatabase.getInstance().themeDao().updateTheme(themeModels.get(0));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the progress bar is hidden; no themes are set and no
                        // message is shown.
                        hideProgress();
                    }
                });
    }

    /**
     * Offline path, also taken online when isCrashlyticsOn() is false. It shows the seeded theme
     * variation, or a no-connection toast when it has no categories or fails to load.
     */
    private void loadThemeVariation() {
        // The seeded variation is read on the io thread because ThemeUtils loads it synchronously.
        Single.fromCallable(new Callable<ThemeVariation>() {
                    @Override
                    public ThemeVariation call() {
                        return ThemeUtils.loadSeededThemeVariation();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<ThemeVariation>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(final ThemeVariation themeVariation) {
                        hideProgress();
                        if (themeVariation != null && themeVariation.getThemeCategories() != null) {
                            // Arrays.asList wraps the category array as a fixed-size list backed
                            // by that array.
                            List<ThemeCategories> themeCategories = Arrays.asList(themeVariation.getThemeCategories());
                            themeAdapter.setCategories(themeCategories);
                        } else
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    }
                });
    }

    /**
     * When isCrashlyticsOn() is false this does not fetch and shows the seeded theme variation, as
     * when offline.
     */
    private void loadRemoteThemeCategories() {
        if (!Utils.isCrashlyticsOn()) {
            loadThemeVariation();
            return;
        }
        ServerApi.getInstance().fetchKeyboardThemes()
                .map(new Function<ThemeVariation, List<ThemeCategories>>() {
                    @Override
                    public List<ThemeCategories> apply(ThemeVariation themeVariation) {
                        // Starts empty, so a response without categories reaches onSuccess as an
                        // empty list and shows the no-connection toast instead of failing.
                        List<ThemeCategories> themeCategories = new ArrayList<ThemeCategories>();
                        // The default theme properties are stored as JSON before the categories
                        // are checked. applyCustomTheme later parses this stored string as the
                        // base for a custom theme.
                        String customThemeProperties = BobbleApp.getInstance().getGson().toJson(themeVariation.getDefaultThemeProperties());
                        ThemePrefs.getInstance().setCustomTheme(customThemeProperties);

                        if (themeVariation.getThemeCategories() != null) {
                            themeCategories = Arrays.asList(themeVariation.getThemeCategories());
                        }
                        return themeCategories;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<List<ThemeCategories>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(final List<ThemeCategories> themeCategories) {

                        AppUtils.ensureEnabled();
                        hideProgress();
                        // Logos are preloaded only for themes that carry selection prompt details,
                        // before the categories reach the adapter.
                        if (themeCategories != null && themeCategories.size() > 0) {
                            for (int i = 0; i < themeCategories.size(); i++) {
                                if (themeCategories.get(i).themes != null) {
                                    for (ApiTheme apiTheme : themeCategories.get(i).themes) {
                                        if (apiTheme.getSelectionPromptDetails() != null) {
                                            // preload the selection prompt logo
                                            ((RequestBuilder) Glide.with(BobbleApp.getInstance())
                                                    .load(apiTheme.getSelectionPromptDetails().logoURL)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                                                    .preload();
                                        }
                                    }
                                }
                            }
                            themeAdapter.setCategories(themeCategories);
                        } else
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // Errors that handleKnownError reports as handled get no toast; any other
                        // error shows the no-connection message.
                        boolean handled = AppUtils.handleKnownError(e);
                        if (!handled) {
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        }

                    }
                });
    }

    /**
     * Hides the soft keyboard for the window of the given view; a null InputMethodManager is
     * skipped.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Every load callback calls this, so whichever result arrives first removes the bar, and later
     * calls have no further effect.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void requestStoragePermission() {

        String permission = PermissionsUtil.getExternalStoragePermissionName();
        // Above Android N (API 24) the picker opens with no permission check. On N and below a
        // missing permission is requested with code 1000, and onRequestPermissionsResult opens the
        // picker once it is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            openImagePicker();
            return;
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, 1000);
                ThemeEvents.logStorageMediaPermission();
                return;
            } else {
                openImagePicker();
                return;
            }
        }
    }

    private void openImagePicker() {
        // The picker result comes back to onActivityResult with request code 1. resolveActivity
        // returns null when no app can handle the pick intent, and a toast is shown instead of
        // starting the chooser.
        Intent showImageIntent = new Intent(Intent.ACTION_PICK);
        showImageIntent.setType("image/*");
        if (showImageIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(showImageIntent, getString(R.string.select_app)), 1);
        } else {
            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_image_chooser_app));
        }
    }

    /**
     * Shows the preview layer over the list. The status bar gets a darker tint (alpha 0xCC, about
     * 80 percent) than the list's 0x80. INVISIBLE keeps the toolbar's space in the layout, and the
     * text is emptied before the keyboard is raised for testing.
     */
    private void showThemePreview(Theme theme) {
        drawBehindStatusBarWithColor("#CC000000");
        setThemeView.setVisibility(View.VISIBLE);
        setThemeView.setTheme(theme);
        setThemeView.setListener(this);
        if (editText != null) {
            editText.setText("");
            showSelectionPrompt(editText, theme);
        }
        toolbar.setVisibility(View.INVISIBLE);
    }


    /**
     * Listens on the app-wide event bus for selection changes from the theme rows. The
     * subscription joins disposables, so onDestroy stops it.
     */
    private void subscribeToEvents() {
        disposables.add(BobbleApp.getInstance().getAppComponent().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                if (object instanceof ThemeSelectionEvent) {
                    ThemeSelectionEvent event = (ThemeSelectionEvent) object;
                    // An id of -1 is not recorded, but the event still clears or enters selection
                    // mode below.
                    if (event.getThemeId() != -1) {
                        selectedIds.add(event.getThemeId());
                        visitedIds.add(event.getThemeId());


                    }
                    // Any event that is not a clear turns selection mode on and shows the done
                    // button.
                    if (event.isSelectionCleared()) {
                        clearSelectedThemes(selectedIds);
                    } else {
                        showDoneButton();
                    }
                }
            }
        }));
    }

    /**
     * Turns a picked image into a temporary custom theme. It checks that the file exists and
     * decodes, builds a ThemeModel from the default properties saved by loadRemoteThemeCategories,
     * overlays the image, id and optional opacity, and then previews it.
     */
    private void applyCustomTheme(String imageId, String imagePath, float defaultOpacity) {
        Context appContext = BobbleApp.getInstance().getApplicationContext();
        Observable.fromCallable(new Callable<ThemeModel>() {
                    @Override
                    public ThemeModel call() {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (!FileUtils.resourceExists(appContext, imagePath) || bitmap == null)
                            return null;
                        if (bitmap != null)
                            bitmap.recycle();
                        String customThemeProperties = ThemePrefs.getInstance().getCustomTheme();
                        DefaultThemeProperties themeProperties = BobbleApp.getInstance().getGson().fromJson(customThemeProperties, DefaultThemeProperties.class);
                        ThemeModel themeModel = ThemeModel.fromCustomTheme(themeProperties);
                        themeModel.imageDownloadedURI = imagePath;
                        // A negative opacity keeps the value from the stored properties. Example:
                        // onCustomImagePicked passes -1 and the default is kept, while a result
                        // from CustomThemeActivity passes its own value, or 0.4 when the extra is
                        // absent.
                        if (defaultOpacity >= 0.0F)
                            themeModel.keyboardOverlayOpacity = defaultOpacity;
                        themeModel.galleryImageId = imageId;
                        return themeModel;
                    }
                }).map(new Function<ThemeModel, Theme>() {
                    @Override
                    public Theme apply(ThemeModel model) {
                        Theme theme = ThemeModel.toTheme(model);
                        // The temporary theme is set in map on the io thread, before
                        // showThemePreview runs on the main thread.
                        ThemeIconManager.getInstance().setTemporaryTheme(context, theme);
                        return theme;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new Observer<Theme>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Theme theme) {
                        showThemePreview(theme);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.failed_to_set_theme));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves the theme through ThemeRepository. On the io thread it then clears the temporary
     * theme, copies the theme's keyboard settings and makes it the current theme. On the main
     * thread it updates the adapter row and closes the preview.
     */
    private void saveAndApplyTheme(final Theme theme) {
        ThemeModel model = ThemeModel.fromTheme(theme);
        ThemeRepository.getInstance().saveTheme(model)
                .map(new Function<ThemeModel, ThemeModel>() {
                    @Override
                    public ThemeModel apply(ThemeModel themeModel) {
                        ThemePrefs.getInstance().clearTemporaryTheme();
                        Theme theme = com.lorlemex.keyboard.database.room.model.ThemeModel.toTheme(themeModel);
                        // Each setting arrives as a string. Boolean.parseBoolean gives true only
                        // for "true" in any case, so a value like "yes" writes false. A null
                        // setting leaves the existing value untouched, and commitSettings runs
                        // once after the writes.
                        if (theme.getKeyboardSettings() != null) {
                            if (theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null)
                                KeyboardSettings2.setBooleanSetting("keyBorderEnabled", Boolean.parseBoolean(theme.getKeyboardSettings().getEnableKeyboardKeyBorder()), false);
                            if (theme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null)
                                KeyboardSettings2.setBooleanSetting("keyPopupEnabled", Boolean.parseBoolean(theme.getKeyboardSettings().getEnableKeyboardKeyPopup()), false);
                            if (theme.getKeyboardSettings().getEnableKeyboardKeypressSound() != null)
                                KeyboardSettings2.setBooleanSetting("keySound", Boolean.parseBoolean(theme.getKeyboardSettings().getEnableKeyboardKeypressSound()), false);
                            if (theme.getKeyboardSettings().getEnableKeyboardTopKeys() != null)
                                KeyboardSettings2.setBooleanSetting("topKeyEnabled", Boolean.parseBoolean(theme.getKeyboardSettings().getEnableKeyboardTopKeys()), false);
                            KeyboardSettings2.commitSettings();
                        }
                        // The theme is made current only after the settings are written and the
                        // temporary theme is cleared.
                        ThemeIconManager.getInstance().setCurrentTheme(context, theme);

                        return themeModel;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new Observer<ThemeModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(ThemeModel themeModel) {
                        // The preview closes only when the save emitted a model; a failed save
                        // shows a toast and leaves the preview open.
                        if (themeModel != null) {
                            themeAdapter.updateTheme(themeModel);
                            setThemeView.setVisibility(View.GONE);
                            hideKeyboard(editText);
                            toolbar.setVisibility(View.VISIBLE);
                            setupStatusBar();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.failed_to_set_theme));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * A source extra of 0 reports "kb_setting". Any other value, including the -1 used when the
     * extra is absent, reports "setting".
     */
    private void sendSourceAnalytics(int themeSize) {
        Intent intent = getIntent();
        if (intent != null) {
            String source = "kb_setting";
            if (intent.getIntExtra("source", -1) == 0) {
                source = "kb_setting";
            } else {
                source = "setting";
            }
            ThemeEvents.logLandedOnTheme(themeSize, source);
        }

    }

    /**
     * Finds the toolbar views, sets the title and installs the back and done handlers. onCreate
     * calls it before themeAdapter exists, and the handlers read themeAdapter only when clicked.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        doneButton = toolbar.findViewById(R.id.buttonDone);
        toolbarTitle.setText(R.string.themes);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode, back only leaves the mode and logs the visited ids as not
                // deleted. Otherwise it closes any open preview, resets the progress flag and
                // finishes.
                if (themeAdapter.isSelectionMode()) {
                    clearSelectedThemes(selectedIds);
                    ThemeEvents.logUpToNotDelete(visitedIds);
                    visitedIds.clear();
                } else {
                    if (setThemeView.getVisibility() == View.VISIBLE) {
                        resetThemeView();
                    }
                    AiUiPrefs.getInstance().setIsProgressBarRunningOnTheme(0);
                    AiUiPrefs.getInstance().applyChanges();
                    finish();
                }
            }
        });
        // Done ends selection mode through the same path as a clear event.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectedThemes(selectedIds);
            }
        });
    }


    /**
     * Scroll distance, in pixels, that triggers refreshVisibleAdapters. onCreate sets it from 20
     * dp.
     */
    private int scrollThreshold; // in px

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        context = this;

        // The error view is set up with false for this "themes" screen before anything else loads.
        CustomSSLPinningErrorView sslPinningErrorView = findViewById(R.id.ssl_errorview);
        AppUtils.showErrorView(sslPinningErrorView, false, ThemeActivity.this, "themes");


        setupToolbar();

        progressBar = findViewById(R.id.themeProgress);

        parentRecycler = findViewById(R.id.parentRecycler);
        setThemeView = (SetThemeView) findViewById(R.id.setThemeLayout);
        editText = setThemeView.findViewById(R.id.editText);
        selectionPromptView = setThemeView.findViewById(R.id.selection_prompt_view);
        clearTextButton = setThemeView.findViewById(R.id.clearTextButton);

        // The adapter is created before loadThemes, so the load callbacks always find it.
        themeAdapter = new ThemeCategoryAdapter(context, parentRecycler);
        scrollThreshold = ViewUtils.dpToPxRounded(20.0F, this);
        themeAdapter.setThemeClickListener(this);
        themeAdapter.setCategoryListener(this);
        themeAdapter.setThemeActionListener(this);
        parentRecycler.setAdapter(themeAdapter);
        parentRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The listener adds up vertical scroll in both directions. Example: at 2x density the
        // threshold is 40 px, and scrolls of 15, 15 and 12 sum to 42, which triggers one refresh
        // and resets the sum; the 2 px over the threshold are dropped.
        parentRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalDy += dy;

                if (Math.abs(totalDy) >= scrollThreshold) {
                    refreshVisibleAdapters();
                    totalDy = 0;
                }
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable dmhDrawable;
        // Dark mode takes the dark divider and the light progress drawable, and light mode the
        // opposite, so each contrasts with its background. A missing divider drawable leaves the
        // decoration's default.
        if (isDarkMode()) {
            dmhDrawable = ContextCompat.getDrawable(context, R.drawable.divider_dark);
            Drawable progressDrawable = getDrawable(R.drawable.background_progress_light);
            progressBar.setIndeterminateDrawable(progressDrawable);
        } else {
            dmhDrawable = ContextCompat.getDrawable(context, R.drawable.divider_light);
            Drawable progressDrawable = getDrawable(R.drawable.background_progress_dark);
            progressBar.setIndeterminateDrawable(progressDrawable);
        }
        if (dmhDrawable != null) {
            dividerItemDecoration.setDrawable(dmhDrawable);
        }
        parentRecycler.addItemDecoration(dividerItemDecoration);

        // The progress bar shows until the first load callback hides it, and the preview starts
        // hidden.
        progressBar.setVisibility(View.VISIBLE);
        setThemeView.setVisibility(View.GONE);
        // The activity registers as the edit text's view listener before loading starts; onDestroy
        // removes it.
        editText.setOnViewListener(this);
        loadThemes();
        setupListeners();
        drawBehindStatusBarWithColor("#80000000");

        // A deep link opens a preview only when both THEME_ID and PROVIDER_NAME extras are
        // present; the theme list still loads behind it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("THEME_ID") != null && getIntent().getExtras().getString("PROVIDER_NAME") != null) {
            Observable.fromCallable(new Callable<Theme>() {
                @Override
                public Theme call() {
                    // ThemeLoader runs on the io thread. A null theme becomes an RxJava error,
                    // which shows the failed-to-set-theme toast.
                    final Theme theme = ThemeLoader.getInstance().loadTheme(ThemeActivity.this, getIntent().getExtras().getString("THEME_ID"), getIntent().getExtras().getString("PROVIDER_NAME"));
                    return theme;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getMainScheduler())
                    .subscribe(new Observer<Theme>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(Theme theme) {
                            if (theme != null) {
                                ThemeIconManager.getInstance().setTemporaryTheme(context, theme);
                                showThemePreview(theme);
                                ThemeEvents.logLandedToApplyTheme();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utils.showToastIfAllowed(context, getString(R.string.failed_to_set_theme));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
        // The bus subscription starts last, after the views and adapter it touches exist.
        subscribeToEvents();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        editText.UnsetOnViewListener();
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);

            if (source == 0) {
                resultIntent.setAction(AppConstants.openKeyboardAction);
                // The field id from the launching intent is echoed back, or -1 when the intent
                // lacks it.
                resultIntent.putExtra("field_id", fieldId);
                if (null != context) {
                    // setPackage restricts the broadcast to this app's own package.
                    resultIntent.setPackage(context.getPackageName());
                }
                sendBroadcast(resultIntent);
            }
        }

        ThemeEvents.logViewedThemes();

        try {
            // After dispose, CompositeDisposable disposes anything added later at once, so
            // callbacks subscribing after teardown are cancelled.
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
            if (childAdapter != null) {
                childAdapter.disposeDisposable();
            }
            // Glide memory is cleared only when Utils.canShowUi allows it, and any exception in
            // this block is printed and ignored so that billing still disconnects.
            if (Utils.canShowUi(context)) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BillingLifecycle.getInstance().disconnectBillingClient();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored entirely, and results that are not RESULT_OK match
        // neither branch.
        if (data == null)
            return;
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri contentURI = data.getData();
            if (contentURI != null) {
                Intent intent = new Intent(ThemeActivity.this, CustomThemeActivity.class);
                intent.putExtra("image_uri", contentURI);
                startActivityForResult(intent, 2);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            String imagePath = data.getStringExtra("custom_theme_path");
            // When the editor returns no opacity, 0.4 is used; applyCustomTheme applies any value
            // that is not negative.
            float defaultOpacity = data.getFloatExtra("custom_theme_opacity", 0.4F);
            if (imagePath != null) {
                applyCustomTheme("", imagePath, defaultOpacity);
            }
        }
    }


    @Override
    public void hideKeyboardBindedContainer() {
        if (setThemeView != null && setThemeView.getVisibility() == View.VISIBLE) {
            ThemeEvents.logAndroidBackOnThemeChange(setThemeView.getThemeId());
        }

        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
        // When the current theme's id is absent from the saved local theme list, the customTheme
        // and themeContent folders named after the previewed theme's id are removed from the app's
        // private resources directory.
        if (ThemePrefs.getInstance().getLocalThemeList() != null)
            if (!ThemePrefs.getInstance().getLocalThemeList().contains(String.valueOf(currentTheme.getThemeId()))) {
                ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory()
                        + File.separator + "resources" + File.separator + "customTheme" + File.separator + setThemeView.getThemeId()));
                ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory()
                        + File.separator + "resources" + File.separator + "themeContent" + File.separator + setThemeView.getThemeId()));
            }
        resetThemeView();
    }

    @Override
    public void onStoragePermissionRequested() {
        requestStoragePermission();
        ThemeEvents.logAddMoreOnTheme();
    }

    @Override
    public void onThemeItemClicked(ThemeModel themeModel, Map<String, String> themeURLs, int themeCategoryId) {
        try {
            Theme theme = ThemeModel.toTheme(themeModel);
            theme.themeCategoryIdForEvent = themeCategoryId;
            theme.brandIdForEvent = themeModel.brandCampaignId;
            boolean canDownloadThemeContent = (theme.getSoundEffects() != null)
                    || (theme.getAnimationEffects() != null) || (themeURLs != null && themeURLs.size() > 0);
            if (canDownloadThemeContent) {
                ThemeDownloader.getInstance().download(theme, themeURLs, this);
            } else {
                ThemeIconManager.getInstance().setTemporaryTheme(context, theme);
                showThemePreview(theme);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the visible category rows and asks each row's inner adapter to refresh badges (server
     * themes) or report impressions (local themes). It is called after scrolling past the
     * threshold and in onPause.
     */
    void refreshVisibleAdapters() {
        if (parentRecycler == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) parentRecycler.getLayoutManager();
        if (layoutManager == null) return;

        // When nothing is visible, both positions are -1. A holder that is null or not a category
        // row is skipped by the instanceof check.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder =
                    parentRecycler.findViewHolderForAdapterPosition(i);

            if (holder instanceof ThemeCategoryAdapter.CategoryViewHolder) {

                ThemeCategoryAdapter.CategoryViewHolder categoryHolder =
                        (ThemeCategoryAdapter.CategoryViewHolder) holder;

                RecyclerView child = categoryHolder.themesRecycler;

                RecyclerView.Adapter adapter = child.getAdapter();

                if (adapter instanceof ServerThemeAdapter) {
                    ((ServerThemeAdapter) adapter).refreshVisibleBadges();
                }
                // The last local adapter seen is kept in childAdapter so that onDestroy can
                // dispose it.
                if (adapter instanceof LocalThemeAdapter) {
                    this.childAdapter = (LocalThemeAdapter) adapter;
                    childAdapter.reportVisibleThemes();
                }
            }
        }
    }

    @Override
    public void onThemeCategoryClicked(ThemeModel themeModel) {
        Theme theme = ThemeModel.toTheme(themeModel);
        theme.brandIdForEvent = themeModel.brandCampaignId;
        theme.themeCategoryIdForEvent = -1;
        ThemeIconManager.getInstance().setTemporaryTheme(context, theme);
        showThemePreview(theme);
        ThemeEvents.trackThemeModelImpression(themeModel);
    }

    /**
     * Reads the theme's feature subscriptions into CricketPrefs. A cricket identifier turns the
     * bar on, and a team id is stored for any subscription that has an identifier.
     */
    public void subscribeThemeFeatures(Theme theme) {
        if (theme.getFeatureSubscriptions() != null) {
            FeatureSubscription[] featureSubscriptions = theme.getFeatureSubscriptions();
            for (int i = 0; i < featureSubscriptions.length; i++) {
                if (featureSubscriptions[i].getIdentifier() != null) {
                    if (FeatureSubscription.CRICKET.equals(featureSubscriptions[i].getIdentifier())) {
                        CricketPrefs.getInstance().setBarEnabled(true);
                        CricketPrefs.getInstance().apply();
                    }

                    if (featureSubscriptions[i].teamId != null) {
                        CricketPrefs.getInstance().setSubscriptionTeamId(featureSubscriptions[i].teamId);
                    }
                }
            }
            CricketPrefs.getInstance().setBarEnabled(true);
            CricketPrefs.getInstance().apply();
        }
    }

    @Override
    public void onThemeDownloaded(final Theme theme) {
        ThemeIconManager.getInstance().setTemporaryTheme(context, theme);
        showThemePreview(theme);
    }

    @Override
    public void onCustomImagePicked(String imageId, String imagePath) {
        applyCustomTheme(imageId, imagePath, -1.0F);
    }

    @Override
    public void onThemeDownloadFailed(Theme theme, ANError anError) {
        Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
    }

    @Override
    public void onBackPressed() {
        if (themeAdapter.isSelectionMode()) {
            clearSelectedThemes(selectedIds);
            ThemeEvents.logBackToNotDelete(visitedIds);
            visitedIds.clear();
        } else {
            if (setThemeView.getVisibility() == View.VISIBLE) {
                resetThemeView();
            }
            AiUiPrefs.getInstance().setIsProgressBarRunningOnTheme(0);
            AiUiPrefs.getInstance().applyChanges();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and consumed by returning true. Every other key resets
        // the progress flag before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }

        AiUiPrefs.getInstance().setIsProgressBarRunningOnTheme(0);
        AiUiPrefs.getInstance().applyChanges();
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        refreshVisibleAdapters();
        ThemeEvents.flushImpressions();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String permission = PermissionsUtil.getExternalStoragePermissionName();

        switch (requestCode) {
            case 1000:
                // Only request 1000 is handled. The picker opens only when the first result is the
                // storage permission and was granted; otherwise a storage error toast is shown.
                if (permissions.length > 0 && permissions[0].equals(permission) && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Utils.showToastIfAllowed(this, getResources().getString(R.string.storage_permission_error));
                }
        }
    }

    @Override
    public void onThemeApplied(Theme theme) {
        saveAndApplyTheme(theme);
        subscribeThemeFeatures(theme);
        toolbar.setVisibility(View.VISIBLE);
        drawBehindStatusBarWithColor("#80000000");
        setupStatusBar();
        // Counts confirmed theme changes in ThemePrefs.
        ThemePrefs.getInstance().setThemeChangeCount(ThemePrefs.getInstance().getThemeChangeCount() + 1);
        ThemeEvents.logConfirmThemeChange(theme);
        if (ThemePrefs.getInstance().getLocalThemeList() != null) {
            // The applied theme's id joins the saved local theme list, which
            // hideKeyboardBindedContainer checks before deleting content.
            ThemePrefs.getInstance().getLocalThemeList().add(String.valueOf(theme.getThemeId()));
            ThemePrefs.getInstance().setLocalThemeList(ThemePrefs.getInstance().getLocalThemeList());
        }
        ThemePrefs.getInstance().applyEdits();
        if (ThemeIconManager.getInstance() != null) {
            // lastTheme is read right after the save starts, so it holds whatever ThemeIconManager
            // returns at that moment.
            lastTheme = ThemeIconManager.getInstance().getTheme();
        }
    }


    /**
     * Lays the content out behind a tinted status bar. The hex string is in #AARRGGBB form, so
     * #80000000 is black at about 50 percent opacity.
     */
    private void drawBehindStatusBarWithColor(String hex) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor(hex));
    }

    @Override
    public void resetThemeView() {
        ThemePrefs.getInstance().clearTemporaryTheme();
        ThemeIconManager.getInstance().loadCurrentTheme(context);
        setThemeView.setVisibility(View.GONE);
        hideKeyboard(editText);
        toolbar.setVisibility(View.VISIBLE);
        drawBehindStatusBarWithColor("#80000000");
        setupStatusBar();
        // Live theme get mode is switched off on every reset.
        AiUiPrefs.getInstance().setLiveThemeGetMode(false);
        AiUiPrefs.getInstance().applyChanges();
        lastTheme = ThemeIconManager.getInstance().getTheme();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the themes screen as viewed each time it resumes.
        AiUiPrefs.getInstance().setKbThemeViewed(true);
        AiUiPrefs.getInstance().applyChanges();
    }


    @Override
    protected void onStop() {
        // Every stop resets the preview, so a theme previewed before leaving is not shown again on
        // return.
        super.onStop();
        resetThemeView();
    }


    /**
     * Focuses the test field and raises the keyboard implicitly. It stops any live cricket or
     * football score card so the preview is not covered, then shows the theme's selection prompt
     * when it has one.
     */
    private void showSelectionPrompt(View editText, Theme theme) {
        if (editText.requestFocus()) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        SelectionPromptDetails selectionPromptDetails = theme.getSelectionPromptDetails();

        if (CricketScoreManager.isActive()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }
        if (FootballLiveScore.exists()) {
            KeyboardSwitcher.getInstance().stopFootballScoreCard(true);
        }


        // Showing a prompt also marks the theme as acknowledged in CricketPrefs; themes without
        // details hide the prompt view.
        if (selectionPromptDetails != null) {
            CricketPrefs.getInstance().setThemeAcknowledged();
            selectionPromptView.setVisibility(View.VISIBLE);
            selectionPromptView.setSelectionPromptDetails(selectionPromptDetails);
        } else {
            selectionPromptView.setVisibility(View.GONE);
        }


    }

    /**
     * Enters selection mode on a bus event; clearSelectedThemes reverses both steps.
     */
    private void showDoneButton() {
        doneButton.setVisibility(View.VISIBLE);
        themeAdapter.setSelectionMode(true);
    }
}
