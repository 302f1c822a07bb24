/*
 * Fills a grid of sticker thumbnails for a keyword and turns a tap into a shared image file. Until
 * updateStickers runs, four cells show an animated placeholder. After that, each cell loads a
 * tiny-or-medium image URL, or, for stickers whose custom text details carry a tiny image, a
 * preview rendered off the main thread by StickerImageFetcher. Attach and detach callbacks keep
 * attachedPositions and pendingRequests current, so preview results are drawn only into visible
 * cells. A tap gets the bitmap, may add a watermark and white background, saves it, shares it
 * through a FileProvider URI and logs the share.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;
import com.lorlemex.keyboard.model.DefaultStickerWatermarkDetails;
import com.lorlemex.keyboard.model.Position;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import analytics.FontEvents;
import executors.AppExecutors;
import app.language.ActiveLayouts;
import app.prefs.StickerPrefs;
import app.stickers.StickerImageFetcher;
import app.util3.AppUtils;
import app.util3.BitmapUtils2;
import app.util3.FileUtils;
import app.util3.StorageUtils;
import app.util3.Utils;

/**
 * Positions index stickers and suggestions together, so the two lists are expected to line up item
 * by item.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StickerPack2> stickers = new ArrayList<>();
    /**
     * Shuffled once per adapter, and a cell's colour is the entry at its position modulo the list
     * size, e.g. with 5 colours position 7 uses index 2. The list stays empty if the resource read
     * fails.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * When empty, each cell uses its own suggestion as the keyword. It also decides whether a
     * share is logged with user or server origin.
     */
    private String keyword = "";
    /**
     * Set by addWatermark inside the share job and cleared once the share is logged, so it carries
     * the watermark source from the background work to onSuccess.
     */
    private String tag = null;
    /**
     * Runs preview rendering on the content-task executor, apart from the io pool that the share
     * work uses.
     */
    private final Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().getExecutors().forContentTasks());
    Context context;
    /**
     * Adapter positions whose views are currently attached; preview callbacks check it to choose
     * between drawing directly and asking for a rebind.
     */
    private Set<Integer> attachedPositions = new HashSet<>();
    private List<String> suggestions = new ArrayList<>();
    /**
     * True until updateStickers runs; while true the adapter reports four items and binds only the
     * GIF placeholder.
     */
    boolean loading = true;
    /**
     * Preview subscriptions keyed by position. One is stored when its position is not attached at
     * subscribe time, and it is disposed when that position detaches.
     */
    private ConcurrentHashMap<Integer, io.reactivex.disposables.Disposable> pendingRequests = new ConcurrentHashMap<>();

    /**
     * True when the current theme is not a light theme; used to pick the dark placeholder palette.
     */
    private boolean isDarkTheme() {
        return !ThemeIconManager.getInstance().getTheme().isLightTheme();
    }

    public StickerAdapter(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
        boolean isDarkTheme = isDarkTheme();
        // A failed resource read is only printed, and placeholderColors then keeps its empty
        // starting list.
        try {
            if (!isDarkTheme) {
                placeholderColors = Utils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            } else {
                placeholderColors = Utils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);

        loading = true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item, placeholder or sticker, uses the same layout and holder type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Renders a custom-text preview on scheduler and shows it on the main thread. imageView and
     * position are captured at bind time, and contextRef is checked before each Glide call so
     * nothing is drawn once the context is gone or cannot show UI.
     */
    private void loadStickerPreview(Context context, StickerPack2 sticker, AppCompatImageView imageView, int bgColor, int position, String originalKeyword) {

        WeakReference<Context> contextRef = new WeakReference<>(context);

        Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        StickerImageFetcher fetcher = new StickerImageFetcher(context, sticker, originalKeyword);
                        return fetcher.fetch(context);
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Only requests started for a position that is not attached are recorded,
                        // so a later detach of that position can dispose them.
                        try {
                            if (!attachedPositions.contains(position)) {
                                pendingRequests.put(position, d);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull String s) {
                        // An off-screen cell is not drawn into; notifyItemChanged makes the
                        // adapter bind that position afresh instead.
                        if (!attachedPositions.contains(position)) {
                            notifyItemChanged(position);
                        } else {
                            if (contextRef.get() != null && Utils.canShowUi(contextRef.get())) {
                                Glide.with(contextRef.get())
                                        .load(s)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                        .placeholder(new ColorDrawable(bgColor))
                                        .centerInside()
                                        .into(imageView);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Falls back to the sticker's own static image, only while the cell is
                        // attached: tiny before medium, and the primary set before the fallback
                        // set. url stays empty when no image is found.
                        String url = "";

                        if (attachedPositions.contains(position) && contextRef.get() != null) {
                            if (sticker.getPrimaryImages() != null) {
                                if (sticker.getPrimaryImages().getTinyImage() != null) {
                                    url = sticker.getPrimaryImages().getTinyImage().getUrl();
                                } else if (sticker.getPrimaryImages().getMediumImage() != null) {
                                    url = sticker.getPrimaryImages().getMediumImage().getUrl();
                                }
                            } else if (sticker.getFallbackImages() != null) {
                                if (sticker.getFallbackImages().getTinyImage() != null) {
                                    url = sticker.getFallbackImages().getTinyImage().getStickerUrl();
                                } else if (sticker.getFallbackImages().getMediumImage() != null) {
                                    url = sticker.getFallbackImages().getMediumImage().getUrl();
                                }
                            }

                            if (contextRef.get() != null && Utils.canShowUi(contextRef.get())) {
                                Glide.with(contextRef.get())
                                        .load(url)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                        .centerInside()
                                        .placeholder(new ColorDrawable(bgColor))
                                        .into(imageView);
                            }
                        }


                        // clear() disposes every job held in disposables, including share work
                        // started by loadImage and shareSticker.
                        disposables.clear();
                    }
                });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder && !loading) {
            // Keyword for this cell: the adapter keyword if set, else the suggestion at the same
            // index, else "Good Morning". E.g. an empty keyword with two suggestions gives
            // position 3 "Good Morning".
            String originalKeyword = keyword.isEmpty() ? (suggestions.size() > holder.getAdapterPosition() ? suggestions.get(holder.getAdapterPosition()) : "Good Morning") : keyword;

            StickerViewHolder stickerHolder = (StickerViewHolder) holder;
            StickerPack2 sticker = stickers.get(holder.getAdapterPosition());

            // Primary images take precedence over fallback images. Stickers with custom text
            // details use the plain image URL and others use the sticker URL, tiny before medium
            // in both cases.
            if (sticker.getPrimaryImages() != null) {
                String imageUrl = null;
                if (sticker.getCustomTextDetails() != null) {

                    if (sticker.getPrimaryImages().getTinyImage() != null) {
                        imageUrl = sticker.getPrimaryImages().getTinyImage().getUrl();
                    } else if (sticker.getPrimaryImages().getMediumImage() != null) {
                        imageUrl = sticker.getPrimaryImages().getMediumImage().getUrl();
                    }
                } else {
                    if (sticker.getPrimaryImages().getTinyImage() != null) {
                        imageUrl = sticker.getPrimaryImages().getTinyImage().getStickerUrl();
                    } else if (sticker.getPrimaryImages().getMediumImage() != null) {
                        imageUrl = sticker.getPrimaryImages().getMediumImage().getStickerUrl();
                    }
                }

                stickerHolder.stickerImage.setVisibility(View.VISIBLE);

                // The placeholder colour cycles through the shuffled palette by position.
                int bgColor = placeholderColors.get((int) (position % Long.valueOf(placeholderColors.size())));

                if (imageUrl != null && Utils.canShowUi(context)) {
                    // A custom-text sticker with a tiny custom image has its old image cleared and
                    // is then rendered by loadStickerPreview, so a recycled view does not show the
                    // previous sticker meanwhile. Every other case loads the URL directly, without
                    // disk caching.
                    if (sticker.getCustomTextDetails() != null) {
                        if (sticker.getCustomTextDetails() == null || sticker.getCustomTextDetails().getTinyImage() == null) {
                            Glide.with(context)
                                    .load(imageUrl)
                                    .centerInside()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .placeholder(new ColorDrawable(bgColor))
                                    .into(stickerHolder.stickerImage);
                        } else {
                            stickerHolder.stickerImage.setImageDrawable(null);
                            loadStickerPreview(context, sticker, stickerHolder.stickerImage, bgColor, stickerHolder.getAdapterPosition(), originalKeyword);
                        }
                    } else {
                        Glide.with(context)
                                .load(imageUrl)
                                .centerInside()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                .placeholder(new ColorDrawable(bgColor))
                                .into(stickerHolder.stickerImage);
                    }
                    stickerHolder.stickerImage.setContentDescription("Sticker " + context.getString(R.string.sticker_label));
                }

            } else if (sticker.getFallbackImages() != null) {
                String imageUrl = null;

                // Same URL selection as the primary branch, applied to the fallback image set.
                if (sticker.getCustomTextDetails() != null) {
                    if (sticker.getFallbackImages().getTinyImage() != null) {
                        imageUrl = sticker.getFallbackImages().getTinyImage().getUrl();
                    } else if (sticker.getFallbackImages().getMediumImage() != null) {
                        imageUrl = sticker.getFallbackImages().getMediumImage().getUrl();
                    }
                } else {
                    if (sticker.getFallbackImages().getTinyImage() != null) {
                        imageUrl = sticker.getFallbackImages().getTinyImage().getStickerUrl();
                    } else if (sticker.getFallbackImages().getMediumImage() != null) {
                        imageUrl = sticker.getFallbackImages().getMediumImage().getStickerUrl();
                    }
                }

                int bgColor = placeholderColors.get((int) (position % Long.valueOf(placeholderColors.size())));

                if (imageUrl != null && Utils.canShowUi(context)) {
                    if (sticker.getCustomTextDetails() != null) {
                        if (sticker.getCustomTextDetails() == null || sticker.getCustomTextDetails().getTinyImage() == null) {
                            Glide.with(context)
                                    .load(imageUrl)
                                    .centerInside()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .placeholder(new ColorDrawable(bgColor))
                                    .into(stickerHolder.stickerImage);
                        } else {
                            stickerHolder.stickerImage.setImageDrawable(null);
                            loadStickerPreview(context, sticker, stickerHolder.stickerImage, bgColor, stickerHolder.getAdapterPosition(), originalKeyword);
                        }
                    } else {
                        Glide.with(context)
                                .load(imageUrl)
                                .centerInside()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                .placeholder(new ColorDrawable(bgColor))
                                .into(stickerHolder.stickerImage);
                    }
                    stickerHolder.stickerImage.setContentDescription("Sticker " + context.getString(R.string.sticker_label));
                }
            }

            // The click handler captures this sticker and keyword, so a tap shares what was bound
            // here until the holder is bound again.
            String finalOriginalKeyword = originalKeyword;
            stickerHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSticker(sticker, finalOriginalKeyword);
                }
            });
        } else if (loading && holder instanceof StickerViewHolder) {
            StickerViewHolder stickerHolder = (StickerViewHolder) holder;

            if (Utils.canShowUi(context)) {
                Glide.with(context)
                        .asGif()
                        .load(R.drawable.gif_placeholder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .into(stickerHolder.stickerImage);
            }
        }
    }

    /**
     * Clears, then disposes, the decode and share jobs. After dispose, any job added to
     * disposables is disposed as soon as it is added, so later shares from this adapter do not
     * run. Also drops Glide's memory cache.
     */
    public void disposeDisposable() {
        try {
            disposables.clear();
            disposables.dispose();
            if (Utils.canShowUi(context)) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (!attachedPositions.contains(holder.getAdapterPosition())) {
                attachedPositions.add(holder.getAdapterPosition());
            }
            if (stickers.size() > holder.getAdapterPosition()) {
                if (holder.getAdapterPosition() >= 0 && stickers.get(holder.getAdapterPosition()) != null && stickers.get(holder.getAdapterPosition()).getId() != null) {
                    FontEvents.addViewedSticker(stickers.get(holder.getAdapterPosition()).getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Removes the position and disposes any pending preview for it, so a render for a cell
        // that scrolled away stops.
        super.onViewDetachedFromWindow(holder);
        try {
            if (attachedPositions.contains(holder.getAdapterPosition())) {
                attachedPositions.remove(holder.getAdapterPosition());
            }
            if (pendingRequests.containsKey(holder.getAdapterPosition())) {
                io.reactivex.disposables.Disposable d = pendingRequests.get(holder.getAdapterPosition());
                if (!d.isDisposed()) {
                    d.dispose();
                }
                pendingRequests.remove(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the sticker image view and the premium badge view found in item_font_sticker.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView stickerImage, premiumBadge;

        private StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_font);
            premiumBadge = itemView.findViewById(R.id.premiumIcon);
        }
    }

    /**
     * Acts only when Utils.isPreinstalledPackage holds for the app package. A custom-text sticker
     * is decoded from a local file whose path is built from the keyword and sticker id. Any other
     * sticker uses its remote sticker URL, tiny before medium. The haptic fires only when a path
     * was found.
     */
    private void sendSticker(StickerPack2 sticker, String originalKeyword) {
        if (!Utils.isPreinstalledPackage(app.util3.AppConstants.packageName)) {
            return;
        }
        if (sticker != null) {
            Utils.stickerFileExists(originalKeyword, sticker.getId() + "");
            String imagePath = null;
            boolean isContentResolver = false;
            if (sticker.getCustomTextDetails() != null) {
                imagePath = Utils.buildStickerFilePath(originalKeyword, sticker.getId() + "");
                isContentResolver = true;
            } else {
                if (sticker.getImages().getTinyImage() != null) {
                    imagePath = sticker.getImages().getTinyImage().getStickerUrl();
                } else if (sticker.getImages().getMediumImage() != null) {
                    imagePath = sticker.getImages().getMediumImage().getStickerUrl();
                }
            }

            loadImage(imagePath, isContentResolver, sticker, originalKeyword);

            if (imagePath != null) {
                Utils.performKeyboardHaptic();
            }
        }
    }

    /**
     * Four placeholder cells while loading, otherwise one cell per sticker.
     */
    @Override
    public int getItemCount() {
        if (loading) {
            return 4;
        } else {
            return stickers != null ? stickers.size() : 0;
        }
    }

    /**
     * Runs inside shareSticker's background job, because Glide's submit().get() blocks and must
     * not be called on the main thread. It draws on an ARGB_8888 copy so the input stays
     * unchanged. The input is returned when UI cannot be shown, when no watermark is obtained, or
     * when any step throws.
     */
    public Bitmap addWatermark(Context context, Bitmap originalBitmap, DefaultStickerWatermarkDetails details, String originalKeyWord) {
        try {
            if (!Utils.canShowUi(context)) {
                return originalBitmap;
            }

            Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(mutableBitmap);

            Bitmap watermark = null;

            // Watermark source, in order: the URL in details, then the image stored in
            // StickerPrefs, then the bundled logo drawable.
            if (details.getUrl() != null) {
                watermark = Glide.with(context)
                        .asBitmap()
                        .load(details.getUrl())
                        .submit()
                        .get();
            } else {

                if (StickerPrefs.getInstance().getStickerWatermarkPosition() != null) {
                    watermark = Glide.with(context)
                            .asBitmap()
                            .load(StickerPrefs.getInstance().getStickerWatermarkPosition())
                            .submit()
                            .get();

                } else {
                    watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_mint_kb);
                }
            }

            if (watermark != null) {
                float left, top, logoWidth, logoHeight;
                Position position = details.getPosition();

                // Placement is given as fractions of the sticker size, taken from details or else
                // from StickerPrefs, and the height keeps the watermark's aspect ratio. E.g. a
                // 512x512 sticker with x 0.7, y 0.85 and width 0.25 gives left 358.4, top 435.2
                // and width 128, and a 200x100 watermark becomes 128x64.
                if (position != null) {
                    left = originalBitmap.getWidth() * position.getX();
                    top = originalBitmap.getHeight() * position.getY();
                    logoWidth = originalBitmap.getWidth() * position.getWidth();
                } else {
                    left = originalBitmap.getWidth() * StickerPrefs.getInstance().getStickerWatermarkXPosition();
                    top = originalBitmap.getHeight() * StickerPrefs.getInstance().getStickerWatermarkYPosition();
                    logoWidth = originalBitmap.getWidth() * StickerPrefs.getInstance().getStickerWatermarkWidthPosition();
                }
                logoHeight = watermark.getHeight() * (logoWidth / watermark.getWidth());

                // Sizes are truncated to int. A size below 1 becomes 0, which createScaledBitmap
                // rejects, and the catch then returns the original bitmap.
                Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) logoWidth, (int) logoHeight, false);

                // When top minus the logo height is not positive, the watermark is pinned to the
                // top edge. In the example 435.2 - 64 = 371.2, so it is drawn at 435.2.
                if (top - logoHeight > 0) {
                    canvas.drawBitmap(scaledWatermark, left, top, null);
                } else {
                    canvas.drawBitmap(scaledWatermark, left, 0, null);
                }

                // tag records the watermark source: the fourth argument for a details URL,
                // "default-config" for the stored image, "seeded" for the bundled logo.
                if (details.getUrl() != null) {
                    tag = originalKeyWord;
                } else if (StickerPrefs.getInstance().getStickerWatermarkPosition() != null) {
                    tag = "default-config";
                } else {
                    tag = "seeded";
                }

                scaledWatermark.recycle();
                return mutableBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalBitmap;
    }

    /**
     * Holds decode and share subscriptions. It is cleared on decode or share errors and by preview
     * errors, and disposed by disposeDisposable.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * When isContentResolver is true, path is a local file decoded on the io pool. A null from
     * decodeFile reaches onError, because RxJava 2 treats a null result from fromCallable as an
     * error. Otherwise path is a URL fetched by Glide into a target that only forwards the bitmap,
     * and that request is not tracked in disposables.
     */
    public void loadImage(String path, boolean isContentResolver, StickerPack2 sticker, String originalKeyword) {
        if (isContentResolver) {
            Single.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return BitmapFactory.decodeFile(path);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Bitmap>() {
                        @Override
                        public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                            if (disposables != null) {
                                disposables.add(d);
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Bitmap source) {
                            shareSticker(source, path, sticker, originalKeyword);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            disposables.clear();
                            e.printStackTrace();
                        }
                    });
        } else {
            if (!Utils.canShowUi(context)) {
                return;
            }
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                shareSticker(resource, path, sticker, originalKeyword);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    private void shareSticker(Bitmap originalBitmap, String imagePath, StickerPack2 sticker, String originalKeyword) {

        // The foreground package is read on the calling thread, before the background work starts.
        final String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        Single.fromCallable(new Callable<Uri>() {
                    @Override
                    public Uri call() {
                        boolean isWhatsApp = false;
                        // When isWhatsApp holds for either matched package, the bitmap keeps its
                        // transparency and is saved as WebP unless isNougatWorkaroundNeeded, in
                        // which case it is saved as PNG. For any other app it gets a white
                        // background and is saved as PNG. This format test matches the one
                        // buildStickerPath uses to pick the extension.
                        if (currentPackageName != null && (currentPackageName.equalsIgnoreCase("com.whatsapp") || currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                            isWhatsApp = true;
                        }
                        Bitmap watermarkedBitmap = null;

                        DefaultStickerWatermarkDetails details = sticker.getWatermarkDetails();
                        // The watermark is added only when it is enabled and details exist, and
                        // the sticker's watermark type is passed as the tag source.
                        if (sticker.isWatermarkEnabled() && details != null) {
                            watermarkedBitmap = addWatermark(context, originalBitmap, details, sticker.getWatermarkType());
                            if (!isWhatsApp) {
                                watermarkedBitmap = BitmapUtils2.withWhiteBackground(watermarkedBitmap);
                            }
                        } else {
                            if (isWhatsApp) {
                                watermarkedBitmap = originalBitmap;
                            } else {
                                watermarkedBitmap = BitmapUtils2.withWhiteBackground(originalBitmap);
                            }
                        }

                        String filePath = buildStickerPath(imagePath, isWhatsApp);
                        if (isWhatsApp && !AppUtils.isNougatWorkaroundNeeded()) {
                            StorageUtils.saveBitmapAsWebp(watermarkedBitmap, filePath);
                        } else {
                            StorageUtils.saveBitmapAsPng(watermarkedBitmap, filePath);
                        }
                        return Uri.fromFile(new File(filePath));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Uri uri) {
                        try {
                            // Converts the file Uri into a content URI under the app's
                            // FileProvider authority before the keyboard shares it.
                            Uri contentUri = FileProvider.getUriForFile(context, "com.lorlemex.keyboard.fileprovider", new File(uri.getPath()));
                            KeyboardSwitcher.getInstance().shareContent(contentUri, true);

                            String origin;
                            // Origin is "user" when the adapter keyword produced this cell, and
                            // "server" when a suggestion or the default did.
                            if (keyword.equals(originalKeyword)) {
                                origin = "user";
                            } else {
                                origin = "server";
                            }

                            FontEvents.logFontStickerShared(sticker.getId(), ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale(), ActiveLayouts.getInstance().getCurrentLayout().getLanguageId(), originalKeyword, origin, KeyboardSwitcher.getInstance().getCurrentPackageName(), tag);
                            // Reset so the next share's log does not reuse this watermark source.
                            tag = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposables.clear();
                    }
                });
    }

    /**
     * The file name is the text after the last '/', or the whole path when there is none. With
     * forceWebp and no Nougat workaround the extension becomes .webp, e.g. a/b/abc.png becomes
     * abc.webp in the stickers resource dir.
     */
    public String buildStickerPath(String imagePath, final boolean forceWebp) {
        //Create dir if not present
        StorageUtils.createResourceDir(context, "resources", "stickers");

        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        if (forceWebp && !AppUtils.isNougatWorkaroundNeeded()) {
            imageName = FileUtils.removeExtension(imageName) + ".webp";
        }

        return StorageUtils.buildFilePath(context, imageName, "resources", "stickers");
    }

    /**
     * Replaces both lists in place and leaves loading mode. Suggestions follow the set's iteration
     * order, and position i pairs stickers[i] with suggestions[i]. The full refresh rebinds every
     * cell.
     */
    public void updateStickers(List<StickerPack2> stickers, Set<String> suggestions) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        loading = false;
        notifyDataSetChanged();
    }

}
