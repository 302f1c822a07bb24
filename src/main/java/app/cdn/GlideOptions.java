package app.cdn;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

// Request options whose chained calls return GlideOptions instead of the base options type.
public final class GlideOptions extends h5.i_2 {
  /**
   * Each override calls the base method and casts the result. The cast succeeds only while the
   * base returns a GlideOptions, such as this object or a copy of it.
   */
  @Override
  public GlideOptions a(h5.a_2<?> options) {
    return (GlideOptions) super.a(options);
  }

  @Override
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  public GlideOptions c() {
    return (GlideOptions) super.c();
  }

  @Override
  public GlideOptions e() {
    return (GlideOptions) super.e();
  }

  /**
   * Narrowed return type, so a copy can be chained further without a cast.
   */
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  public GlideOptions g(Class<?> resourceClass) {
    return (GlideOptions) super.g(resourceClass);
  }

  @Override
  public GlideOptions h(t4.a_2 strategy) {
    return (GlideOptions) super.h(strategy);
  }

  @Override
  public GlideOptions j(DownsampleStrategy strategy) {
    return (GlideOptions) super.j(strategy);
  }

  @Override
  public GlideOptions k(int value) {
    return (GlideOptions) super.k(value);
  }

  @Override
  public GlideOptions m(Drawable drawable) {
    return (GlideOptions) super.m(drawable);
  }

  @Override
  public GlideOptions n(int resourceId) {
    return (GlideOptions) super.n(resourceId);
  }

  @Override
  public GlideOptions Z() {
    return (GlideOptions) super.Z();
  }

  @Override
  public GlideOptions a0(boolean cloneUnderlyingData) {
    return (GlideOptions) super.a0(cloneUnderlyingData);
  }

  @Override
  public GlideOptions b0() {
    return (GlideOptions) super.b0();
  }

  @Override
  public GlideOptions d0() {
    return (GlideOptions) super.d0();
  }

  @Override
  public GlideOptions e0() {
    return (GlideOptions) super.e0();
  }

  @Override
  public GlideOptions l0(int width, int height) {
    return (GlideOptions) super.l0(width, height);
  }

  @Override
  public GlideOptions m0(int resourceId) {
    return (GlideOptions) super.m0(resourceId);
  }

  @Override
  public GlideOptions n0(Drawable drawable) {
    return (GlideOptions) super.n0(drawable);
  }

  @Override
  public GlideOptions o0(Priority priority) {
    return (GlideOptions) super.o0(priority);
  }

  @Override
  public <Y> GlideOptions u0(r4.g_2<Y> option, Y value) {
    return (GlideOptions) super.u0(option, value);
  }

  @Override
  public GlideOptions v0(r4.e_2 key) {
    return (GlideOptions) super.v0(key);
  }

  @Override
  public GlideOptions w0(float sizeMultiplier) {
    return (GlideOptions) super.w0(sizeMultiplier);
  }

  @Override
  public GlideOptions y0(boolean skipMemoryCache) {
    return (GlideOptions) super.y0(skipMemoryCache);
  }

  @Override
  public GlideOptions z0(Resources.Theme theme) {
    return (GlideOptions) super.z0(theme);
  }

  @Override
  public GlideOptions C0(r4.l_2<Bitmap> transformation) {
    return (GlideOptions) super.C0(transformation);
  }

  @Override
  @SafeVarargs
  public final GlideOptions E0(r4.l_2<Bitmap>... transformations) {
    return (GlideOptions) super.E0(transformations);
  }

  /**
   * Marked deprecated and final like E0, with the same varargs rule.
   */
  @Override
  @Deprecated
  @SafeVarargs
  public final GlideOptions F0(r4.l_2<Bitmap>... transformations) {
    return (GlideOptions) super.F0(transformations);
  }

  @Override
  public GlideOptions G0(boolean isTransformationRequired) {
    return (GlideOptions) super.G0(isTransformationRequired);
  }
}
