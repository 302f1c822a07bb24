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

import java.io.File;

// Request manager that hands out GlideRequest builders and keeps its options as GlideOptions.
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @SuppressLint("CheckResult")
  @Override
  protected void y(@NonNull h5.i_2 toSet) {
    if (toSet instanceof GlideOptions) {
      super.y(toSet);
    } else {
      super.y(new GlideOptions().a(toSet));
    }
  }

  /**
   * Every typed builder is created here as a GlideRequest. That is why the methods below can cast
   * their results to GlideRequest.
   */
  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> b(@NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(a, this, resourceClass, b);
  }

  @Override
  @CheckResult
  @NonNull
  public synchronized GlideRequests a(@NonNull h5.i_2 toAdd) {
    return (GlideRequests) super.a(toAdd);
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> e() {
    return (GlideRequest<File>) super.e();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> c() {
    return (GlideRequest<Bitmap>) super.c();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> d() {
    return (GlideRequest<Drawable>) super.d();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<d5.c_2> f() {
    return (GlideRequest<d5.c_2>) super.f();
  }


  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> j() {
    return (GlideRequest<File>) super.j();
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> n(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.n(bitmap);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> o(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.o(drawable);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> p(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.p(uri);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> q(@Nullable File file) {
    return (GlideRequest<Drawable>) super.q(file);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> r(
      @RawRes @DrawableRes @Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.r(resourceId);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> s(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.s(model);
  }


  @NonNull
  @Override
  @CheckResult
  public GlideRequest<Drawable> t(@Nullable String string) {
    return (GlideRequest<Drawable>) super.t(string);
  }
}
