/*
 * Screen for a single GIF pack. It receives the pack, its banner image and its download state
 * through intent extras, then fetches the pack's GIFs and shows them in a three-column grid.
 * Downloading writes the pack's PNG under the app's files directory, then records a GifPackEntity
 * in the Room database. Download status moves through GifPackEvent messages on the app-wide event
 * bus: this activity both posts them and listens for ones with its pack id, which is how the
 * adapter's status changes. The fetch and the bus subscription are collected in one
 * CompositeDisposable that onDestroy disposes. Sharing loads the banner as a bitmap, turns it into
 * a content Uri and opens the system chooser.
 */
package com.lorlemex.keyboard.content.gifs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.content.gifs.adapter.DownloadStatus;
import com.lorlemex.keyboard.content.gifs.adapter.GifPackAdapter;
import com.lorlemex.keyboard.content.gifs.model.GifPackEntity;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.custom.CustomKeyboardErrorView;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.GifPackEvent;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.themes.data.network.GifPackApi;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import app.prefs.ContentPrefs;
import app.util3.AnalyticsKeys;
import app.util3.AppUtils;
import app.util3.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class GifPackDetailActivity extends BaseActivity implements GifPackAdapter.GifPackAdapterListener {

    /**
     * Created with the field so onCreate can set its listener and initial download status before
     * any data arrives. The bus subscription also updates its status later.
     */
    private GifPackAdapter adapter = new GifPackAdapter();
    private GifPack gifPack;
    private String imageUri;
    private String gifCategory;

    private CommonEmptyRecyclerView stickersRecyclerView;
    private ThemedProgressBar progressBar;
    private CustomKeyboardErrorView errorView;
    private String apiGifPng;

    /**
     * Intent extra keys. The value under KEY_API_GIF_CATEGORY is read as the GifPack parcelable,
     * not a category string.
     */
    public static String KEY_API_GIF_CATEGORY = "mCurrentApiGifCategory";
    public static String KEY_IMAGE = "currentImage";
    public static String KEY_BANNER_STATUS = "currentBannerDownloadingStatus";
    public static String KEY_API_GIF_PNG = "currentApiGifInPng";
    public static String KEY_BANNER_POSITION = "currentBannerPosition";
    private ImageView shareIcon;
    /**
     * Read from the intent, defaulting to -1, and sent unchanged in every GifPackEvent posted from
     * this screen.
     */
    private int bannerPosition;
    private CompositeDisposable disposables = new CompositeDisposable();

    private int packId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_detail);
        shareIcon = findViewById(R.id.share_icon);
        // Stays hidden until loadPackDetails succeeds, so sharing is offered only once the pack's
        // GIFs have loaded.
        shareIcon.setVisibility(View.GONE);
        final TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.gif_store));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A null category makes downloadPack report failure instead of starting a download.
        gifCategory = ContentPrefs.getInstance().getGifCategory();
        adapter.setListener(this);

        Intent intent = getIntent();
        if (intent != null){
            gifPack = intent.getParcelableExtra(KEY_API_GIF_CATEGORY);
            imageUri = intent.getStringExtra(KEY_IMAGE);
            apiGifPng = intent.getStringExtra(KEY_API_GIF_PNG);
            int bannerStatus = intent.getIntExtra(KEY_BANNER_STATUS, DownloadStatus.NOT_DOWNLOADED);
            bannerPosition = intent.getIntExtra(KEY_BANNER_POSITION, -1);
            adapter.setDownloadStatus(bannerStatus);

            // Everything below relies on the GifPack extra being present; packId is the key for
            // the fetch, analytics and the bus filter.
            packId = gifPack.getId();
            stickersRecyclerView = findViewById(R.id.stickers_detail_recyclerview);
            progressBar = (ThemedProgressBar) findViewById(R.id.sticker_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            errorView = (CustomKeyboardErrorView) findViewById(R.id.error_view);
            errorView.setVisibility(View.GONE);
            // When offline, nothing is requested and no retry path starts here. The error view
            // remains until the screen is reopened.
            if (NetworkUtils.isConnected(this)) {
                loadPackDetails();
            } else {
                showErrorView();
                shareIcon.setVisibility(View.GONE);
            }
            GifAnalytics.logPackViewed(packId);
        }
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                loadBannerBitmap(Uri.parse(imageUri));
                GifAnalytics.logPackShared(packId);
            }
        });

        // Every bus message reaches this consumer. Only GifPackEvents for this pack update the
        // adapter, including the ones this activity posts itself from onDownloadClicked and
        // savePackToDb. The adapter's button state therefore changes through this path rather than
        // through direct calls.
        disposables.add(BobbleApp.getInstance().getEventBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof GifPackEvent) {
                    GifPackEvent packEvent = ((GifPackEvent) o);
                    if (packEvent != null) {
                        int pack = packEvent.getPackId();
                        if (pack == packId && adapter != null) {
                            adapter.setDownloadStatus(packEvent.getStatus());
                        }
                    }
                }
            }
        }));
    }

    /**
     * Fetches on the io scheduler and handles the result on the main thread. The Disposable joins
     * the shared composite, so leaving the screen cancels a request still in flight.
     */
    private void loadPackDetails() {
        GifPackApi.getInstance().getGifPack(packId, gifCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GifPack>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(GifPack gifPack) {
                        AppUtils.onRequestSuccess();
                        if (gifPack != null) {
                            List<Gif> stickers = gifPack.getGifs();
                            int actualStickerCount = stickers.size();
                            // pad the list so the last row of three is full
                            int missing = 3 - (actualStickerCount % 3);
                            for (int count = 0; count < missing && missing != 3 ; count++) {
                                stickers.add(new Gif());
                            }

                            // actualStickerCount is the size before padding, which lets the
                            // adapter separate real items from the blank Gif fillers. The grid is
                            // sized with the padded count.
                            adapter.setData(stickers, GifPackDetailActivity.this, GifPackDetailActivity.this.gifPack,imageUri,actualStickerCount);
                            setupGridLayout(stickersRecyclerView, stickers.size());
                            stickersRecyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            shareIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                        AppUtils.logException(e);
                    }
                });
    }

    /**
     * Uses nine spans. Adapter position 0 and every position at or past itemCount + 1 take the
     * full width, while positions 1 through itemCount take 3 spans each. With itemCount 9,
     * positions 1–9 form three rows of three and position 10 spans the full row. Because of the
     * padding in loadPackDetails, itemCount is a multiple of 3, so no row is left partly filled.
     */
    private void setupGridLayout(RecyclerView recyclerView, final int itemCount) {

        GridLayoutManager manager = new GridLayoutManager(this, 9);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 9;
                } else if ((itemCount + 1) <= position){
                    return 9;
                }else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Returns silently when AppUtils says the activity context can no longer be used. Otherwise
     * Glide decodes the banner as a Bitmap, and onResourceReady passes it on to be written out and
     * shared. Clearing the load does nothing.
     */
    public void loadBannerBitmap(Uri uri) {
        if (!AppUtils.isContextValid(this)) {
            return;
        }
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Turning the bitmap into a Uri runs on the io scheduler, and the share intent starts on the
     * main thread. On failure the exception is logged and the user sees a generic error toast.
     */
    private void shareBitmap(Bitmap bitmap) {
        Single.fromCallable(new Callable() {
            @Override
            public Object call() {
                return AppUtils.getBitmapUri(GifPackDetailActivity.this, bitmap);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        shareUri(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logException(e);
                        Toast.makeText(GifPackDetailActivity.this, "" + getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The chooser message uses the intent's pack name and the invite link from the SDK's app
     * controller.
     */
    private void shareUri(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String message = "Hey, I found some awesome gifs for you. They're called " +
                gifPack.getName() +
                ". Download #MintKeyboard from " +
                BobbleCoreSDK.INSTANCE.getAppController().getAppInviteLink();
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Grants the receiving app read access to the content Uri; without it the target cannot
        // open the stream.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Pack"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Hides the error view's subtitle and request button, leaving only its main content, and hides
     * the spinner.
     */
    private void showErrorView() {
        TextView subTitle = findViewById(R.id.error_sub_title);
        Button request =  findViewById(R.id.btn_request_for);
        request.setVisibility(View.GONE);
        subTitle.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Disposing the composite ends the pack fetch, if still running, and the event bus
            // subscription, so neither can call back into this finished activity.
            disposables.clear();
            disposables.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadClicked() {
        JSONObject downloadStart = new JSONObject();
        try {
            downloadStart.put("pack", packId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, gifPack.getId(), DownloadStatus.DOWNLOADING, bannerPosition));
        downloadPack(gifPack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the adapter's current status for this pack and banner position when the user
        // leaves with the back key.
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, gifPack.getId(), adapter.getDownloadStatus(), bannerPosition));
    }

    private void downloadPack(GifPack pack) {
        // The file is named after the pack id with a png extension inside the gif_pack folder. The
        // result arrives through a WeakDownloadListener. A null category goes straight to the
        // failure path.
        if (gifCategory != null) {
            new FileDownloader(this, apiGifPng, "gif_pack", "png")
                    .setFileName(pack.getId().toString())
                    .build()
                    .startDownload(new WeakDownloadListener(this, pack));
        } else {
            onPackDownloadFailed(pack);
        }
    }

    public void onPackDownloaded(GifPack pack) {
        // Rebuilds the download target from the same folder name, id and extension passed to
        // FileDownloader in downloadPack. Changing either place means changing both.
        String packLocalPath = getFilesDir() + File.separator + "gif_pack" + File.separator + pack.getId().toString() + ".png";
        savePackToDb(pack, packLocalPath);
        JSONObject downloadStart = new JSONObject();
        try {
            downloadStart.put("pack_downloaded", pack.getId());
            KeyboardEventLogger.getInstance().logEvent("setting", AnalyticsKeys.GIF_STORE_SCREEN, "", AnalyticsKeys.PACK_DOWNLOAD_EVENT, AnalyticsKeys.DOWNLOAD_SUCCESS, downloadStart.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPackDownloadFailed(GifPack pack) {
        // Broadcasts FAILED, which resets the adapter through the bus subscription, then logs a
        // failure analytics event with the pack id.
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, pack.getId(), DownloadStatus.FAILED, bannerPosition));

        JSONObject downloadStart = new JSONObject();
        try {
            downloadStart.put("pack_downloaded", pack.getId());
            KeyboardEventLogger.getInstance().logEvent("setting", AnalyticsKeys.GIF_STORE_SCREEN, "", AnalyticsKeys.PACK_DOWNLOAD_EVENT, AnalyticsKeys.DOWNLOAD_FAILED, downloadStart.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entity is built and inserted on the io scheduler. DOWNLOADED is posted only after the
     * insert returns, so bus listeners never see a pack as downloaded before its database row
     * exists.
     */
    private void savePackToDb(final GifPack pack, final String path) {
        Single.fromCallable(new Callable<GifPackEntity>() {
            @Override
            public GifPackEntity call() {
                GifPackEntity entity = new GifPackEntity();
                entity.setId(pack.getId());
                entity.setPath(path);
                entity.setDescription(pack.getDescription());
                entity.setImageUri(imageUri);
                entity.setName(pack.getName());
                entity.setDeleted(false);
                AppDatabase.getInstance().gifPackDao().insert(entity);
                return entity;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GifPackEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GifPackEntity entity) {
                        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, pack.getId(), DownloadStatus.DOWNLOADED, bannerPosition));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An insert failure posts FAILED with the first flag false, unlike every
                        // other event sent from this screen, and shows the error toast.
                        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(false, pack.getId(), DownloadStatus.FAILED, bannerPosition));
                        Toast.makeText(GifPackDetailActivity.this, "" + getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so leaving the screen for the share chooser also logs the pack as
        // closed.
        GifAnalytics.logPackClosed(packId);
    }

    /**
     * Static, and holds the activity only weakly, so an unfinished network download does not keep
     * a destroyed activity in memory. If the activity has already been collected, the result is
     * dropped and no event or database write follows.
     */
    private static class WeakDownloadListener implements DownloadListener {
        private WeakReference<GifPackDetailActivity> activityRef;
        private GifPack pack;

        public WeakDownloadListener(GifPackDetailActivity activity,GifPack pack) {
            activityRef = new WeakReference<>(activity);
            this.pack = pack;
        }

        @Override
        public void onDownloadComplete() {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onPackDownloaded(pack);
            }
        }

        @Override
        public void onError(ANError error) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onPackDownloadFailed(pack);
            }
        }
    }
}
