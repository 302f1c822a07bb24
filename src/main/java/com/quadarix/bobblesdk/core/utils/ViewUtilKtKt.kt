package com.quadarix.bobblesdk.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlin.math.hypot

/**
 * @param view The view to reveal outwards
 * @param duration For the animation
 * @param onAnimationEnd Triggers when when reveal animation is finished
 */
fun animateViewFromCenterToFullSize(
    view: View?,
    duration: Long = 500L,
    onAnimationEnd: (() -> Unit) = {}
) {
    runCatching {
        view?.post {
            // The work is posted so it runs after the view has been laid out. If the view has been
            // detached by then, the reveal is skipped and onAnimationEnd is never called.
            if (view.isAttachedToWindow.not()) {
                return@post
            }
            // The radius is the full diagonal, which is more than a reveal from the centre needs
            // (half the diagonal). For example, a 300×400 view gives 500, while the corners are
            // only 250 away.
            val finalRadius = hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
            val anim = ViewAnimationUtils.createCircularReveal(
                view,
                (view.measuredWidth / 2f).toInt(),
                (view.measuredHeight / 2f).toInt(),
                0f,
                finalRadius
            )
            anim.duration = duration
            // The view is made visible right before start, so it first appears clipped to radius 0
            // and then grows outwards.
            view.visibility = View.VISIBLE
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimationEnd.invoke()
                }
            })
            anim.start()
        }
    }.onFailure {
        // The fallback callback fires only when the view is still attached, so a detached view
        // gets no end notification from this path either.
        if (view?.isAttachedToWindow == true) {
            onAnimationEnd.invoke()
        }
    }
}

fun Context.createLeftRoundedCornerOutlineProvider(cornerRadiusDP: Float): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        override fun getOutline(
            view: View,
            outline: Outline
        ) {
            val width = view.width
            val height = view.height
            // The radius is recomputed on every outline request and truncated to whole pixels. For
            // example, 8dp at density 2.75 gives 22.
            val radiusPx =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    cornerRadiusDP,
                    this@createLeftRoundedCornerOutlineProvider.resources.displayMetrics
                )
                    .toInt()
            // The rectangle extends radiusPx past the right edge, so its right corners fall
            // outside the view and only the left corners look rounded. For example, a 200px wide
            // view with a 16px radius gets a 0..216 rectangle.
            outline.setRoundRect(0, 0, (width + radiusPx), height, radiusPx.toFloat())
        }
    }
}

fun Context.createRoundedCornerOutlineProvider(cornerRadiusDP: Float): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        override fun getOutline(
            view: View,
            outline: Outline
        ) {
            // All four corners share one radius, converted from dp and truncated to whole pixels
            // before it is passed back as a float.
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        cornerRadiusDP,
                        this@createRoundedCornerOutlineProvider.resources.displayMetrics
                    )
                    .toInt().toFloat()
            )
        }
    }
}

fun Float.getBiasedNewDimensionBasedOnAspectRatio(
    maxDimension: Dimension,
    biasedOrientationType: ContentOrientationType
): Dimension {
    // The receiver is a width/height ratio and the caller picks the orientation. LANDSCAPE keeps
    // the max width (ratio 1.5 in 300×300 gives 300×200). PORTRAIT keeps the max height (ratio 0.5
    // gives 150×300). A mismatched choice can exceed the max, for example ratio 0.5 with LANDSCAPE
    // gives height 600.
    return when (biasedOrientationType) {
        ContentOrientationType.LANDSCAPE -> {
            Dimension(
                width = maxDimension.width,
                height = maxDimension.width / this
            )
        }
        ContentOrientationType.PORTRAIT -> {
            Dimension(
                width = this * maxDimension.height,
                height = maxDimension.height
            )
        }
        else -> {
            // Any other orientation returns the bounds unchanged.
            maxDimension
        }
    }
}


val Int.dp: Int
    get() {
        return ViewUtil.dpToPx(this, BobbleCoreSDK.applicationContext)
    }

fun Float.getFormattedAspectRatio(delimiter: String = ":"): String {
    // For example, 1.5f gives "1.5:1" and 2f gives "2.0:1", because the float's default string
    // form is used.
    return "${this}${delimiter}1"
}

fun Float.getNewDimensionBasedOnAspectRatio(maxDimension: Dimension): Dimension {

    // This is the same sizing as the biased version, but the orientation comes from the ratio
    // itself, so a ratio of exactly 1 returns maxDimension.
    return when (orientationType) {
        ContentOrientationType.LANDSCAPE -> {
            Dimension(
                width = maxDimension.width,
                height = maxDimension.width / this
            )
        }
        ContentOrientationType.PORTRAIT -> {
            Dimension(
                width = this * maxDimension.height,
                height = maxDimension.height
            )
        }
        else -> {
            maxDimension
        }
    }

}

val Int.pxToDp: Int
    get() {
        // The converted value is truncated, not rounded.
        return ViewUtil.PxToDp(this, BobbleCoreSDK.applicationContext).toInt()
    }

fun Context.mergeViews(topView: View?, bottomView: View?, orientation: Int): View {
    val containerLayout = LinearLayout(this)
    containerLayout.orientation = orientation
    // The container matches its parent's width and wraps its content's height. The orientation
    // argument is expected to be a LinearLayout orientation constant.
    containerLayout.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )

    // Null views are skipped, so two nulls give an empty container. A view that already has a
    // parent makes addView throw.
    topView?.let { containerLayout.addView(it) }
    bottomView?.let { containerLayout.addView(it) }

    return containerLayout
}

fun String.parseColor(defaultColor: Int): Int {
    // An unrecognised colour string makes Color.parseColor throw. That failure is turned into
    // defaultColor.
    return runCatching {
        Color.parseColor(this)
    }.getOrDefault(defaultColor)
}

fun parseColorOrNull(color: String?): Int? {
    // A null input returns null without attempting a parse. A malformed string also yields null.
    if (color == null) {
        return null
    }
    return runCatching {
        Color.parseColor(color)
    }.getOrNull()
}

/**
 * Each value is multiplied by density and rounded half up. For example, 3 at density 1.5 gives 4.5
 * + 0.5, which becomes 5. An Int is first converted to Float. Any other Number type is only
 * truncated and density is ignored.
 */
fun Number.pixelsToDp(
    density: Float
): Int = when (this) {
    is Int -> toFloat().pixelsToDp(density)
    is Float -> (this * density + 0.5f).toInt()
    else -> toInt()
}

/**
 * Parses a ratio such as "16:9" into its float value, or null if it is malformed.
 */
fun String.resolveAspectRatio(delimiter: Char = ':'): Float? {
    return runCatching {
        // The whole string must match: optional decimal digits, the escaped delimiter, then
        // optional decimal digits. Any exception from building or matching the pattern becomes
        // null through runCatching.
        Regex("(^\\d*\\.?\\d*\\$delimiter\\d*\\.?\\d*$)").find(this)?.value?.let {
            val ratios = split(delimiter)
            // For example, "16:9" gives about 1.78. A missing side such as "1.5:" or ":" fails
            // toFloatOrNull and gives null. "16:0" gives Infinity, because this is float division.
            return if (ratios.size == 2) {
                val a = ratios[0].toFloatOrNull()
                val b = ratios[1].toFloatOrNull()
                if (a != null && b != null) {
                    a / b
                } else {
                    null
                }
            } else {
                null
            }
        }
        // This is reached only when the pattern does not match. The returns above are non-local,
        // because runCatching and let are inline, so they leave the function directly.
        return null
    }.getOrNull()
}

@SuppressLint("ClickableViewAccessibility")
fun View.setClickListenerWithPosition(listener: (x: Float, y: Float) -> Unit) {
    var x = 0f
    var y = 0f

    // The last ACTION_DOWN point is stored in view coordinates. Returning false leaves the touch
    // unconsumed, so normal click handling still runs and receives that point. Any existing touch
    // and click listeners are replaced.
    setOnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                x = event.x
                y = event.y
            }
        }

        false
    }
    setOnClickListener {
        // A click with no preceding touch, such as performClick, reports 0,0 or the previous down
        // point.
        listener(x, y)
    }
}

fun showEnterAnimation(
    view: View?,
    duration: Long = 300,
    onAnimationEnd: (() -> Unit)
) {
    view?.post {
        try {
            // The target is the view's height at post time. Afterwards the layout height stays
            // fixed at that pixel value rather than its original setting.
            val valueAnimator = ValueAnimator.ofInt(0, view.height)
            valueAnimator.duration = duration
            valueAnimator.addUpdateListener { animator ->
                if (animator.animatedValue is Int) {
                    val layoutParams = view.layoutParams
                    layoutParams.height = animator.animatedValue as Int
                    // Reassigning layoutParams is what requests a new layout for each animated
                    // frame.
                    view.layoutParams = layoutParams
                }
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimationEnd.invoke()
                }
            })
            valueAnimator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun TextView.truncateAndAppend(text: String, maxLength: Int, suffix: String = "..."): Result<Unit> {
    return runCatching {
        // The length check uses TextUtil.getLengthWithUnicode, but the cut is made in UTF-16
        // chars. For example, maxLength 10 with "..." keeps 7 chars plus the suffix.
        if (TextUtil.getLengthWithUnicode(text) > maxLength) {
            val limitedText = text.substring(0, maxLength - suffix.length)
            this.setText("$limitedText${suffix}")
        } else {
            this.setText(text)
        }
    }.also {
        // If substring throws, for example when maxLength is smaller than the suffix length, the
        // full text is set and the failure is returned to the caller.
        if (it.isFailure) {
            this.setText(text)
        }
    }
}

val View.layoutInflater: LayoutInflater
    get() {
        // A new inflater is obtained from the view's context on every access.
        return LayoutInflater.from(context)
    }

val View.locale: String
    get() {
        return ContextUtils.getLocale(this.context).toString()
    }

val Float.orientationType: ContentOrientationType
    get() {
        // NaN fails both comparisons and is classed as SQUARE.
        return if (this > 1f) {
            ContentOrientationType.LANDSCAPE
        } else if (this < 1f) {
            ContentOrientationType.PORTRAIT
        } else {
            ContentOrientationType.SQUARE
        }
    }


@PublishedApi
internal fun View.getParentOnDestroyListener(): OnDestroyListener? {
    if (this is OnDestroyListener) {
        return this
    }

    var parentViewGroup = this.parent
    while (parentViewGroup != null) {
        if (parentViewGroup is OnDestroyListener) {
            return parentViewGroup
        }
        parentViewGroup = parentViewGroup.parent
    }
    return null
}

fun View.getParentViewModelStoreOwner(): ViewModelStoreOwner? {
    // Unlike the destroy-listener lookup, this search starts at the parent, so the view itself is
    // never returned.
    var parentViewGroup = this.parent
    while (parentViewGroup != null) {
        if (parentViewGroup is ViewModelStoreOwner) {
            return parentViewGroup
        }
        parentViewGroup = parentViewGroup.parent
    }
    return null
}

/**
 * The [lifecycleOwner] can be used by the view to observe any flows (emitted in it's
 * creation) while it is inflated onto the screen.
 * If the view's context is not of a lifecycle owner based, it will the ability to
 * self manage it's lifecycle to start and ui and finally on the destruction of the parent view.
 *
 * To manually control the destruction of the [lifecycleOwner], you can create a dummy view and
 * keep a reference to the dummy view to control it's lifecycle OR
 * use [OnDestroyListener] on the parent view.
 *
 * If not done, the lifecycle owned through this way may hang around into memory for long, and
 * all the flows (running with this lifecycle) won't be cleaned up properly.
 */
fun View.lifecycleOwner(): Lazy<LifecycleOwner> = lazy {
    // Each call to lifecycleOwner() creates a separate Lazy, so separate calls on a view without
    // an activity get separate owners. The owner's events are only raised when the value is first
    // read.
    context.parentActivity
        ?: // The context is not a lifecycleOwner based, hence make on yourself.
        object : LifecycleOwner {
            val registry: LifecycleRegistry by lazy {
                LifecycleRegistry(this)
            }

            override val lifecycle: LifecycleRegistry
                get() = registry
        }.also { owner ->
            // Make the view creation to happen.
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            // Make the view start receiving signals.
            if (ViewCompat.isAttachedToWindow(this)) {
                // The owner is moved only up to STARTED and never resumed. A later detach does not
                // stop it.
                owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        // The listener removes itself, so ON_START is delivered only on the first
                        // attach.
                        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
            // Destruction is tied to the nearest OnDestroyListener, including the view itself.
            // Without one, it happens on the first detach, so a detached and reattached view keeps
            // a destroyed owner.
            val parentOnDestroyListener = this.getParentOnDestroyListener()
            if (parentOnDestroyListener != null) {
                parentOnDestroyListener.addOnDestroyListener {
                    // Make the view parent destroyed.
                    owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                }
            } else {
                // Make the view destruction to happen.
                this.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            v.removeOnAttachStateChangeListener(this)
                            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        }
                    }
                )
            }

        }

}

inline fun <reified VM : ViewModel> View.viewModels(key: String? = null): Lazy<VM> = lazy {
    val parentActivity = context.parentActivity
    // Lookup order is the nearest ancestor store owner, then the activity, then a store private to
    // this lazy value. That store is cleared at the destroy of the nearest OnDestroyListener, or
    // without one on every detach, and its listener stays registered.
    val vmOwner = this.getParentViewModelStoreOwner() ?: parentActivity ?: run {
        // The context is not a lifecycleOwner based, hence make on yourself.
        val store = ViewModelStore()
        // The detach listener is added only when the expression on the left evaluates to null.
        getParentOnDestroyListener()?.addOnDestroyListener { store.clear() }
            ?: addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                store.clear()
            }
        })
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore get() = store
        }
    }
    // The private owner supplies no factory of its own, so VM must be creatable by the provider's
    // default factory.
    val viewModelProvider = ViewModelProvider(vmOwner)
    // Views sharing the same tag under one store owner receive the same instance. Without a key or
    // tag, the default key for the class is used.
    val tag = key ?: this.tag?.toString()
    tag?.let {
        viewModelProvider.get(tag, VM::class.java)
    } ?: viewModelProvider.get(VM::class.java)
}

val Float.dp: Int
    get() {
        // This uses the application context from BobbleCoreSDK, so it works without a view.
        return ViewUtil.dpToPx(this, BobbleCoreSDK.applicationContext)
    }

val Float.pxToDp: Int
    get() {
        return ViewUtil.PxToDp(this, BobbleCoreSDK.applicationContext).toInt()
    }

inline fun String.parseColor(): Int {
    // Unlike the overloads that take a default, this throws on an unrecognised colour string.
    return Color.parseColor(this)
}


/**
 * This overload returns null rather than throwing when the string is malformed and no default is
 * given.
 */
fun String.parseColor(defaultColor: Int? = null): Int? {
    return runCatching {
        Color.parseColor(this)
    }.getOrDefault(defaultColor)
}
