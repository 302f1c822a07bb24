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

import java.io.File;

// Request builder whose chained calls return GlideRequest, so options can be set at any
// point of the chain without casts.
@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

  // Package-private, so outside code gets builders only through GlideRequests in this package.
  GlideRequest(@NonNull Glide glide, RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }


  // Every override only narrows the return type. The cast succeeds only while the base returns
  // this builder or a GlideRequest copy of it.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> V0(@Nullable h5.h_2<TranscodeType> request) {
    return (GlideRequest<TranscodeType>) super.V0(request);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> W0(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.W0(bitmap);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> X0(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.X0(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> Y0(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.Y0(uri);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> Z0(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.Z0(file);
  }

  // Accepts either a drawable or a raw resource id; both annotations keep lint from flagging
  // either kind.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> a1(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.a1(resourceId);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> b1(@Nullable Object o) {
    return (GlideRequest<TranscodeType>) super.b1(o);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> c1(@Nullable String s) {
    return (GlideRequest<TranscodeType>) super.c1(s);
  }

  // With @CheckResult, lint flags calls whose returned builder is dropped, since the chain may
  // continue on that result rather than on the receiver.
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> Z() {
    return (GlideRequest<TranscodeType>) super.Z();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> a0(boolean cloneUnderlyingData) {
    return (GlideRequest<TranscodeType>) super.a0(cloneUnderlyingData);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> b0() {
    return (GlideRequest<TranscodeType>) super.b0();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> d0() {
    return (GlideRequest<TranscodeType>) super.d0();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> e0() {
    return (GlideRequest<TranscodeType>) super.e0();
  }


  // Y ties the resource class to a transformation of the same type.
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> h0(@NonNull Class<Y> resourceClass,
      @NonNull r4.l_2<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.h0(resourceClass, transformation);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> j0(@NonNull r4.l_2<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.j0(transformation);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> k0(int factor) {
    return (GlideRequest<TranscodeType>) super.k0(factor);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> l0(int width, int height) {
    return (GlideRequest<TranscodeType>) super.l0(width, height);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> m0(int resourceId) {
    return (GlideRequest<TranscodeType>) super.m0(resourceId);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> n0(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.n0(drawable);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> o0(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.o0(priority);
  }


  // Y ties the option to a value of its own type.
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> u0(@NonNull r4.g_2<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.u0(option, y);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> v0(
      @NonNull r4.e_2 key) {
    return (GlideRequest<TranscodeType>) super.v0(key);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> w0(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.w0(sizeMultiplier);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> y0(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.y0(skipMemoryCache);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> z0(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.z0(theme);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> C0(@NonNull r4.l_2<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.C0(transformation);
  }


  // The class is not final and neither is this method, so @SafeVarargs cannot be used; the
  // unchecked varargs warning is suppressed instead.
  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public GlideRequest<TranscodeType> E0(
      @NonNull r4.l_2<Bitmap>... transformation) {
    return (GlideRequest<TranscodeType>) super.E0(transformation);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> G0(boolean isTransformationRequired) {
    return (GlideRequest<TranscodeType>) super.G0(isTransformationRequired);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> H0(@NonNull h5.h_2<TranscodeType> request) {
    return (GlideRequest<TranscodeType>) super.H0(request);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> a(@NonNull h5.a_2<?> options) {
    return (GlideRequest<TranscodeType>) super.a(options);
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> c() {
    return (GlideRequest<TranscodeType>) super.c();
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> d() {
    return (GlideRequest<TranscodeType>) super.d();
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> e() {
    return (GlideRequest<TranscodeType>) super.e();
  }


  // Narrowed return type, so a copied builder can be chained without a cast.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> g(
      @NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.g(resourceClass);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> h(@NonNull t4.a_2 strategy) {
    return (GlideRequest<TranscodeType>) super.h(strategy);
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> i() {
    return (GlideRequest<TranscodeType>) super.i();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> j(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.j(strategy);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> k(int value) {
    return (GlideRequest<TranscodeType>) super.k(value);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> m(
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.m(drawable);
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> n(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.n(resourceId);
  }


  @NonNull
  @Override
  public GlideRequest<TranscodeType> q() {
    return (GlideRequest<TranscodeType>) super.q();
  }


  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> r(
      @NonNull r4.b_2 format) {
    return (GlideRequest<TranscodeType>) super.r(format);
  }
}
