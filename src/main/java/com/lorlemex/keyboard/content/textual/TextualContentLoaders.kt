package com.lorlemex.keyboard.content.textual

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.callbacks.JsonResponseCallback
import campaign.CampaignList
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.content.textual.model.TabCategory
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.squareup.moshi.Types
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds one tab per category of [TextualContentView.categoriesList] and opens the landing
 * category's tab, else the first (Fonts). Runs on the main thread.
 */
internal fun TextualContentView.LoadCategoryTabsCoroutine(context: Context, shouldAttachListener: Boolean) {
    binding.tabLayout.removeAllTabs()
    var landingTab: com.google.android.material.tabs.TabLayout.Tab? = null
    for (category in categoriesList) {
        val tab = binding.tabLayout.newTab()
        tab.customView = TextView(context).apply {
            id = R.id.category_textview
            text = category.name
            setTextColor(ContextCompat.getColor(context, if (theme.isLightTheme) R.color.black else R.color.white))
        }
        binding.tabLayout.addTab(tab, false)
        if (category.id == landingCategoryId) landingTab = tab
    }
    hideTabLoadingShimmer()
    val selected = landingTab ?: binding.tabLayout.getTabAt(0) ?: return
    selected.select()
    setupCurrentSelectedTab(selected)
    if (shouldAttachListener) setTabListener()
}

/**
 * Fetches the ad banners of the selected tab's category into the view's banner lists, then asks for
 * the first page of content, which is merged with them. Without banners the content still loads.
 */
internal fun TextualContentView.FetchBannersCoroutine(context: Context, selectedTabPosition: Int) {
    val category = categoriesList[selectedTabPosition]
    val loadFirstPage = { loadTextualContent(category.id, category.name, nextToken, currentPageCount) }
    AndroidNetworking.get(ApiEndPoint.FETCH_QUICK_REPLIES_BANNER_ADS)
        .setOkHttpClient(okHttpClient)
        .addQueryParameter("categoryId", category.id.toString())
        .setPriority(Priority.IMMEDIATE)
        .build()
        .getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                val banners = response.optJSONObject("adBanners") ?: response
                horizontalBannerItemsList.clear()
                horizontalBannerItemsList.addAll(parseBanners(banners.optJSONArray("horizontal")))
                verticalBannerItemsList.clear()
                verticalBannerItemsList.addAll(parseBanners(banners.optJSONArray("vertical")))
                loadFirstPage()
            }

            override fun onError(anError: ANError) {
                loadFirstPage()
            }
        })
}

private fun parseBanners(array: JSONArray?): List<AdBanner> =
    if (array == null) emptyList() else Gson().fromJson(array.toString(), Array<AdBanner>::class.java).toList()

/**
 * Stores the categories of a categories response (the tabs are read back from the store) and
 * builds the tabs.
 */
internal suspend fun HandleResponseCoroutine(response: JSONObject, view: TextualContentView) {
    try {
        val categories = response.optJSONArray("categories")
        if (categories != null) {
            val type = Types.newParameterizedType(List::class.java, TabCategory::class.java)
            BobbleCoreSDK.moshi.adapter<List<TabCategory>>(type).fromJson(categories.toString())
                ?.let { CampaignList.tabCategories.put(it) }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    view.loadCategoryTabs(view.context, true)
}

/**
 * Hands the categories response to the view; on failure the tabs are built from the stored
 * categories.
 */
internal class CategoriesResponseCallback(
    private val view: TextualContentView,
    private val context: Context
) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        view.handleResponse(response)
    }

    override fun onError(anError: ANError) {
        view.viewScope.launch { view.loadCategoryTabs(context, true) }
    }
}

/**
 * Passes a content page response on to the callback with the category it was asked for.
 */
internal class ForwardingResponseCallback(
    private val callback: JsonResponseCallback,
    private val categoryName: String,
    private val categoryId: Int
) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        callback.onSuccess(response, categoryName, categoryId)
    }

    override fun onError(anError: ANError) {
        callback.onError(anError)
    }
}
