/*
 * Shows a compact now-playing bar driven by the MediaController exposed through
 * MusicPlayerConnector: title, artist, circular album art, a spinning disc and a circular seek
 * bar. Taps on play/pause, next, share and the song details are forwarded to the controller, a
 * content provider or MusicLauncher. Playback state comes in through refreshPlaying, which runs at
 * the end of init and on every onMediaRefresh callback. Between refreshes, seek bar progress
 * advances on a local main-thread timer. Swipes run on an inner MotionLayout whose transitions
 * switch between plain swipe-to-cancel, a settings prompt and a timed tutorial, with counters kept
 * in MusicSettingsPrefs, and every tap, swipe and tutorial view is logged to EventLogger as JSON.
 */
package com.lorlemex.music.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.analytics.EventLogger
import com.bumptech.glide.Glide
import com.lorlemex.music.helper.CircularSeekBar
import com.lorlemex.music.helper.MusicLauncher
import com.lorlemex.music.helper.MusicPlayerConnector
import com.lorlemex.music.helper.MusicPlayerConnector.MediaRefreshListener
import musicdata.MintMusicData
import music.MintMusicManager
import music.MintMusicManager.MintMusicUiListener
import musicres.R
import org.json.JSONException
import org.json.JSONObject
import app.music.prefs.MusicSettingsPrefs

/**
 * Built either from XML, where no music data or connector is supplied and every isNightMode check
 * falls back to the light assets, or from code with the data, package name and connector. It
 * receives manager callbacks through MintMusicUiListener and media change notifications through
 * MediaRefreshListener.
 */
class MintMusicView : MotionLayout, MintMusicUiListener, MediaRefreshListener {
    private lateinit var mCurrentSongName: AppCompatTextView
    private lateinit var mCurrentSingerName: AppCompatTextView
    private lateinit var mSongIcon: AppCompatImageView
    /**
     * Its tag mirrors the icon on screen: 0 means the play icon is showing and a tap will play, 1
     * means the pause icon is showing and a tap will pause.
     */
    private lateinit var mPlayPauseButton: AppCompatImageView
    private lateinit var mNextButton: AppCompatImageView
    private lateinit var mShareButton: AppCompatImageView
    private lateinit var mSongDetails: View
    private lateinit var mSongSeeKBar: CircularSeekBar

    private var mSongTitle: String? = ""
    /**
     * Playback position in milliseconds, last read from the controller and then advanced by the
     * local one-second ticker. A value of -1 (the controller's unknown-position value) turns off
     * seek bar updates and switches the next button to its alternate icon.
     */
    private var mCurrentDuration: Long = 0L
    private lateinit var mContext: Context
    private lateinit var mMusicViewParent: RelativeLayout
    private var mMintMusicData: MintMusicData? = null
    /**
     * Track length in milliseconds from the metadata, used as the seek bar maximum; 0 when no
     * metadata is available.
     */
    private var mAudioDuration: Long = 0L
    private var mPackageName: String = ""
    private var mMediaBrowserClient: MusicPlayerConnector? = null
    /**
     * Last playing state that refreshPlaying acted on. Icons, disc rotation and the ticker change
     * only when the controller reports a state different from this value.
     */
    private var mIsPlaying: Boolean = false
    private lateinit var mSongIconHolder: View
    private var mRotateAnimation: RotateAnimation? = null
    /**
     * Main-looper handler used only for the seek bar ticker, so clearing all of its callbacks
     * stops the ticker and affects nothing else.
     */
    private val mSeekBarHandler = Handler(Looper.getMainLooper())
    private lateinit var mPlayPauseButtonView: View
    /**
     * Set once album art has been loaded for the current title, so the art is not reloaded on
     * every refresh. It is cleared when the title changes or next is tapped.
     */
    private var mIsSongIconUpdated: Boolean = false
    private lateinit var mMusicPromptView: TextView
    private lateinit var parentContainer: MotionLayout
    private lateinit var mHideMusictView: View
    private lateinit var mLeftArrow: AppCompatImageView
    private lateinit var mSwipeTutorialText: AppCompatTextView
    private lateinit var mMusicHideContainer: View
    private val mDefaultSingerName = "Unknown Artist"
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the next button. While it is set,
     * refreshPlaying leaves the seek bar and the next icon alone, so the pressed image stays
     * visible.
     */
    private var mIsNextButtonPressed: Boolean = false
    /**
     * True from the start to the completion of any transition on the inner container. Tap handlers
     * check it so a swipe that ends on a button does not also count as a tap.
     */
    private var mTransitionProgress = false
    /**
     * Tutorial step posted on this view's own handler; kept in a field so it can be removed once
     * it runs.
     */
    private var mTutorialRunnable: Runnable? = null
    /**
     * Holds the single share broadcast receiver, if any, until it is unregistered.
     */
    private var mShareReceiver: BroadcastReceiver? = null

    /**
     * Clears the field before unregistering, so a second call returns early and does not
     * unregister twice. Such calls can come from the receiver itself, the error path or detach. An
     * IllegalArgumentException for a receiver that is not registered is only printed.
     */
    private fun unregisterShareReceiver() {
        val receiver = mShareReceiver ?: return
        mShareReceiver = null
        try {
            mContext.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Layout-inflation constructor; the data and connector stay null. A null context fails the !!
     * before super runs.
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context!!, attrs) {
        mContext = this.context
        init()
    }

    /**
     * Same as the two-argument constructor, with a default style attribute.
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context!!, attrs, defStyle) {
        mContext = this.context
        init()
    }


    /**
     * All fields and the connector listener are set before init. init reads mMintMusicData for the
     * tutorial text, theme and transition choice, and it ends with refreshPlaying, which reads the
     * connector's controller.
     */
    constructor(
        context: Context,
        mintMusicData: MintMusicData?,
        packageName: String,
        mediaBrowserClient: MusicPlayerConnector?
    ) : super(context) {
        mContext = context
        mMintMusicData = mintMusicData
        mPackageName = packageName
        mMediaBrowserClient = mediaBrowserClient
        mediaBrowserClient?.setListener(this)
        init()
    }

    /**
     * Inflation must come first because every lookup below reads views from the inflated layout.
     * updateThemeAssets runs after all lookups because it styles those views and attaches touch
     * handlers to them.
     */
    private fun init() {
        val layoutInflater: LayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.ck_mint_music_view, this)

        mCurrentSongName = findViewById(R.id.songName)
        mCurrentSingerName = findViewById(R.id.singerName)
        mSongIcon = findViewById(R.id.songIcon)
        mSongIconHolder = findViewById(R.id.songIconHolder)
        mSongDetails = findViewById(R.id.songDetails)
        mPlayPauseButton = findViewById(R.id.playPauseButton)

        mNextButton = findViewById(R.id.nextButton)
        mShareButton = findViewById(R.id.shareButton)
        mSongSeeKBar = findViewById(R.id.songProgressBar)
        // Display-only: progress comes from the controller and the local ticker, never from the
        // user.
        mSongSeeKBar.setEnabled(false)
        // Starts in the paused state, matching mIsPlaying = false, until refreshPlaying or a tap
        // changes it.
        mPlayPauseButton.setTag(0)
        mMusicViewParent = findViewById(R.id.musicViewParent)
        mPlayPauseButtonView = findViewById(R.id.playPauseButtonView)
        mMusicPromptView = findViewById(R.id.mint_music_hide_prompt)
        parentContainer = findViewById(R.id.parentContainer)
        isHorizontalScrollBarEnabled = false
        mHideMusictView = findViewById(R.id.musicHideParent)
        mLeftArrow = findViewById(R.id.leftArrow)
        mSwipeTutorialText = findViewById(R.id.swipeTutorialText)
        mSwipeTutorialText.text = mMintMusicData?.swipeTutorialText
        mMusicHideContainer = findViewById(R.id.include)
        // Registers this view with MintMusicManager so the manager's UI callbacks, such as
        // onShowMediaCancelTutorial, reach it.
        MintMusicManager.registerMintMusicDataInterface(this)
        updateThemeAssets()
        // Chooses the active swipe transition and installs the transition listener; it depends on
        // mMintMusicData for the tutorial limits.
        onSlideToCancelMusicBar()
        // A full turn around the view's centre with a linear interpolator and infinite repeat;
        // startRotatingMusicDisc sets the duration later. The animation must exist before
        // refreshPlaying below, which may start it.
        mRotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = LinearInterpolator()
        }
        mRotateAnimation?.repeatCount = Animation.INFINITE
        mIsSongIconUpdated = false
        mIsNextButtonPressed = false
        // Reads the current position, duration, state and metadata so the bar is filled in as soon
        // as it is created.
        refreshPlaying()
    }

    /**
     * Listens to the inner container's transitions and handles taps on the settings prompt. A new
     * instance is created each time onSlideToCancelMusicBar runs.
     */
    inner class MusicBarListener() : MotionLayout.TransitionListener, View.OnClickListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
            mTransitionProgress = true
        }

        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        }

        /**
         * Reaching the cancel end state closes the bar through the manager's interface, and
         * reaching the prompt end state makes the prompt text tappable. Both count toward the
         * prompt threshold and are logged as a left swipe.
         */
        override fun onTransitionCompleted(motionLayout: MotionLayout?, endId: Int) {
            mTransitionProgress = false
            if (endId == R.id.cki_transition_cancel_end) {
                MintMusicManager.mintMusicInterface?.onCloseMediaBar(true)
                MusicSettingsPrefs.musicBarCancelCount += 1
                logClickedOnMusicBar(0, 0, "", 0, 1)
            } else if (endId == R.id.cki_transition_prompt_end) {
                mMusicPromptView.setOnClickListener(this)
                MusicSettingsPrefs.musicBarCancelCount += 1
                logClickedOnMusicBar(0, 0, "", 0, 1)
            }
        }

        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        }

        /**
         * Handles only taps on the hide prompt: the manager is told, then a
         * clicked_setting_tutorial feature event is sent with setting_landed = 1.
         */
        override fun onClick(v: View?) {
            try {
                if (v?.id == R.id.mint_music_hide_prompt) {
                    MintMusicManager.mintMusicInterface?.onTapMediaCancelTutorialPrompt()
                    try {
                        JSONObject().apply {
                            put("session_id", mMintMusicData?.sessionId)
                            put("package_name", mMintMusicData?.packageName)
                            put("setting_landed", 1)
                            put("kb_height", mMintMusicData?.kbHeight)
                        }.also { EventLogger.logFeature(it, "clicked_setting_tutorial") }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Picks which inner transition a swipe will run. The prompt is offered only when the prompt
     * preference is off, fewer than maxTutorialCount tutorials have been shown, and the cancel
     * count equals cancelLimit exactly. For example, with cancelLimit 3, after the third completed
     * cancel the next call shows the prompt, and showPromptView resets the count to 0. In every
     * other case the swipe-to-cancel transition is enabled and the prompt transition disabled.
     */
    private fun onSlideToCancelMusicBar() {
        try {
            val listener = MusicBarListener()
            // Hides the tutorial panel; openOptions shows it again for the timed tutorial.
            mHideMusictView.setVisibility(View.GONE)
            // The listener is attached before the checks below, so it stays in place even if the
            // !! on maxTutorialCount throws for null data and the catch skips the transition
            // choice.
            parentContainer.setTransitionListener(listener)
            // Once the bar was cancelled often enough, show the settings prompt instead of the plain swipe.
            if (!MusicSettingsPrefs.isOnShowMusicSettingEnablePrompt &&
                (MusicSettingsPrefs.tutorialShownCount < mMintMusicData?.maxTutorialCount!!)
            ) {
                if (MusicSettingsPrefs.musicBarCancelCount == mMintMusicData?.cancelLimit) {
                    showPromptView()
                } else {
                    parentContainer.setTransition(R.id.cki_transition_swipe_cancel)
                    parentContainer.getTransition(R.id.cki_transition_swipe_cancel).setEnable(true)
                    parentContainer.getTransition(R.id.cki_transition_prompt).setEnable(false)
                }
            } else {
                parentContainer.setTransition(R.id.cki_transition_swipe_cancel)
                parentContainer.getTransition(R.id.cki_transition_swipe_cancel).setEnable(true)
                parentContainer.getTransition(R.id.cki_transition_prompt).setEnable(false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Touch handler for play/pause and song details. It acts only on ACTION_UP, and only while no
     * transition is running. Returning true consumes every event, so these views get no click
     * handling of their own.
     */
    private fun addButtonClickEffect(button: View, buttonType: String) {
        try {
            button.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        if (!mTransitionProgress) {
                            if (buttonType == "playPause") {
                                onTapPlayPauseButton()

                            } else if (buttonType == "songDetails") {
                                onTapSongDetailsButton()

                            }
                        }
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Next-button handler that also swaps in the pressed image. The image swaps are skipped when
     * the position is -1, because refreshPlaying already shows the alternate image in that case,
     * which is the same drawable passed as the pressed image. A move during a transition restores
     * the default image, and the skip fires only on a release outside a transition.
     */
    private fun addButtonClickEffectOnNext(
        button: AppCompatImageView,
        defaultImage: Int,
        buttonPressedImage: Int
    ) {
        try {
            button.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mIsNextButtonPressed = true
                        if (mCurrentDuration.toInt() != -1) {
                            button.setImageDrawable(mContext.getDrawable(buttonPressedImage))
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (mTransitionProgress && mCurrentDuration.toInt() != -1) {
                            button.setImageDrawable(mContext.getDrawable(defaultImage))
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        mIsNextButtonPressed = false
                        if (!mTransitionProgress) {
                            onTapNextButton()
                        }
                        if (mCurrentDuration.toInt() != -1) {
                            button.setImageDrawable(mContext.getDrawable(defaultImage))
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        mIsNextButtonPressed = false
                        if (mCurrentDuration.toInt() != -1) {
                            button.setImageDrawable(mContext.getDrawable(defaultImage))
                        }
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as the next button but without the -1 checks. It shows the pressed image on
     * DOWN and the default on UP, on CANCEL, or on a move during a transition; onTapShareButton
     * runs only on an UP outside a transition.
     */
    private fun addButtonClickEffectShare(
        button: AppCompatImageView,
        defaultImage: Int,
        buttonPressedImage: Int
    ) {
        try {
            button.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        button.setImageDrawable(mContext.getDrawable(buttonPressedImage))
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (mTransitionProgress) {
                            button.setImageDrawable(mContext.getDrawable(defaultImage))
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (!mTransitionProgress) {
                            onTapShareButton()
                        }
                        button.setImageDrawable(mContext.getDrawable(defaultImage))
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        button.setImageDrawable(mContext.getDrawable(defaultImage))
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the controller to skip, then reads the position straight away; a -1 there shows the
     * configured toast. Clearing mIsSongIconUpdated lets the next refresh load the new track's art
     * even if its title is the same.
     */
    private fun onTapNextButton() {
        mIsSongIconUpdated = false
        mMediaBrowserClient?.getController()?.transportControls?.skipToNext()
        mCurrentDuration = mMediaBrowserClient?.getController()?.playbackState?.position ?: 0
        if (mCurrentDuration.toInt() == -1) {
            MusicLauncher.showToast(mContext, mMintMusicData?.toastMessage)
        }
        logClickedOnMusicBar(0, 1, "next", 0, 0)

    }

    /**
     * Decides by the button's tag rather than the controller's state, so the icon flips at once.
     * Play only sends the command; disc rotation and the ticker start when a later refreshPlaying
     * sees STATE_PLAYING. Pause stops both right away and stores the seek bar's shown progress in
     * mCurrentDuration until the next refresh reads the controller.
     */
    private fun onTapPlayPauseButton() {
        val pauseNightIcon = R.drawable.cki_music_ic_pause_dark
        val playNightIcon = R.drawable.cki_music_ic_play_dark
        val pauseDayIcon = R.drawable.cki_music_ic_pause_light
        val playDayIcon = R.drawable.cki_music_ic_play_light
        var controlActionType = ""

        if (mPlayPauseButton.tag == 0) {
            controlActionType = "play"
            if (mMintMusicData?.isNightMode == true) {
                mPlayPauseButton.setImageResource(pauseNightIcon)
            } else {
                mPlayPauseButton.setImageResource(pauseDayIcon)
            }
            mPlayPauseButton.setTag(1)
            mMediaBrowserClient?.getController()?.transportControls?.play()
        } else {
            controlActionType = "pause"
            stopRotatingMusicDisc()
            pauseSeekbarProgress()
            if (mMintMusicData?.isNightMode == true) {
                mPlayPauseButton.setImageResource(playNightIcon)
            } else {
                mPlayPauseButton.setImageResource(playDayIcon)
            }
            mPlayPauseButton.setTag(0)
            mMediaBrowserClient?.getController()?.transportControls?.pause()
            mCurrentDuration = mSongSeeKBar.progress.toLong()
        }
        logClickedOnMusicBar(0, 1, controlActionType, 0, 0)
    }

    /**
     * Replaces any earlier receiver, registers one for the load-finished broadcast, then calls
     * loadShareUrl on the content provider. The reply arrives later through that broadcast, and
     * registering before the call means a quick reply is not missed.
     */
    private fun onTapShareButton() {
        try {
            unregisterShareReceiver()
            // The player answers the share URL request with a broadcast.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val contentId = intent?.getStringExtra("contentId")
                    val shareUrl = intent?.getStringExtra("shareUrl")
                    val offlineErrorText = intent?.getStringExtra("errorMessage")
                    val source = intent?.getStringExtra("source")

                    // The share URL, which is null if the extra is missing, goes to the manager's
                    // onShareMedia. The receiver then unregisters itself, so each tap handles at
                    // most one reply.
                    MintMusicManager.mintMusicInterface?.onShareMedia(shareUrl)
                    if (!offlineErrorText.isNullOrEmpty() && source != "local") {
                        if (source == "hungama") {
                        }
                    }
                    unregisterShareReceiver()
                }
            }
            mShareReceiver = receiver
            mContext.registerReceiver(receiver, IntentFilter("com.miui.player.share.load_finish"))
            val uriSong = Uri.parse("content://com.miui.player.share")
            mContext.contentResolver.call(
                uriSong,
                "loadShareUrl",
                null,
                null
            )
        } catch (e: Exception) {
            // A failure while registering or during the provider call removes the receiver so it
            // does not stay registered.
            unregisterShareReceiver()
            e.printStackTrace()
        }
        // The share click is logged whether or not the request succeeded.
        logClickedOnMusicBar(0, 1, "share", 1, 0)
    }

    /**
     * Opens the full player for the session and package in mMintMusicData, tells the manager about
     * the redirection and logs mi_app_landed = 1.
     */
    private fun onTapSongDetailsButton() {
        MusicLauncher.launchMusicPlayer(
            mContext,
            mMintMusicData?.sessionId,
            mMintMusicData?.packageName,
            false
        )
        MintMusicManager.mintMusicInterface?.onInitMediaRedirection()
        logClickedOnMusicBar(1, 0, "", 0, 0)
    }

    /**
     * Rebuilds the bar from the controller; with no connector or controller, every read falls back
     * to 0 or null. Position and duration are applied first, then the play state, then title,
     * artist and album art, with the state, text and art updated only when they change.
     */
    fun refreshPlaying() {
        try {
            mCurrentDuration = mMediaBrowserClient?.getController()?.playbackState?.position ?: 0
            mAudioDuration =
                mMediaBrowserClient?.getController()?.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    ?: 0

            // Skipped while the next button is held, so its pressed image is not replaced. With a
            // known position the seek bar is synced and the normal next icon shown; with -1 only
            // the alternate next icon is set.
            if (!mIsNextButtonPressed) {
                if (mCurrentDuration.toInt() != -1) {
                    mSongSeeKBar.setProgress(mCurrentDuration)
                    mSongSeeKBar.setMax(mAudioDuration)
                    if (mMintMusicData?.isNightMode == true) {
                        mNextButton.setImageResource(R.drawable.cki_music_ic_next_dark)
                    } else {
                        mNextButton.setImageResource(R.drawable.cki_music_ic_next_light)
                    }
                } else {
                    if (mMintMusicData?.isNightMode == true) {
                        mNextButton.setImageResource(R.drawable.cki_music_ic_next_dark_alt)
                    } else {
                        mNextButton.setImageResource(R.drawable.cki_music_ic_next_light_alt)
                    }
                }
            }

            // Compared with mIsPlaying so icon, disc and ticker change only when the state flips.
            // For example, two refreshes that both report STATE_PLAYING start the disc once.
            val isPlayingNow = mMediaBrowserClient?.getController()?.playbackState?.state ==
                    PlaybackStateCompat.STATE_PLAYING
            val pauseNightIcon = R.drawable.cki_music_ic_pause_dark
            val playNightIcon = R.drawable.cki_music_ic_play_dark
            val pauseDayIcon = R.drawable.cki_music_ic_pause_light
            val playDayIcon = R.drawable.cki_music_ic_play_light
            if (isPlayingNow != mIsPlaying) {
                mIsPlaying = isPlayingNow
                if (mIsPlaying) {
                    if (mMintMusicData?.isNightMode == true) {
                        mPlayPauseButton.setImageResource(pauseNightIcon)
                    } else {
                        mPlayPauseButton.setImageResource(pauseDayIcon)
                    }
                    mPlayPauseButton.setTag(1)
                    startRotatingMusicDisc()
                    // The ticker starts only for a known position; otherwise it would count up
                    // from -1.
                    if (mCurrentDuration.toInt() != -1) {
                        updateSeekbarProgress()
                    }
                } else {
                    if (mMintMusicData?.isNightMode == true) {
                        mPlayPauseButton.setImageResource(playNightIcon)
                    } else {
                        mPlayPauseButton.setImageResource(playDayIcon)
                    }
                    mPlayPauseButton.setTag(0)
                    stopRotatingMusicDisc()
                }
                // The manager is told only when the playing state actually flips.
                MintMusicManager.mintMusicInterface?.onMediaStateChanged(mIsPlaying)
            }
            mSongTitle = mMediaBrowserClient?.getController()?.metadata?.getString(
                MediaMetadataCompat.METADATA_KEY_TITLE
            )
            // A new title resets the art flag so the new track's art loads below. It also
            // refreshes the artist, using mDefaultSingerName when the artist is null or blank.
            if (mCurrentSongName.getText() != mSongTitle) {
                mIsSongIconUpdated = false
                mCurrentSongName.text = mSongTitle
                val artistName = mMediaBrowserClient?.getController()?.metadata?.getString(
                    MediaMetadataCompat.METADATA_KEY_ARTIST
                )
                if (artistName.isNullOrBlank() || artistName.isEmpty()) {
                    mCurrentSingerName.setText(mDefaultSingerName)
                } else {
                    mCurrentSingerName.text = artistName
                }
            }
            val albumArt = mMediaBrowserClient?.getController()?.metadata?.getBitmap(
                MediaMetadataCompat.METADATA_KEY_ART
            )
            // Art loads once per title, and only while MusicLauncher reports the context's
            // activity alive, since Glide is bound to that context. A null bitmap keeps the
            // current icon, such as the placeholder set in updateThemeAssets.
            if (albumArt != null && !mIsSongIconUpdated) {
                if (MusicLauncher.isActivityAlive(mContext)) {
                    Glide.with(mContext).load(albumArt).circleCrop().into(mSongIcon)
                    mIsSongIconUpdated = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One full turn every 5000 ms, repeated without end since repeatCount is INFINITE.
     */
    fun startRotatingMusicDisc() {
        mRotateAnimation?.setDuration(5000)
        mSongIconHolder.startAnimation(mRotateAnimation)
    }

    /**
     * Restarts the same shared animation with a zero duration instead of cancelling it.
     */
    fun stopRotatingMusicDisc() {
        mRotateAnimation?.setDuration(0)
        mSongIconHolder.startAnimation(mRotateAnimation)
    }

    /**
     * Syncs the seek bar to the last known position and clears earlier ticks so only one chain
     * runs. It then adds 1000 ms each second without asking the controller; for example, from
     * 30000 ms, three ticks show 33000 ms. The next refreshPlaying replaces the value with the
     * controller's position.
     */
    fun updateSeekbarProgress() {
        try {
            mSongSeeKBar.setProgress(mCurrentDuration)
            mSongSeeKBar.setMax(mAudioDuration)
            mSeekBarHandler.removeCallbacksAndMessages(null)
            // Advance the progress locally once a second while playing.
            val mRunnable = object : Runnable {
                override fun run() {
                    mCurrentDuration += 1000
                    mSongSeeKBar.setProgress(mCurrentDuration)
                    mSeekBarHandler.postDelayed(this, 1000)
                }
            }
            mSeekBarHandler.postDelayed(mRunnable, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every pending tick on mSeekBarHandler, which ends the self-reposting chain.
     */
    fun pauseSeekbarProgress() {
        mSeekBarHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Applies night or light colours and drawables based on mMintMusicData?.isNightMode, where
     * null data means light. It reinstalls all touch handlers with matching default and pressed
     * images. The play/pause icon and tag follow mIsPlaying, and the song icon is reset to the
     * placeholder.
     */
    fun updateThemeAssets() {
        mSongSeeKBar.setPointerColor(mContext.getColor(R.color.cki_seek_bar_pointer))
        if (mMintMusicData?.isNightMode == true) {
            mSongSeeKBar.setCircleColor(mContext.getColor(R.color.cki_seek_bar_accent))
            mSongSeeKBar.setCircleProgressColor(Color.GRAY)
            parentContainer.setBackgroundColor(mContext.getColor(R.color.cki_panel_dark))
            mMusicHideContainer.setBackgroundColor(mContext.getColor(R.color.cki_panel_dark))
            mHideMusictView.background =
                mContext.getDrawable(R.drawable.cki_music_hide_background_dark)
            mMusicPromptView.setBackgroundColor(mContext.getColor(R.color.cki_panel_dark))
            mLeftArrow.setImageResource(R.drawable.cki_music_hide_arrow_dark)
            mSwipeTutorialText.setTextColor(mContext.getColor(R.color.cki_swipe_text_dark))
            mCurrentSongName.setTextColor(mContext.getColor(R.color.cki_song_name_dark))
            mCurrentSingerName.setTextColor(mContext.getColor(R.color.cki_singer_name_dark))
            mNextButton.setImageResource(R.drawable.cki_music_ic_next_dark)
            mShareButton.setImageResource(R.drawable.cki_music_ic_share_dark)
            addButtonClickEffectOnNext(
                mNextButton,
                R.drawable.cki_music_ic_next_dark,
                R.drawable.cki_music_ic_next_dark_alt
            )
            addButtonClickEffectShare(
                mShareButton,
                R.drawable.cki_music_ic_share_dark,
                R.drawable.cki_music_ic_share_pressed_dark
            )
        } else {
            mSongSeeKBar.setCircleColor(Color.GRAY)
            mSongSeeKBar.setCircleProgressColor(mContext.getColor(R.color.cki_seek_bar_accent))
            parentContainer.setBackgroundColor(mContext.getColor(R.color.cki_panel_light))
            mMusicHideContainer.setBackgroundColor(mContext.getColor(R.color.cki_panel_light))
            mHideMusictView.background =
                mContext.getDrawable(R.drawable.cki_music_hide_background_light)
            mMusicPromptView.setBackgroundColor(mContext.getColor(R.color.cki_panel_light))
            mLeftArrow.setImageResource(R.drawable.cki_music_hide_arrow_light)
            mSwipeTutorialText.setTextColor(mContext.getColor(R.color.cki_swipe_text_light))
            mCurrentSongName.setTextColor(mContext.getColor(R.color.cki_song_name_light))
            mCurrentSingerName.setTextColor(mContext.getColor(R.color.cki_singer_name_light))
            mNextButton.setImageResource(R.drawable.cki_music_ic_next_light)
            mShareButton.setImageResource(R.drawable.cki_music_ic_share_light)
            addButtonClickEffectOnNext(
                mNextButton,
                R.drawable.cki_music_ic_next_light,
                R.drawable.cki_music_ic_next_light_alt
            )
            addButtonClickEffectShare(
                mShareButton,
                R.drawable.cki_music_ic_share_light,
                R.drawable.cki_music_ic_share_pressed_light
            )
        }
        addButtonClickEffect(mPlayPauseButton, "playPause")
        addButtonClickEffect(mSongDetails, "songDetails")
        val pauseNightIcon = R.drawable.cki_music_ic_pause_dark
        val playNightIcon = R.drawable.cki_music_ic_play_dark
        val pauseDayIcon = R.drawable.cki_music_ic_pause_light
        val playDayIcon = R.drawable.cki_music_ic_play_light
        if (mIsPlaying) {
            if (mMintMusicData?.isNightMode == true) {
                mPlayPauseButton.setImageResource(pauseNightIcon)
            } else {
                mPlayPauseButton.setImageResource(pauseDayIcon)
            }
            mPlayPauseButton.setTag(1)
        } else {
            if (mMintMusicData?.isNightMode == true) {
                mPlayPauseButton.setImageResource(playNightIcon)
            } else {
                mPlayPauseButton.setImageResource(playDayIcon)
            }
            mPlayPauseButton.setTag(0)
        }
        // Glide is called only while the activity behind mContext is reported alive.
        if (MusicLauncher.isActivityAlive(mContext)) {
            Glide.with(mContext).load(R.drawable.cki_music_ic_song_icon_placeholder).circleCrop().into(mSongIcon)
        }
    }

    /**
     * Sends a clicked_music_bar event whose integer arguments are 0/1 flags. Callers pass (0, 1,
     * "next", 0, 0) for a next tap and (0, 0, "", 0, 1) for a completed swipe.
     */
    fun logClickedOnMusicBar(
        miAppLanded: Int, controlClick: Int, controlClicked: String,
        shareClick: Int, swipeLeft: Int
    ) {
        try {
            JSONObject().apply {
                put("session_id", mMintMusicData?.sessionId)
                put("package_name", mMintMusicData?.packageName)
                put("mi_app_landed", miAppLanded)
                put("control_click", controlClick)
                put("swipe_left", swipeLeft)
                put("control_action_type", controlClicked)
                put("share_click", shareClick)
                put("kb_height", mMintMusicData?.kbHeight)
            }.also { EventLogger.logEvent(it, "clicked_music_bar") }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends viewed_music_tutorial; callers in this class pass swipe_tutorial or settings_tutorial
     * as the type.
     */
    fun logTutorialViewed(type: String) {
        try {
            JSONObject().apply {
                put("session_id", mMintMusicData?.sessionId)
                put("package_name", mMintMusicData?.packageName)
                put("tutorial_type", type)
                put("kb_height", mMintMusicData?.kbHeight)
            }.also { EventLogger.logTrack(it, "viewed_music_tutorial") }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Connector callback: every media change re-reads the whole state through refreshPlaying.
     */
    override fun onMediaRefresh() {
        refreshPlaying()
    }

    /**
     * Only logs a viewed_music_bar interaction; the bar itself is not changed here.
     */
    override fun onShowMiMusicBar() {
        try {
            JSONObject().apply {
                put("session_id", mMintMusicData?.sessionId)
                put("package_name", mMintMusicData?.packageName)
                put("options", 1)
                put("kb_height", mMintMusicData?.kbHeight)
            }.also { EventLogger.logInteraction(it, "viewed_music_bar") }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the inner container to the tutorial transition. After delay ms it opens the
     * tutorial, and after another delay ms it closes it; for example, tutorialDelaySeconds 2 opens
     * at 2000 ms and closes at 4000 ms. Null data gives a delay of 0.
     */
    override fun onShowMediaCancelTutorial() {
        try {
            val delay = mMintMusicData?.tutorialDelaySeconds?.times(1000) ?: 0
            parentContainer.setTransition(R.id.cki_transition_tutorial)
            parentContainer.getTransition(R.id.cki_transition_tutorial).setEnable(true)
            mTutorialRunnable = Runnable {
                removeCallbacks(mTutorialRunnable)
                openOptions()
                postDelayed({
                    closeOptions()
                }, delay.toLong())
            }
            removeCallbacks(mTutorialRunnable)
            postDelayed(mTutorialRunnable, delay.toLong())
            logTutorialViewed("swipe_tutorial")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the tutorial panel hidden by onSlideToCancelMusicBar and plays the current transition
     * to its end.
     */
    private fun openOptions() {
        try {
            mHideMusictView.setVisibility(View.VISIBLE)
            parentContainer.transitionToEnd()
            removeCallbacks(mTutorialRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the swipe to the prompt transition and sets the prompt text. It resets the cancel
     * count to 0 and raises tutorialShownCount, which onSlideToCancelMusicBar compares with
     * maxTutorialCount to stop offering the prompt.
     */
    private fun showPromptView() {
        parentContainer.getTransition(R.id.cki_transition_swipe_cancel).setEnable(false)
        parentContainer.setTransition(R.id.cki_transition_prompt)
        parentContainer.getTransition(R.id.cki_transition_prompt).setEnable(true)
        mMusicPromptView.setText(mMintMusicData?.promptText)
        MusicSettingsPrefs.musicBarCancelCount = 0
        MusicSettingsPrefs.tutorialShownCount += 1
        MintMusicManager.mintMusicInterface?.onShowMediaCancelTutorialPrompt(MusicSettingsPrefs.tutorialShownCount)
        logTutorialViewed("settings_tutorial")
    }

    /**
     * Feeds every event seen here to the inner container so it can track swipes that start on a
     * button whose touch listener consumes the events. The return value is left to the default
     * interception.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        parentContainer.onTouchEvent(event)
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Resumes the ticker after reattachment when playback was last seen playing at a known
     * position.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mIsPlaying && mCurrentDuration.toInt() != -1) {
            updateSeekbarProgress()
        }
    }

    /**
     * Stops the ticker and drops any share receiver before the view leaves the window, so neither
     * outlives it.
     */
    override fun onDetachedFromWindow() {
        pauseSeekbarProgress()
        unregisterShareReceiver()
        super.onDetachedFromWindow()
    }

    /**
     * Returns the container to its start state and re-chooses the swipe transition, which also
     * hides the tutorial panel again.
     */
    fun closeOptions() {
        parentContainer.transitionToStart()
        onSlideToCancelMusicBar()
    }

    /**
     * With the connector set to null, every later controller access in this class becomes a no-op
     * through the safe calls.
     */
    override fun onDisconnectMediaConnection() {
        mMediaBrowserClient?.disconnect()
        mMediaBrowserClient = null
    }

    companion object {
        const val TAG = "MintMusicView"
    }
}
