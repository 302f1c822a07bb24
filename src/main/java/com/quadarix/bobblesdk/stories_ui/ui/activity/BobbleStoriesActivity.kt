/*
 * Hosts the story screens. onCreate reads which entry point launched the activity from the intent
 * and picks the navigation graph's start screen to match. It also has the shared StoriesViewModel
 * set up ads and intent data. A per-activity rendering context is started on create and disposed
 * on destroy, while the story cache limit is released for the activity's lifetime and reapplied
 * afterwards. Permission and activity results are routed back to the view model by request code.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.fragments.VerticalStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import kotlinx.coroutines.launch

internal class BobbleStoriesActivity : LocaleAwareActivity() {

    private val viewModel: StoriesViewModel by viewModels()

    /**
     * Created per activity instance; it is started in onCreate and disposed in onDestroy.
     */
    var contentRenderingContext = BobbleStorySDK.newContentRenderingInstance()
        private set

    companion object {

        /**
         * Request code whose granted result starts a story download in onRequestPermissionsResult;
         * getRequestCode exposes it to callers outside the activity.
         */
        private val PERMISSION_REQUEST_CODE = 2

        fun getRequestCode(): Int {
            return PERMISSION_REQUEST_CODE
        }
    }

    private var source: Int = StoryUIController.Source.ICON.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked on every API level except exactly 26 (O), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        viewModel.initAds()
        window.navigationBarColor = Color.BLACK
        window.statusBarColor = Color.BLACK
        // The extra holds a StoryUIController.Source ordinal; when it is absent, the value falls
        // back to ICON, which also plays the slide-up entry animation.
        source = intent.getIntExtra("source", StoryUIController.Source.ICON.ordinal)
        if(source == StoryUIController.Source.ICON.ordinal){
            overridePendingTransition(R.anim.slide_up, R.anim.fade_still);
        }
        // The layout must be set first: setupNavGraph looks up nav_container, and without the
        // layout that lookup returns null and the cast to NavHostFragment throws.
        setContentView(R.layout.activity_bobble_stories)
        setupNavGraph()

        // Intent extras are applied only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            viewModel.readIntentExtras(intent)
        }

        // releaseCacheLimit runs only after start returns; the job belongs to lifecycleScope and
        // is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            contentRenderingContext.start()
            BobbleStorySDK.getCacheManager().releaseCacheLimit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentRenderingContext.dispose()
        viewModel.onDestroy()
        // Launched on the application scope because lifecycleScope is cancelled at destruction, so
        // the cache limit is still reapplied after the activity is gone.
        BobbleCoreSDK.applicationScope.launch {
            BobbleStorySDK.getCacheManager().applyCacheLimit()
        }
    }

    private fun setupNavGraph(){
        val host = supportFragmentManager.findFragmentById(R.id.nav_container) as NavHostFragment
        val navInflater = host.navController.navInflater
        val graph = navInflater.inflate(R.navigation.story_nav_graph)
        val navController: NavController = host.navController
        // Set before the graph is assigned, since assigning navController.graph navigates to the
        // start destination. Both vertical sources share one screen, and ICON or any unlisted
        // ordinal goes to storyDestination; for example, SAVED_STORIES opens saveStoriesFragment.
        graph.startDestination =
            when (source) {
                StoryUIController.Source.VERTICAL_STORIES.ordinal -> R.id.verticalStoriesFragment
                StoryUIController.Source.VERTICAL_STORY_AD.ordinal -> R.id.verticalStoriesFragment
                StoryUIController.Source.SEARCH.ordinal -> R.id.searchFragment
                StoryUIController.Source.SAVED_STORIES.ordinal -> R.id.saveStoriesFragment
                StoryUIController.Source.SEARCH_RESULTS.ordinal -> R.id.searchResultFragment
                StoryUIController.Source.SHARE.ordinal -> R.id.voiceMessageFragment
                else -> R.id.storyDestination
            }
        navController.graph = graph
    }

    /**
     * From API 33 it needs exactly two results, both granted, so [GRANTED, DENIED] or a single
     * GRANTED gives false. Below 33 only the first result counts, so callers must rule out an
     * empty array beforehand.
     */
    private fun hasGrantedPermissions(grantResults: IntArray): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (grantResults.size == 2) {
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
            } else {
                false
            }
        } else {
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both request codes report denial the same way. On success, the saved-stories code loads
        // downloaded stories, while this activity's own code starts a download. Any other request
        // code is ignored.
        if (requestCode == SavedStoriesFragment.permissionRequestCode) {
            if (grantResults.isNotEmpty() && hasGrantedPermissions(grantResults)) {
                viewModel.loadDownloadedStories()
            } else {
                viewModel.storagePermissionDenied()
            }
        } else if(requestCode == PERMISSION_REQUEST_CODE) {
            // An empty array, as delivered when the request is cancelled, is checked first so that
            // hasGrantedPermissions never indexes into it.
            if (grantResults.isEmpty() || !hasGrantedPermissions(grantResults)) {
                viewModel.storagePermissionDenied()
            } else {
                viewModel.startStoryDownload()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        viewModel.resumeStory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to VerticalStoriesFragment's request code updates the view
        // model; cancellations and other codes are ignored.
        if(requestCode == VerticalStoriesFragment.getRequestCode() && resultCode == RESULT_OK) {
            viewModel.setHeadCreation()
        }
    }

}
