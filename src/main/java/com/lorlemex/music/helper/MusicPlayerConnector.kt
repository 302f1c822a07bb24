/*
 * Connects to a music player's media browser service and binds a media controller to its session,
 * so a listener can be told when the playback state changes. The browser is stored in the shared
 * MintMusicManager object. The constructor calls connect, which either builds and connects a new
 * browser or, if the shared one is already connected, binds the controller at once. After binding,
 * if the session reports a non-empty title, this connector is handed to the manager's interface
 * along with whether playback is running. disconnect unregisters the controller callback and
 * disconnects the browsers.
 */
package com.lorlemex.music.helper

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import music.MintMusicManager

class MusicPlayerConnector(private val context: Context) {
    private var browserCallback: MediaBrowserCompat.ConnectionCallback? = null
    private var controller: MediaControllerCompat? = null
    private var listener: MediaRefreshListener? = null
    private var browser: MediaBrowserCompat? = null

    /**
     * Only playback state changes reach the listener. The other overrides have no lasting effect.
     */
    private val controllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onSessionDestroyed() {}
        override fun onSessionEvent(event: String?, extras: Bundle?) {}
        override fun onSessionReady() {}
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            listener?.onMediaRefresh()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            StringBuilder().append("onMetadataChanged ").append(metadata)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            StringBuilder().append("onQueueChanged ").append(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            StringBuilder().append("onQueueTitleChanged ").append(title)
        }

        override fun onExtrasChanged(extras: Bundle?) {
            StringBuilder().append("onExtrasChanged ").append(extras)
        }

        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            StringBuilder().append("onAudioInfoChanged ").append(info)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            StringBuilder().append("onRepeatModeChanged ").append(repeatMode)
        }

        override fun onShuffleModeChanged(shuffleMode: Int) {
            StringBuilder().append("onCaptioningEnabledChanged ").append(shuffleMode)
        }

        override fun onCaptioningEnabledChanged(enabled: Boolean) {
            StringBuilder().append("onCaptioningEnabledChanged ").append(enabled)
        }
    }

    init {
        connect()
    }

    private fun connect() {
        try {
            val manager = MintMusicManager
            // The null test runs first because isConnected uses !! on the shared browser. A new
            // browser is built whenever the shared one is null or not connected.
            if (!(manager.mediaBrowser != null && isConnected)) {
                manager.mediaBrowser = (
                    MediaBrowserCompat(
                        context, ComponentName(
                            "com.miui.player",
                            "com.miui.player.service.MediaPlaybackService"
                        ), object : MediaBrowserCompat.ConnectionCallback() {
                            // The controller is bound only here on this path, because a media
                            // browser's session token is only available once it is connected.
                            override fun onConnected() {
                                bindController()
                                if (browserCallback != null) {
                                    browserCallback!!.onConnected()
                                    browserCallback = null
                                }
                            }

                            override fun onConnectionFailed() {
                                if (browserCallback != null) {
                                    browserCallback!!.onConnectionFailed()
                                    browserCallback = null
                                }
                            }
                        }, null
                    )
                )
                val mediaBrowser = manager.mediaBrowser
                // browser holds this connector's own instance. bindController uses it first, and
                // disconnect compares it by identity with the shared one.
                browser = mediaBrowser
                mediaBrowser?.connect()
            } else {
                bindController()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindController() {
        try {
            val musicManager = MintMusicManager
            // This falls back to the shared browser when the connector reused an existing
            // connection. If both are null, the !! throws and the catch below only prints it.
            val token = (browser ?: musicManager.mediaBrowser)!!.sessionToken
            controller = MediaControllerCompat(context, token)
            controller!!.registerCallback(controllerCallback)
            val isPlaying =
                controller?.playbackState?.let { it.state == PlaybackStateCompat.STATE_PLAYING } ?: false
            val title = controller?.metadata?.getText(MediaMetadataCompat.METADATA_KEY_TITLE)
            // If the title is null or empty, the manager's interface is not called at all.
            if (title != null && title.length > 0) {
                val mintMusicInterface = musicManager.mintMusicInterface
                mintMusicInterface?.getMediaConnection(true, isPlaying, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setListener(mediaConnectionInterface: MediaRefreshListener) {
        listener = mediaConnectionInterface
    }

    fun disconnect() {
        controller?.unregisterCallback(controllerCallback)
        // The local browser is disconnected on its own only when it is not the shared instance, so
        // the same browser is not disconnected twice.
        browser?.takeIf { it !== MintMusicManager.mediaBrowser }?.disconnect()
        MintMusicManager.mediaBrowser?.disconnect()
    }

    fun getListener(): MediaRefreshListener? {
        return listener
    }

    fun getController(): MediaControllerCompat? {
        return controller
    }

    /**
     * This throws if the shared browser is null. connect reads it only after its own null check.
     */
    val isConnected: Boolean
        get() = MintMusicManager.mediaBrowser!!.isConnected

    interface MediaRefreshListener {
        fun onMediaRefresh()
        fun onDisconnectMediaConnection()
    }
}
