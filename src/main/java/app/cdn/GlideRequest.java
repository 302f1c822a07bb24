/*
 * Wraps Glide's request builder so that each chained call returns GlideRequest with the same
 * transcode type instead of the base builder, whether it sets the model, listeners, transforms,
 * caching or size. A GlideRequests manager creates instances through the package-private
 * constructor, and these start from the manager's default options. Callers then chain a load and
 * options on top, and finish with the base class's into or submit. Every override delegates to the
 * base method and casts its result, which holds while the base returns this builder or a clone of
 * it.
 */
package app.cdn;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

// Request builder whose chained calls return GlideRequest, so options can be set at any
// point of the chain without casts.
@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

  // Package-private so that builders come only from GlideRequests in this package. transcodeClass
  // fixes the type delivered to targets and listeners, e.g. Drawable for plain load calls.
  GlideRequest(@NonNull Glide glide, RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }


  // Replaces any listeners added so far with this one; a null argument clears them.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> request) {
    return (GlideRequest<TranscodeType>) super.listener(request);
  }

  // Each load overload sets the model to fetch; a later load call replaces an earlier model rather
  // than adding a second one.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  // As the annotations mark, the Integer is the id of a drawable or raw resource.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  // Accepts any model type Glide has a loader registered for; the typed overloads above let the
  // compiler pick a more specific one.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object o) {
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  // @CheckResult flags calls whose result is dropped. When the builder auto-clones, the change is
  // carried by the returned object and not by the receiver.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }


  // With true, the load is served only from the memory or disk cache, and it fails instead of
  // fetching from the source.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean cloneUnderlyingData) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(cloneUnderlyingData);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }


  // Registers the transformation only for resourceClass, e.g. Bitmap. Decoded resources of other
  // classes are left untransformed rather than failing.
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }


  // A single factor sets width and height alike, so override(300) equals override(300, 300).
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int factor) {
    return (GlideRequest<TranscodeType>) super.override(factor);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }


  // Shown while the load runs, and also after a failure when no error drawable is set.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }


  // Orders this load against other pending loads; when loads are waiting, the one with higher
  // priority starts first.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }


  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }


  // The key is mixed into the cache key; changing it makes earlier cached results for the same
  // model miss.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> signature(
      @NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }


  // Scales the target size before decoding, e.g. 0.5 on a 400 by 300 view loads at 200 by 150.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }


  // With true, the load neither reads from nor writes to the in-memory cache; diskCacheStrategy
  // controls the disk cache separately.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }


  // Theme used to resolve themed resources, such as placeholder drawables that refer to theme
  // attributes.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }


  // Applies the transformations in the given order as one combined transformation. The unchecked
  // warning is suppressed because a varargs of Transformation<Bitmap> creates a generic array.
  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(isTransformationRequired);
  }


  // Unlike listener, this adds to the existing listeners, so several listeners can observe the
  // same request.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> addListener(@NonNull RequestListener<TranscodeType> request) {
    return (GlideRequest<TranscodeType>) super.addListener(request);
  }


  // Merges the given options over this builder's options; settings the argument leaves unset keep
  // their current values.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }


  // Scales to fill the target and crops the overflow. For example, a 400 by 200 image in a 100 by
  // 100 target is scaled to 200 by 100, and 50 pixels are cut from each side.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }


  // Works like fitCenter but never enlarges. A 100 by 50 image in a 400 by 400 target stays 100 by
  // 50, where fitCenter would give 400 by 200.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }


  // Copies the builder with its options and model, so one configured chain can start several
  // loads.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> decode(
      @NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }


  // Turns off the transition played when the resource arrives.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }


  // Compression quality from 0 to 100, used when transformed bitmaps are encoded for the disk
  // cache.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int value) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(value);
  }


  // Shown in place of the resource when the load fails.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }


  // Picks the bitmap config used for decoding and trades quality for memory; for example, RGB_565
  // takes half the bytes per pixel of ARGB_8888.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> format(
      @NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }
}
