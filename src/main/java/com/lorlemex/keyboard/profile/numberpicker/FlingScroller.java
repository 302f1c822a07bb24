package com.lorlemex.keyboard.profile.numberpicker;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

@SuppressWarnings("unused")
/**
 * This class computes the positions of a scroll or a fling over time. The positions of a
 * fling are kept within the given bounds.
 */
public class FlingScroller {

  /**
   * The position of the starting point of the scroll.
   */
  private int mStartX;
  private int mStartY;

  /**
   * The position of the ending point of the scroll.
   */
  private int mFinalX;
  private int mFinalY;

  /**
   * The minimum bound.
   */
  private int mMinX;
  private int mMinY;

  /**
   * The maximum bound.
   */
  private int mMaxX;
  private int mMaxY;

  /**
   * The current position.
   */
  private int mCurrX;
  private int mCurrY;

  /**
   * The initial velocity.
   */
  private float mVelocity;

  /**
   * The current velocity.
   */
  private float mCurrVelocity;

  /**
   * The computed distance.
   */
  private int mDistance;

  /**
   * The selected mode for calculating the scrolling.
   */
  private int mMode;

  /**
   * The state if this {@link FlingScroller} is finished.
   */
  private boolean mFinished;

  /**
   * The friction to be used while calculating the scroll.
   */
  private float mFlingFriction = ViewConfiguration.getScrollFriction();

  /**
   * The timestamp when the scroll started.
   */
  private long mStartTime;

  /**
   * The duration of the scroll animation.
   */
  private int mDuration;

  /**
   * The reciprocal of the duration.
   */
  private float mDurationReciprocal;

  /**
   * The deceleration while the scrolling.
   */
  private float mDeceleration;

  /**
   * The delta for the X axis.
   */
  private float mDeltaX;

  /**
   * The delta for the Y axis.
   */
  private float mDeltaY;

  /**
   * The state if this scroll uses the flywheel mode.
   */
  private final boolean mFlywheel;

  /**
   * The screen density in pixels per inch.
   */
  private final float mPhysicalCoeff;

  /**
   * State constant to detect a scrolling in-progress.
   */
  private static final int SCROLL_MODE = 0;

  /**
   * State constant to detect a fling in-progress.
   */
  private static final int FLING_MODE = 1;

  // Fling to overscroll spline info

  /**
   * A constant for the splint info.
   */
  private static float DECELERATION_EXPONENT = (float) (Math.log(0.78) / Math.log(0.9));

  /**
   * Constant for the fling factor.
   */
  private static final float INFLEXION = 0.35f;

  /**
   * Constant to calculate the end.
   */
  private static final float END_TENSION = 1.0f - INFLEXION;

  /**
   * A constant for calculating the state position of the curve.
   */
  private static final float P1 = INFLEXION * 0.5f;

  /**
   * A constant for calculating the end position of the curve.
   */
  private static final float P2 = 1.0f - END_TENSION;

  /**
   * An array holding the splint positions.
   */
  private static final float[] SPLINE_POSITION = new float[101];

  /**
   * An array holding the splint velocities.
   */
  private static final float[] SPLINE_TIME = new float[101];

  /**
   * Distance friction constant.
   */
  private float mDistanceCoef;

  private final Interpolator mInterpolator;

  /**
   * A constant for the compression value.
   */
  private static final float SENSOR_COMPRESSION = 386.0878f;

  static {
    // These lower bounds are not reset for each i. Alpha only grows with i, so each bisection can
    // start from the previous root.
    float x_min = 0.0f;
    float y_min = 0.0f;
    // Low precision is enough to define the spline.
    final int SPLINE_POSITION_MAXPRECISION = 100;
    for (int i = 0; i < SPLINE_POSITION_MAXPRECISION; i++) {
      final float alpha = i / (float) SPLINE_POSITION_MAXPRECISION;

      float x_max = 1.0f;
      float x, tx, coef;
      // Bisection for the curve parameter x whose cubic, with control points P1 and P2, equals
      // alpha within 1E-5.
      while (true) {
        x = x_min + (x_max - x_min) / 2.0f;
        coef = 3.0f * x * (1.0f - x);
        tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
        if (Math.abs(tx - alpha) < 1E-5) {
          break;
        }
        if (tx > alpha) {
          x_max = x;
        } else {
          x_min = x;
        }
      }
      // The position is read at that same x, using control points 0.5 and 1.0.
      SPLINE_POSITION[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

      float y_max = 1.0f;
      float y, dy;
      // The inverse search uses the 0.5/1.0 curve, and the time is read off the P1/P2 curve.
      while (true) {
        y = y_min + (y_max - y_min) / 2.0f;
        coef = 3.0f * y * (1.0f - y);
        dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
        if (Math.abs(dy - alpha) < 1E-5) {
          break;
        }
        if (dy > alpha) {
          y_max = y;
        } else {
          y_min = y;
        }
      }
      SPLINE_TIME[i] = coef * ((1.0f - y) * P1 + y * P2) + y * y * y;
    }
    // Pinning the last entry to 1.0 makes the table end at exactly full distance and time. Index
    // 100 is only read as index + 1.
    SPLINE_TIME[SPLINE_POSITION_MAXPRECISION] = 1.0f;
    SPLINE_POSITION[SPLINE_POSITION_MAXPRECISION] = 1.0f;
  }

  /**
   * Creates a {@link FlingScroller}.
   *
   * @param context      The {@link Context}.
   * @param interpolator The interpolation.
   */
  public FlingScroller(final Context context, final Interpolator interpolator) {
    // Flywheel is on when the app targets Honeycomb or later.
    this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
  }

  /**
   * Creates a {@link FlingScroller}.
   *
   * @param context             The {@link Context}.
   * @param interpolator:       The interpolation.
   * @param flywheel            The state if a flywheel is being used.
   */
  public FlingScroller(final Context context, final Interpolator interpolator, final boolean flywheel) {
    if (interpolator == null) {
      mInterpolator = new ViscousFluidInterpolator();
    } else {
      mInterpolator = interpolator;
    }
    mFinished = true;
    // Pixels per inch. For example, density 2.0 gives 320.
    final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
    mPhysicalCoeff = ppi;
    mDeceleration = scaledDeceleration(ViewConfiguration.getScrollFriction());
    mFlywheel = flywheel;
    // The distance coefficient uses a fixed friction of 0.84, scaled like the deceleration.
    mDistanceCoef = scaledDeceleration(0.84f);
  }

  /**
   * Calculates the scaled deceleration.
   *
   * @param friction The given friction.
   * @return The calculated deceleration.
   */
  private float scaledDeceleration(final float friction) {
    return mPhysicalCoeff * SENSOR_COMPRESSION * friction;
  }

  private double splineDeceleration(final float velocity) {
    // Zero velocity gives log(0) = -Infinity. The exponent then drives both distance and duration
    // to 0.
    return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mDistanceCoef));
  }

  private double splineFlingDistance(final float velocity) {
    final double l = splineDeceleration(velocity);
    final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
    return mFlingFriction * mDistanceCoef * Math.exp(DECELERATION_EXPONENT / decelMinusOne * l);
  }

  private int splineFlingDuration(final float velocity) {
    final double l = splineDeceleration(velocity);
    final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
    // The exponent is about 2.36, so the divisor is about 1.36 and the duration grows as a power
    // of the speed.
    return (int) (1000.0 * Math.exp(l / decelMinusOne));
  }

  /**
   * Sets the value of {@link #mFinished} with the given value.
   *
   * @param newFinished The value to set.
   */
  public final void setFinished(final boolean newFinished) {
    mFinished = newFinished;
  }

  public final int getCurrX() {
    return mCurrX;
  }

  public final int getCurrY() {
    return mCurrY;
  }

  public float getCurrVelocity() {
    // In scroll mode this is a linear slowdown from mVelocity, which only fling sets.
    return mMode == FLING_MODE ? mCurrVelocity : mVelocity - mDeceleration * timePassed() / 2000.0f;
  }

  public final int getFinalX() {
    return mFinalX;
  }

  public final int getFinalY() {
    return mFinalY;
  }

  /**
   * Gets {@link #mStartX}.
   *
   * @return {@link #mStartX}.
   */
  public final int getStartX() {
    return mStartX;
  }

  /**
   * Gets {@link #mStartY}.
   *
   * @return {@link #mStartY}.
   */
  public final int getStartY() {
    return mStartY;
  }

  public final boolean isFinished() {
    return mFinished;
  }

  /**
   * Starts a scrolling with an animation.
   *
   * @param startX    The start X.
   * @param startY    The start Y.
   * @param dx        The horizontal distance of the scroll.
   * @param dy        The vertical distance of the scroll.
   * @param duration: The duration of the scroll.
   */
  public void startScroll(final int startX, final int startY, final int dx, final int dy,
                          final int duration) {
    mMode = SCROLL_MODE;
    mFinished = false;
    mDuration = duration;
    mStartTime = AnimationUtils.currentAnimationTimeMillis();
    mStartX = startX;
    mStartY = startY;
    mFinalX = startX + dx;
    mFinalY = startY + dy;
    mDeltaX = dx;
    mDeltaY = dy;
    // With duration 0 the reciprocal is Infinity, since float division does not throw.
    // computeScrollOffset then goes straight to the final position.
    mDurationReciprocal = 1.0f / mDuration;
  }

  public void fling(final int startX, final int startY, int velocityX, int velocityY, final int minX,
                    final int maxX, final int minY, final int maxY) {
    // A new fling during a running one adds the remaining velocity, split along the old direction.
    if (mFlywheel && !mFinished) {
      final float oldVel = getCurrVelocity();
      final float dx = mFinalX - mStartX;
      final float dy = mFinalY - mStartY;
      final float hyp = (float) Math.hypot(dx, dy);
      final float ndx = dx / hyp;
      final float ndy = dy / hyp;
      final float oldVelocityX = ndx * oldVel;
      final float oldVelocityY = ndy * oldVel;
      // Speeds are combined only when both axes keep their sign.
      if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
        velocityX += oldVelocityX;
        velocityY += oldVelocityY;
      }
    }

    mMode = FLING_MODE;
    mFinished = false;

    final float velocity = (float) Math.hypot(velocityX, velocityY);

    mVelocity = velocity;
    mDuration = splineFlingDuration(velocity);
    mStartTime = AnimationUtils.currentAnimationTimeMillis();
    mStartX = startX;
    mStartY = startY;
    // At zero velocity the coefficients are 1, but the distance is 0, so the final position equals
    // the start.
    final float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
    final float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
    final double totalDistance = splineFlingDistance(velocity);
    // Velocity from hypot is never negative. The direction is carried by coeffX and coeffY.
    mDistance = (int) (totalDistance * Math.signum(velocity));

    mMinX = minX;
    mMaxX = maxX;
    mMinY = minY;
    mMaxY = maxY;

    mFinalX = startX + (int) Math.round(totalDistance * coeffX);
    // Clamp into [min, max]. Because max is applied first, min wins if min > max.
    mFinalX = Math.min(mFinalX, mMaxX);
    mFinalX = Math.max(mFinalX, mMinX);

    mFinalY = startY + (int) Math.round(totalDistance * coeffY);
    mFinalY = Math.min(mFinalY, mMaxY);
    mFinalY = Math.max(mFinalY, mMinY);
  }

  /**
   * Returns false only if the scroll was already finished. The call that reaches the end still
   * returns true.
   */
  public boolean computeScrollOffset() {
    if (mFinished) {
      return false;
    }

    final int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);

    if (timePassed < mDuration) {
      switch (mMode) {
        case SCROLL_MODE:
          final float sc = mInterpolator.getInterpolation(timePassed * mDurationReciprocal);
          mCurrX = mStartX + Math.round(sc * mDeltaX);
          mCurrY = mStartY + Math.round(sc * mDeltaY);
          break;
        case FLING_MODE:
          final float timePassedRatio = timePassed / (float) mDuration;
          // The index is the floor of 100 × ratio. For example, ratio 0.257 gives index 25,
          // interpolated between entries 25 and 26.
          final int index = (int) (100.0f * timePassedRatio);
          float distanceCoef = 1.f;
          float velocityCoef = 0.f;
          // This keeps index + 1 within the 101-entry table.
          if (index < 100) {
            final float t_inf = index / 100.0f;
            final float t_sup = (index + 1) / 100.0f;
            final float d_inf = SPLINE_POSITION[index];
            final float d_sup = SPLINE_POSITION[index + 1];
            velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
            distanceCoef = d_inf + (timePassedRatio - t_inf) * velocityCoef;
          }
          // Slope per unit ratio, divided by the duration in ms and multiplied by 1000, gives
          // pixels per second.
          mCurrVelocity = velocityCoef * mDistance / mDuration * 1000.0f;
          mCurrX = mStartX + Math.round((mFinalX - mStartX) * distanceCoef);
          mCurrX = Math.min(mCurrX, mMaxX);
          mCurrX = Math.max(mCurrX, mMinX);
          mCurrY = mStartY + Math.round((mFinalY - mStartY) * distanceCoef);
          mCurrY = Math.min(mCurrY, mMaxY);
          mCurrY = Math.max(mCurrY, mMinY);
          // Clamping can pin the position to the final value before the time runs out, and that
          // ends the fling early.
          if (mCurrX == mFinalX && mCurrY == mFinalY) {
            mFinished = true;
          }
          break;
        default:
          break;
      }
    } else {
      // Once the time is up, snap to the final position so the caller draws it one last time.
      mCurrX = mFinalX;
      mCurrY = mFinalY;
      mFinished = true;
    }
    return true;
  }

  public int timePassed() {
    return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
  }

  static class ViscousFluidInterpolator implements Interpolator {
    /**
     * Controls the viscous fluid effect (how much of it).
     */
    private static final float mViscousFluidScale = 8.0f;
    /**
     * Scales the curve so that input 1 maps to 1.
     */
    private static final float mViscousFluidNormalize = 1.0f / viscousFluid(1.0f);

    private static float viscousFluid(float x) {
      x *= ViscousFluidInterpolator.mViscousFluidScale;
      // Below 1/8 of the input the curve is an exponential ease-in. Above it, it eases out towards
      // 1.
      if (x < 1.0f) {
        x -= (1.0f - (float) Math.exp(-x));
      } else {
        final float start = 0.36787944117f; // 1/e == exp(-1)
        x = 1.0f - (float) Math.exp(1.0f - x);
        x = start + x * (1.0f - start);
      }
      return x;
    }

    /**
     * Static initializers run in text order. This must stay below mViscousFluidNormalize, which
     * would otherwise read as 0 and make the offset 1.
     */
    private static final float viscousOffset = 1.0f - ViscousFluidInterpolator.mViscousFluidNormalize * viscousFluid(1.0f);

    @Override
    public float getInterpolation(final float input) {
      final float interpolated = mViscousFluidNormalize * viscousFluid(input);
      // Zero stays exactly 0, so the curve starts at 0.
      if (interpolated > 0) {
        return interpolated + viscousOffset;
      }
      return interpolated;
    }
  }
}
