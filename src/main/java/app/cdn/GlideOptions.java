/*
 * Narrows the return type of the chainable setters inherited from RequestOptions, so a chain
 * started on GlideOptions stays typed as GlideOptions and needs no casts. Each override calls the
 * base setter and casts what it returns. The cast holds as long as the base call returns this
 * object or a clone of it, since both keep the runtime class.
 */
package app.cdn;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

// Request options whose chained calls return GlideOptions instead of the base options type.
public final class GlideOptions extends RequestOptions {
  /**
   * Copies every setting that the given options have set onto these, replacing the same settings
   * here. Settings that the argument leaves unset keep their current values.
   */
  @Override
  public GlideOptions apply(BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * After autoClone, a setter called on locked options works on a copy instead of failing, so
   * shared locked defaults can still start new chains.
   */
  @Override
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @Override
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @Override
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  /**
   * Returns an unlocked copy, so changing the copy leaves these options untouched.
   */
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  public GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  public GlideOptions encodeQuality(int value) {
    return (GlideOptions) super.encodeQuality(value);
  }

  @Override
  public GlideOptions error(Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @Override
  public GlideOptions error(int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  /**
   * Freezes these options; in Glide a setter called afterwards throws unless autoClone was also
   * called.
   */
  @Override
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  @Override
  public GlideOptions onlyRetrieveFromCache(boolean cloneUnderlyingData) {
    return (GlideOptions) super.onlyRetrieveFromCache(cloneUnderlyingData);
  }

  /**
   * The optional variants skip resource types that have no matching transformation instead of
   * failing on them.
   */
  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  /**
   * Sets an exact target size in pixels, e.g. override(200, 100) decodes for a 200 by 100 target.
   */
  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public GlideOptions placeholder(int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @Override
  public GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  public GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public <Y> GlideOptions set(Option<Y> option, Y value) {
    return (GlideOptions) super.set(option, value);
  }

  /**
   * The key becomes part of the cache key, so changing it stops results cached under the old key
   * from being reused.
   */
  @Override
  public GlideOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  /**
   * Scales the target size, e.g. 0.5 on a 400 by 300 target loads at 200 by 150.
   */
  @Override
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  public GlideOptions theme(Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @Override
  public GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  @SafeVarargs
  public final GlideOptions transform(Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transform(transformations);
  }

  /**
   * Forwards to the deprecated base method; new code can call the variadic transform above.
   */
  @Override
  @Deprecated
  @SafeVarargs
  public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @Override
  public GlideOptions useAnimationPool(boolean isTransformationRequired) {
    return (GlideOptions) super.useAnimationPool(isTransformationRequired);
  }
}
