/*
 * Floating icon that shows the user's current head, or a camera icon when there is none. On attach
 * it subscribes to current-head changes, looks the head up on an io thread, and then draws the
 * result on the main thread. In camera mode a click starts head creation, and with a head a click
 * opens the head chooser; both clicks log the stored event parameters. A one-time text reveal
 * plays only in camera mode, after the first lookup result and after animateText has been called
 * on a view whose canExpand attribute is true.
 */
package com.quadarix.bobblesdk.headcreation.sdk.views

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds
import com.quadarix.bobblesdk.headcreation.DrawableRes
import com.quadarix.bobblesdk.headcreation.R.anim as HeadAnimRes
import com.quadarix.bobblesdk.headcreation.R.styleable as HeadStyleableRes
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.databinding.HeadFloatingIconBinding
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HeadFloatingIconImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HeadFloatingIcon(context, attrs) {

    /**
     * This handler is bound to the main looper, so the delayed text runnables touch views on the
     * main thread; onDetachedFromWindow drops all of its callbacks.
     */
    private val animateHandler = Handler(Looper.getMainLooper())
    private var canExpand = false
    private var showBorder = false
    /**
     * canAnimate is set only by animateText. isInit turns true when the first lookup result
     * arrives, and isAnimationDone makes the reveal run at most once per view instance.
     */
    private var canAnimate = false
    private var isInit = false
    private var isAnimationDone = false
    /**
     * This is true after setHead and false after setCameraMode, and it blocks the text reveal
     * while a head is shown.
     */
    private var isHead = false
    /**
     * These stay null until updateEventParams is called and are read only by the click loggers.
     */
    private var isKeyboardView: Boolean? = null
    private var screenName: String? = null
    private var sourcePackId: Int? = null

    val binding: HeadFloatingIconBinding = HeadFloatingIconBinding.inflate(
        LayoutInflater.from(context), this
    )

    /**
     * Holds the head-change subscription and is cleared when the view is detached.
     */
    private val disposable = CompositeDisposable()

    /**
     * This wrapper lets a missing head travel through the Rx map, since RxJava 2 streams cannot
     * emit null.
     */
    data class OptionalHead(val bobbleHead: BobbleHead?)

    init {
        applyTheme(context, attrs)
        // CHANGING transitions are switched on later in animateTextInternal, so the width changes
        // during the reveal animate.
        layoutTransition = LayoutTransition()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeHeadChanges()
    }

    /**
     * Each value emitted by the listener is passed to getHeadModel. The FNF/SELF count is read
     * synchronously with blockingFirst, which is why the work runs on the io scheduler.
     */
    private fun subscribeHeadChanges() {
        val headManager = BobbleHeadSDK.headManager
        disposable.add(
            headManager.getCurrentHeadChangeListener(Gender.UNISEX.value)
                .observeOn(Schedulers.io())
                .map {
                    // A head is looked up only if FNF or self heads exist
                    val count =
                        headManager.getBobbleHeadsCount(
                            BobbleHeadManager.Config().withHeadCategories(
                                HeadCategory.FNF, HeadCategory.SELF
                            )
                        )
                            .blockingFirst()
                    // With a count of 0 the result is OptionalHead(null), which leads to camera
                    // mode. With a count of 2 the head is looked up, and if the DAO returns no
                    // model the result is still OptionalHead(null).
                    if (count == null || count != 0)
                        OptionalHead(HeadDB.getInstance().headDao().getHeadModel(it)?.let { model ->
                            HeadCharacterUtils.getHeadOrThrow(
                                model
                            )
                        })
                    else OptionalHead(null)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // isInit is set here, before the subscriber runs, so the checkForAnimation
                    // call inside setCameraMode already sees it as true.
                    isInit = true
                    // setCameraMode calls checkForAnimation again right after this, but
                    // isAnimationDone keeps the reveal from starting twice.
                    if (it.bobbleHead == null) checkForAnimation()
                }.subscribe({ headModel ->
                    if (headModel.bobbleHead != null) {
                        setHead(headModel.bobbleHead.headPath)
                    } else {
                        setCameraMode()
                    }
                }, { })
        )
    }

    private fun applyTheme(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(DrawableRes.bg_head_floating_icon)
        val typedArray = context.obtainStyledAttributes(attrs, HeadStyleableRes.HeadFloatingIcon)
        var color = typedArray.getColor(HeadStyleableRes.HeadFloatingIcon_color, Color.GREEN)
        val radius = typedArray.getDimension(
            HeadStyleableRes.HeadFloatingIcon_radius,
            context.resources.getDimension(DimenIds.head_floating_icon_radius)
        )
        // This must follow setBackgroundResource, because setRadius only rounds a GradientDrawable
        // that is already set as the background.
        setRadius(radius)
        canExpand = typedArray.getBoolean(HeadStyleableRes.HeadFloatingIcon_canExpand, false)
        // showBorder is read before setPrimaryColor because that method checks it to decide
        // whether to remove the stroke.
        showBorder = typedArray.getBoolean(HeadStyleableRes.HeadFloatingIcon_showBorder, true)
        setPrimaryColor(color)
        typedArray.recycle()
    }

    private fun checkForAnimation() {
        // The reveal needs all of these: it has not run yet, the first head result has arrived,
        // animateText has enabled it, and no head is shown.
        if (!(isAnimationDone) && isInit && canAnimate) {
            if (!isHead) {
                isAnimationDone = true
                animateTextInternal()
            }
        }
    }

    private fun animateTextInternal() {
        // The image width is pinned to its current width so the image keeps its size when the icon
        // switches to wrap content to fit the text.
        binding.headImage.layoutParams.width = binding.headImage.width
        layoutParams.width = LayoutParams.WRAP_CONTENT
        // The text appears 1 second after this call and starts fading at 3 seconds, so it stays
        // fully shown for about 2 seconds.
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(
                    context,
                    HeadAnimRes.text_appear
                )
                binding.headText.visibility = VISIBLE
                binding.headText.startAnimation(animation)
                animateHandler.removeCallbacks(this)
                layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            }
        }, TimeUnit.SECONDS.toMillis(1))

        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(
                    context,
                    HeadAnimRes.text_disappear
                )
                binding.headText.startAnimation(animation)
                animateHandler.removeCallbacks(this)
                // Setting the text to GONE when the fade ends lets the wrap-content width shrink
                // back, and that shrink animates through the CHANGING transition.
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        binding.headText.visibility = GONE
                        layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        }, TimeUnit.SECONDS.toMillis(3))
    }

    private fun setCameraMode() {
        isHead = false
        binding.headImage.setImageResource(DrawableRes.ic_head_camera)
        // With no listener set, a click only logs the event.
        setOnClickListener {
            HeadCreationEventLogger.logCreateHeadIconClicked(screenName, isKeyboardView, sourcePackId)
            listener?.onLaunchHeadCreationFlow()
        }
        checkForAnimation()
    }

    private fun setHead(headPath: String) {
        isHead = true
        // Glide ties the load to this view's lifecycle.
        Glide.with(this).load(headPath).into(binding.headImage)
        setOnClickListener {
            HeadCreationEventLogger.logExploreHeadsIconClicked(screenName, isKeyboardView, sourcePackId)
            listener?.onOpenChooseHeadPanel()
        }
    }

    override fun animateText() {
        // On a view whose canExpand attribute is false, this sets canAnimate to false, so the
        // reveal never plays.
        canAnimate = canExpand
        checkForAnimation()
    }

    override fun onDetachedFromWindow() {
        // Drops the pending delayed text runnables so they cannot touch the view after detach. The
        // subscription is made again on attach, so a reattached view still follows head changes.
        animateHandler.removeCallbacksAndMessages(null)
        // clear, unlike dispose, leaves the composite usable, so the next attach can add a fresh
        // subscription to it.
        disposable.clear()
        super.onDetachedFromWindow()
    }

    /** Rounds the corners of a GradientDrawable background; any other background is left as it is. */
    private fun setRadius(radius: Float) {
        (background as? GradientDrawable)?.cornerRadius = radius
    }

    override fun setPrimaryColor(color: Int) {
        val background = binding.root.background
        // Any background that is not a GradientDrawable is left unchanged. setStroke(0, 0) removes
        // the outline when showBorder is false.
        if (background != null && background is GradientDrawable) {
            background.setColor(color)
            if (!showBorder) {
                background.setStroke(0, 0)
            }
        }
    }

    /**
     * These values are only passed to the event logger when the icon is clicked.
     */
    override fun updateEventParams(isKeyboardView: Boolean, screenName: String, sourcePackId: Int?) {
        this.isKeyboardView = isKeyboardView
        this.screenName = screenName
        this.sourcePackId = sourcePackId
    }
}
