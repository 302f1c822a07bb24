/*
 * Holds process-wide music bar state: the application context, two registered listeners and a
 * media browser. It also creates the music view and the player connector. UI code registers a
 * MintMusicInterface and a MintMusicUiListener. showMiMusicBar and showMediaCancelTutorial forward
 * to the listener and do nothing when none is registered. createMusicView or enableMediaBar must
 * run before mApplicationContext is read, and clearInterfaces drops both listeners.
 */
package music

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.view.View
import app.music.prefs.MusicSettingsPrefs
import com.lorlemex.music.helper.MusicLauncher
import com.lorlemex.music.helper.MusicPlayerConnector
import com.lorlemex.music.views.MintMusicView
import musicdata.MintMusicData

object MintMusicManager {
    /**
     * Reading this before createMusicView or enableMediaBar assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApplicationContext: Context


    interface MintMusicInterface {
        fun onShareMedia(trackName: String?)
        fun onCloseMediaBar(shouldAutodismiss: Boolean)
        fun getMediaConnection(connected:Boolean, fromOnConstruct:Boolean, mediaBrowser: MusicPlayerConnector)
        fun onMediaStateChanged(playing: Boolean)
        fun onShowMediaCancelTutorialPrompt(duration:Long)
        fun onTapMediaCancelTutorialPrompt()
        fun onInitMediaRedirection()
    }

    interface MediaCallback {
        fun onMediaDetails(trackName: String?, album:String?, artists:String?, albumArtUri:String?, playbackState:Int, packageName:String?)
    }

    interface MintMusicUiListener {
        fun onShowMiMusicBar()
        fun onShowMediaCancelTutorial()
    }


    var mintMusicInterface:MintMusicInterface? = null
        /**
         * Other code can read this listener but must set it through registerMintMusicInterface.
         */
        private set
    private var mintMusicDataInterface:MintMusicUiListener? = null
    var mediaBrowser: MediaBrowserCompat? = null

    @JvmStatic
    var mediaCallback: MediaCallback? = null

    @JvmStatic
    fun createMusicView(context: Context, mintMusicData: MintMusicData?, packageName: String, mediaBrowserClient: MusicPlayerConnector?): View {
        // The application context is stored rather than the given one, so the singleton keeps no
        // reference to a shorter-lived context.
        mApplicationContext = context.applicationContext
        return MintMusicView(context, mintMusicData, packageName, mediaBrowserClient)
    }

    @JvmStatic
    fun createMediaBrowserClient(context: Context): MusicPlayerConnector {
        return MusicPlayerConnector(context)
    }

    @JvmStatic
    fun launchMediaApp(context: Context, packageName: String?, actionString: String?) {
        MusicLauncher.launchMusicPlayer(context, packageName, actionString, true)
    }

    @JvmStatic
    fun enableMediaBar(context: Context) {
        MintMusicManager.mApplicationContext = context.applicationContext
        // Besides storing the context, this only turns on the flag for the music-setting enable
        // prompt.
        MusicSettingsPrefs.isOnShowMusicSettingEnablePrompt = true
    }

    @JvmStatic
    fun registerMintMusicInterface(mintMusicInterface: MintMusicInterface) {
        this.mintMusicInterface = mintMusicInterface
    }

    @JvmStatic
    fun registerMintMusicDataInterface(mintMusicDataInterface: MintMusicUiListener) {
        this.mintMusicDataInterface = mintMusicDataInterface
    }

    @JvmStatic
    fun clearMediaBrowser(){
        // This only drops the reference; nothing here disconnects the browser.
        mediaBrowser = null
    }

    @JvmStatic
    fun clearInterfaces(){
        mintMusicInterface = null
        mintMusicDataInterface = null
    }

    @JvmStatic
    fun showMiMusicBar(){
        mintMusicDataInterface?.onShowMiMusicBar()
    }

    @JvmStatic
    fun showMediaCancelTutorial(){
        mintMusicDataInterface?.onShowMediaCancelTutorial()
    }
}
