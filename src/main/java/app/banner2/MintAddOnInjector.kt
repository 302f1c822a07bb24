/*
 * Supplies an optional banner to the content panel's category list. getItems first counts the
 * user's friend and self heads. It then picks a stored banner by keyboard-session count, moving to
 * the next entry when the pick is head creation while heads exist or meme chat already visited. It
 * places the result in the second category and starts a one-off coroutine that asks for a refresh
 * when heads exist.
 */
package app.banner2

import app.prefs.AppPrefs
import app.prefs.StickerPrefs
import com.lorlemex.keyboard.model.ContentPanelBanners
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MintAddOnInjector(
    private val scope: CoroutineScope,
    private val config: Config,
) : ItemInjector() {

    /**
     * Shared with HeadInjectorAdapter; when showHeadBanner is false, getMintHeadBanner returns
     * null at once.
     */
    class Config(
        val headCreateListener: (String) -> Unit,
        val showHeadBanner: Boolean,
        val deepLinkHandler: (String) -> Job
    )

    private val headManager = BobbleHeadSDK.headManager
    private val banners by lazy {
        StickerPrefs.getInstance().contentPanelBanners
    }
    private var headListenerJob: Job? = null
    /**
     * Set to 1 when at least one friend or self head exists, else 0, by getItems before the banner
     * pick and the listener read it.
     */
    private var headCount = 0
    /**
     * Checks the entry after index, wrapping to the first when index is last. It drops a
     * headCreation entry when heads exist, a memeChat entry once visited, and any other type
     * always. E.g. with 3 banners and index 2, banners[0] is checked.
     */
    private fun pickBanner(index: Int, headCount: Int): ContentPanelBanners? {
        val banner: ContentPanelBanners =
            if (index + 1 < banners.size) {
                banners[index + 1]
            } else {
                banners[0]
            }
        val skip =
            when (banner.type) {
                "headCreation" -> headCount > 0
                "memeChat" -> StickerPrefs.getInstance().isMemeChatVisited
                else -> true
            }
        return if (skip) null else banner
    }

    private suspend fun getMintHeadBanner(): MintBanner? {
        if (!config.showHeadBanner) return null
        if (banners == null) return null
        if (banners.size <= 0) return null
        val entrySelected =
            try {
                withContext(Dispatchers.Default) {
                    var bannerIndex =
                        AppPrefs.getInstance().keyboardSessions % banners.size
                    val listSize = banners.size
                    for (i in 0 until listSize) {
                        if (i != bannerIndex || i >= banners.size) continue
                        val banner = banners[i]
                        if (banner.type == "headCreation" && headCount > 0) {

                            return@withContext pickBanner(i, headCount)
                        }

                        return@withContext if (banner.type == "memeChat" &&
                            StickerPrefs.getInstance().isMemeChatVisited
                        )
                            pickBanner(i, headCount)
                        else banner
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        // When the selection is null, or the loop ends without a return and yields Unit, the cast
        // throws and the catch turns it into null. Type 1 equals TYPE_HEAD, so the adapter wires
        // the real callbacks.
        return try {
            MintBanner(entrySelected as ContentPanelBanners, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun registerMintHeadListener() {
        // Limits this to one launch per injector. headCount is read once, when the coroutine runs.
        if (headListenerJob != null) return
        headListenerJob =
            scope.launch {
                if (headCount > 0)
                    callback?.onRefresh()
            }
    }

    override fun getAdapter(): ItemInjectorAdapter {
        return HeadInjectorAdapter(config)
    }

    override fun getComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.AddOnItem> {
        return DiffCallback()
    }

    override suspend fun getItems(categories: List<CreCategory>): Map<CategoryId, Map<Int, Any>> {
        return coroutineScope {
            val headConfig =
                BobbleHeadManager.Config().withHeadCategories(*arrayOf(HeadCategory.FNF, HeadCategory.SELF))
            // blockingFirst waits for the first count. This must run before getMintHeadBanner and
            // registerMintHeadListener, since both read headCount.
            headCount = if (headManager.getBobbleHeadsCount(headConfig).blockingFirst() > 0) 1 else 0
            val map = mutableMapOf<CategoryId, Map<Int, Any>>()
            val mintBanner = getMintHeadBanner()
            registerMintHeadListener()
            // Only the category at position 1 can get the banner, keyed -1, and only if it is not
            // the recent category.
            categories.forEachIndexed { i, category ->
                if (category !is RecentCategory) {
                    if (i == 1) {
                        if(mintBanner != null) {
                            map[category.id.toVSCategoryId()] = mapOf(-1 to mintBanner)

                        }
                    }
                }
            }
            map
        }
    }
    fun getHeadManager() = headManager

}
