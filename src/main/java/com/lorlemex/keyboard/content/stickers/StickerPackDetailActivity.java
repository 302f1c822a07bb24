/*
 * Shows one sticker pack's stickers in a grid and lets the user share or download the pack.
 * onCreate reads the pack and image URLs from intent extras, fetches the full pack through GifApi
 * when the device is online, and subscribes to the app event bus so that EmojiRowEvents for this
 * pack id update the adapter's download status. A download starts at the adapter's
 * onDownloadClick, goes through FileDownloader into PackDownloadCallback, and ends in
 * onPackDownloaded or onPackDownloadFailed. A finished download is saved through StickerPackDao on
 * an io thread, and each stage posts an EmojiRowEvent carrying the new status and the banner
 * position. onDestroy releases the event-bus subscription and the pack request, which are held in
 * disposables.
 */
package com.lorlemex.keyboard.content.stickers;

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
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import app.prefs.AppPrefs;
import com.lorlemex.keyboard.content.gifs.FileDownloader;
import com.lorlemex.keyboard.content.stickers.adapter.StickerAdapter;
import com.lorlemex.keyboard.content.gifs.adapter.DownloadStatus;
import com.lorlemex.keyboard.content.stickers.model.StickerPackEntity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;
import com.lorlemex.keyboard.custom.CustomKeyboardErrorView;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;
import com.lorlemex.keyboard.content.stickers.model.StickerPackDao;
import com.lorlemex.keyboard.emojirow.EmojiRowEvent;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import app.gifs.GifApi;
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

public class StickerPackDetailActivity extends BaseActivity implements StickerAdapter.StickerAdapterListener {

    /**
     * Intent extra keys; callers must put their values under these names for onCreate to find
     * them.
     */
    public static String EXTRA_STICKER_CATEGORY = "mCurrentApiStickerCategory";
    public static String EXTRA_IMAGE = "currentImage";
    public static String EXTRA_BANNER_STATUS = "currentBannerDownloadingStatus";
    public static String EXTRA_BANNER_POSITION = "currentBannerPosition";
    public static String EXTRA_API_PNG = "currentApiStickerInPng";
    public static String EXTRA_PUSH_SOURCE = "pushSource";

    private CommonEmptyRecyclerView stickersRecyclerView;
    private StickerAdapter stickerAdapter = new StickerAdapter();
    private ImageView shareIcon;
    /**
     * Passed to the pack request; downloadStickerPack does nothing while it is null.
     */
    private String deviceId;
    /**
     * Read from EXTRA_IMAGE. It is the image loaded for sharing, it is passed to the adapter, and
     * it is stored as the saved pack's image URL.
     */
    private String imageUri;
    /**
     * Source URL of the PNG file that a download fetches.
     */
    private String pngUrl;
    /**
     * Stays 0 when no pack extra is present. It is used for the request, for matching bus events
     * and for analytics.
     */
    private int packId;
    private ThemedProgressBar progressBar;
    private CustomKeyboardErrorView errorView;
    /**
     * -1 when the extra is absent; it is echoed unchanged in every EmojiRowEvent this screen
     * posts.
     */
    private int bannerPosition;
    /**
     * The pack from the intent, not the one fetched from the server. Downloading, back navigation
     * and the share text all read it.
     */
    private StickerPack stickerPack;
    /**
     * Holds the bus subscription and the pack request so that onDestroy can cancel them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_detail);

        shareIcon = findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.GONE);

        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.sticker_store));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceId = AppUtils.getDeviceId(this);
        stickerAdapter.setListener(this);

        Intent intent = getIntent();
        // All setup, including the view lookups, happens only when an intent is present.
        if (intent != null) {
            stickerPack = intent.getParcelableExtra(EXTRA_STICKER_CATEGORY);
            imageUri = intent.getStringExtra(EXTRA_IMAGE);
            pngUrl = intent.getStringExtra(EXTRA_API_PNG);
            // The adapter starts with the download status the caller passed, or NOT_DOWNLOADED
            // when none was given.
            int status = intent.getIntExtra(EXTRA_BANNER_STATUS, DownloadStatus.NOT_DOWNLOADED);
            bannerPosition = intent.getIntExtra(EXTRA_BANNER_POSITION, -1);
            stickerAdapter.setDownloadStatus(status);
            if (stickerPack != null) {
                packId = stickerPack.getId();
            }
            stickersRecyclerView = (CommonEmptyRecyclerView) findViewById(R.id.stickers_detail_recyclerview);
            progressBar = findViewById(R.id.sticker_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            errorView = findViewById(R.id.error_view);
            errorView.setVisibility(View.GONE);
            // When offline, no request is made and the error view is shown. The share icon stays
            // hidden because only a successful load makes it visible.
            if (NetworkUtils.isConnected(StickerPackDetailActivity.this)) {
                loadStickerPack();
            } else {
                showErrorState();
                shareIcon.setVisibility(View.GONE);
            }
            // Events come from any poster, including this activity, so the DOWNLOADING event
            // posted by onDownloadClick also reaches this adapter through here. Only
            // EmojiRowEvents whose pack id matches packId change the status.
            disposables.add(BobbleApp.getInstance().getEventBus().toObservable().subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    if (o instanceof EmojiRowEvent) {
                        EmojiRowEvent event = (EmojiRowEvent) o;
                        if (event != null && event.getPackId() == packId) {
                            int type = event.getStatus();
                            stickerAdapter.setDownloadStatus(type);
                        }
                    }
                }
            }));

            GifAnalytics.logStickerPackViewed((long) packId);

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isClickAllowed()) {
                        return;
                    }
                    // Sharing continues asynchronously once the bitmap is loaded. The share
                    // analytics event is logged right away, whether or not the share later
                    // succeeds.
                    loadBitmapForSharing(Uri.parse(imageUri));
                    JSONObject config = new JSONObject();
                    try {
                        config.put("pack", packId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GifAnalytics.logPackShared(Integer.valueOf(packId));
                }
            });
        }
    }

    public void loadBitmapForSharing(Uri url) {
        // Loads the image only when AppUtils reports the context as valid. Only onResourceReady
        // leads to sharing, so a failed load shares nothing.
        if (AppUtils.isContextValid(StickerPackDetailActivity.this)) {
            Glide.with(StickerPackDetailActivity.this).asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            shareStickerPack(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

        }
    }

    private void shareStickerPack(Bitmap bitmap) {
        // AppUtils.getBitmapUri runs inside the Callable. The chooser opens only on success, with
        // read permission granted on the returned Uri. Failures are logged and shown as a toast.
        Single.fromCallable(new Callable() {
            @Override
            public Object call() {
                return getSharedUri();
            }

            public Uri getSharedUri() {
                Uri uri = AppUtils.getBitmapUri(StickerPackDetailActivity.this, bitmap);
                return uri;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Object o) {
                shareUri((Uri) o);
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.logException(e);
                Toast.makeText(StickerPackDetailActivity.this, "" + getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
            }

            public void shareUri(Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The share text joins the pack name with the Play Store URL held in AppPrefs.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found some awesome stickers for you. They're called " + stickerPack.getName() + ". Download #MintKeyboard from " + AppPrefs.getInstance().getPlayStoreUrl());
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Pack"));
            }
        });
    }

    private void loadStickerPack() {
        // The request runs on the io scheduler and delivers on the main thread. Adding the
        // disposable in onSubscribe lets onDestroy cancel a request that is still running.
        GifApi.INSTANCE.getStickerPack(packId, deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(StickerPack stickerPack) {
                showPack(stickerPack);
            }

            public void showPack(StickerPack stickerPack) {
                // Called for every successful response, including a null pack. In that case the
                // progress bar stays visible and the share icon stays hidden.
                AppUtils.onRequestSuccess();
                if (stickerPack != null) {

                    List<StickerPack2> placeholderList = stickerPack.getStickers();

                    int count = placeholderList.size();
                    // Pad the list so the last grid row is complete
                    int placeholdersNeeded = 3 - count % 3;
                    for (int i = 0; i < placeholdersNeeded && placeholdersNeeded != 3; i++) {
                        placeholderList.add(new StickerPack2());
                    }
                    // The adapter receives the padded list, the pack from the intent and the real
                    // sticker count from before padding.
                    stickerAdapter.setData(placeholderList, StickerPackDetailActivity.this,
                            StickerPackDetailActivity.this.stickerPack, imageUri, count);
                    // The grid is sized with the padded count, so placeholders sit in three-wide
                    // cells.
                    setupGridLayout(stickersRecyclerView, placeholderList.size());
                    stickersRecyclerView.setAdapter(stickerAdapter);

                    progressBar.setVisibility(View.GONE);
                    shareIcon.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onError(Throwable e) {
                showErrorState();
                AppUtils.logException(e);
            }
        });
    }

    /**
     * Sets up a 9-span grid. Position 0 takes the full row, positions 1 to StickersCount take 3
     * spans each (three per row), and any position after that takes the full row. With
     * StickersCount 9, positions 1 to 9 form three rows and position 10 spans the whole width.
     */
    private void setupGridLayout(final RecyclerView recyclerView, final int StickersCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(StickerPackDetailActivity.this, 9);
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return 9;
                        } else if (StickersCount + 1 <= position) {
                            return 9;
                        } else {
                            return 3;
                        }
                    }
                }
        );
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showErrorState() {
        // Hides the subtitle and request button inside the error layout, along with the progress
        // bar, and shows the error view.
        TextView errorSubtitle = findViewById(R.id.error_sub_title);
        Button btnRequestLauncher = (Button) findViewById(R.id.btn_request_for);
        btnRequestLauncher.setVisibility(View.GONE);
        errorSubtitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears and then disposes the container, which cancels the bus subscription and any
            // pending pack request; an exception here is only printed.
            disposables.clear();
            disposables.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////StickerAdapter Listeners.

    @Override
    public void onDownloadClick() {
        // The config JSON carrying the pack id is logged as the event payload. The DOWNLOADING
        // event is posted before the download starts, and stickerPack must be non-null here.
        JSONObject config = new JSONObject();
        try {
            config.put("pack", packId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("share", "clicked_sticker_on_sticker_pack_detail", "", "sticker_pack_detail", 1, config.toString());
        BobbleApp.getInstance().getEventBus().post(new EmojiRowEvent(true, stickerPack.getId(), DownloadStatus.DOWNLOADING, bannerPosition));
        downloadStickerPack(stickerPack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells listeners the adapter's current download status. This runs only on system back,
        // because the toolbar back button calls finish directly.
        BobbleApp.getInstance().getEventBus().post(new EmojiRowEvent(true, stickerPack.getId(), stickerAdapter.getDownloadStatus(), bannerPosition));
    }


    ////Downloading ///

    private void downloadStickerPack(StickerPack stickerPack) {

        // When deviceId is null, no download starts and no further event is posted.
        if (deviceId != null) {
            // Downloads pngUrl with folder "sticker_pack", the pack id as file name and extension
            // "png". onPackDownloaded rebuilds the file path from these same parts.
            new FileDownloader(StickerPackDetailActivity.this, pngUrl, "sticker_pack", "png").setFileName(stickerPack.getId().toString())
                    .build()
                    .startDownload(new PackDownloadCallback(StickerPackDetailActivity.this, stickerPack));
        }
    }

    public void onPackDownloaded(StickerPack stickerPack) {
        // For pack id 42 the path becomes <filesDir>/sticker_pack/42.png.
        String stickerPackPngFilePath = getFilesDir() + File.separator + "sticker_pack"
                + File.separator + stickerPack.getId().toString() + ".png";
        savePackToDatabase(stickerPack, stickerPackPngFilePath);
    }

    public void onPackDownloadFailed(StickerPack stickerPack) {
        // The FAILED event uses the callback's pack id, while the analytics payload reads the id
        // from the activity's stickerPack field.
        BobbleApp.getInstance().getEventBus().post(new EmojiRowEvent(true, stickerPack.getId(), DownloadStatus.FAILED, bannerPosition));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack_downloaded", this.stickerPack.getId());
            KeyboardEventLogger.getInstance().logEvent("setting", AnalyticsKeys.PACK_DOWNLOAD_EVENT, "", AnalyticsKeys.SCREEN_PACK_DETAIL, AnalyticsKeys.DOWNLOAD_FAILED, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending download does not keep the activity
     * reachable. Callbacks that arrive after the activity is collected are dropped.
     */
    private static class PackDownloadCallback implements DownloadListener {
        private WeakReference<StickerPackDetailActivity> activityRef;
        private StickerPack pack;

        public PackDownloadCallback(StickerPackDetailActivity activity, StickerPack stickerPack) {
            activityRef = new WeakReference<>(activity);
            this.pack = stickerPack;
        }

        @Override
        public void onDownloadComplete() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onPackDownloaded(pack);

        }

        @Override
        public void onError(ANError anError) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onPackDownloadFailed(pack);
        }
    }

    private void savePackToDatabase(final StickerPack stickerPack, String stickerPackPngFilePath) {
        final String filePath = stickerPackPngFilePath;
        // Builds and inserts the entity on the io scheduler; the results are handled on the main
        // thread.
        Single.fromCallable(new Callable() {
            @Override
            public Object call() {
                return buildEntity();
            }

            public StickerPackEntity buildEntity() {
                StickerPackEntity packEntity = new StickerPackEntity();
                packEntity.setId(stickerPack.getId());
                packEntity.setIconPath(filePath);
                packEntity.setDescription(stickerPack.getDescription());
                packEntity.setImageUrl(imageUri);
                packEntity.setName(stickerPack.getName());
                // A newly saved pack starts visible and not yet synced.
                packEntity.setHidden(false);
                packEntity.setSynced(false);
                StickerPackDao.getInstance().insert(packEntity);

                return packEntity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Object o) {
                onSaved((StickerPackEntity) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed save posts FAILED with false as the event's first flag, unlike the
                // download-failure path, then logs the failure and shows a toast.
                BobbleApp.getInstance().getEventBus().post(new EmojiRowEvent(false, stickerPack.getId(), DownloadStatus.FAILED, bannerPosition));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                    KeyboardEventLogger.getInstance().logEvent("setting", AnalyticsKeys.PACK_DOWNLOAD_EVENT, "", AnalyticsKeys.SCREEN_PACK_DETAIL, AnalyticsKeys.DOWNLOAD_FAILED, jsonObject.toString());

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(StickerPackDetailActivity.this, "" + getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
            }

            public void onSaved(StickerPackEntity o) {
                // A successful save is the point at which DOWNLOADED is posted, which also updates
                // this screen's adapter through the bus subscription.
                BobbleApp.getInstance().getEventBus().post(new EmojiRowEvent(true, stickerPack.getId(), DownloadStatus.DOWNLOADED, bannerPosition));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                    KeyboardEventLogger.getInstance().logEvent("setting", AnalyticsKeys.PACK_DOWNLOAD_EVENT, "", AnalyticsKeys.SCREEN_PACK_DETAIL, AnalyticsKeys.DOWNLOAD_SUCCESS, jsonObject.toString());

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logged every time the activity stops, including when it goes to the background, not only
        // when it finishes.
        GifAnalytics.logPackDetailClosed(packId);
    }
}
