/*
 * Makes the request manager hand out GlideRequest builders and hold its default options as
 * GlideOptions, so chains started from it stay within the typed wrappers. as() is the one place
 * that constructs a GlideRequest. The typed as, download and load methods below call the base
 * versions and cast the result, which holds while the base class builds its builders through as().
 * setRequestOptions converts plain options on the way in.
 */
package app.cdn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

// Request manager that hands out GlideRequest builders and keeps its options as GlideOptions.
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * GlideOptions are stored as given. Any other RequestOptions is copied into a fresh GlideOptions
   * first, so the stored defaults are a GlideOptions and the caller's plain object is not the one
   * kept.
   */
  @SuppressLint("CheckResult")
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  /**
   * Builds the GlideRequest for this manager and passes this manager along, so the builder's
   * request is tracked by it.
   */
  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * Merges toAdd into the manager's existing defaults rather than replacing them; synchronized so
   * that concurrent callers do not interleave updates to those defaults.
   */
  @Override
  @CheckResult
  @NonNull
  public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toAdd) {
    return (GlideRequests) super.applyDefaultRequestOptions(toAdd);
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }


  /**
   * Builder whose result is a File holding the fetched source data, with no decoding.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }


  /**
   * Plain load calls produce Drawable results, the default transcode type for these overloads.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(
      @RawRes @DrawableRes @Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }
}
