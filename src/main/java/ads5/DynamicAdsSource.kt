/*
 * Turns fetched dynamic campaign ads into suggestion items by matching them against categories
 * detected while typing, then filling in titles, images and links from a local asset database.
 * prefetch loads the ads and builds the category index adsByKeyword, while onReset opens the asset
 * database and loads placeholder values from the folder the SDK reports. prepareSuggestions and
 * getTypingStateData each build a set of retitled ad copies and pass it to getDynamicAdAssets,
 * which drops every ad with no matching asset. Until both prefetch and onReset have succeeded,
 * neither method adds anything.
 */
package ads5

import ads.velvitec.UniqueArrayList
import ads.velvitec.capitalizeWords
import ads.velvitec.matchesSearchTitle
import ads2.CampaignAdsFetcher
import ads3.DynamicAdsCategoryDictionaryMapper
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.domain.dynamic_ads.DynamicSuggestionDb
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import velvitec.model.CampaignAdItem
import velvitec.model.SuggestionItem

class DynamicAdsSource(
    config: Config,
    scope: CoroutineScope,
    private val dynamicAdsCategoryDictionaryMapper : DynamicAdsCategoryDictionaryMapper,
    private val adsApiCaller: CampaignAdsFetcher
) : SuggestionSource(config,scope){

    /**
     * Only the dynamic ads from the last successful prefetch; null means no prefetch has succeeded
     * yet, so prepareSuggestions returns early.
     */
    private var ads: List<CampaignAdItem>? = null
    private var dynamicSuggestionDb: DynamicSuggestionDb? = null
    /**
     * Maps a whole placeholder token, delimiters included, to its replacement text; empty when
     * placeholders.json is missing or cannot be parsed.
     */
    private var placeholders: Map<String,String> = mapOf()

    /**
     * Index from normalised category to ads with enableInTypingState set; an ad is listed under
     * each of its categories, and lookups use the singularised, lowercased category name.
     */
    private var adsByKeyword : Map<String, List<CampaignAdItem>> = mapOf()

    /**
     * Returns each full match, delimiters included, in order and with duplicates kept; the lazy
     * group stops at the nearest closing pair, so "a__PHx__b__PHy__" gives "__PHx__" and
     * "__PHy__".
     */
    private fun extractPlaceholders(input: String): List<String> {
        val regex = Regex("__PH(.*?)__")
        val matchResults = regex.findAll(input)
        val placeholders = mutableListOf<String>()
        for (matchResult in matchResults) {
            placeholders.add(matchResult.value)
        }
        return placeholders
    }

    override suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>
    ) {
        if(ads == null) return
        if(LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "WebSearchResults: ${webSearch.joinToString { it }}", null))
       val adsSet : UniqueArrayList<CampaignAdItem> = UniqueArrayList()
        // A detected category contributes its ads, retitled with its unigram, only when that
        // unigram matches at least one web search result.
        for(suggestion in typingStateInfo.dynamicAdsCategories){
            for(search in webSearch){
                if(matchesSearchTitle(suggestion.unigram,search)){
                    val ads: List<CampaignAdItem> = adsByKeyword[suggestion.category.singularise().lowercase()] ?: listOf()
                    for(ad in ads){
                        adsSet.add(ad.copy(campaignAdModel = ad.campaignAdModel.copy(title = suggestion.unigram, titleLong = suggestion.unigram)))
                    }
                }
            }
        }
        // count rises only when the list accepts the item, so rejected items do not use up
        // maxCount; with maxCount 0 the first accepted item is still added before the break.
        var count = 0
        val internalList = getDynamicAdAssets(adsSet)
        for(item in internalList){
            if(preProcessedList.add(item)){
                count+=1
                if(count >= maxCount){
                    break
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher; if the database is not open or the query throws, the result is an
     * empty list.
     */
    suspend fun getDynamicAdAssets(adsSet: UniqueArrayList<CampaignAdItem>): List<CampaignAdItem> = withContext(Dispatchers.IO){
        val searchTerms = adsSet.mapNotNull{ it.campaignAdModel.title?.capitalizeWords() }.filter{ it.isNotEmpty() }
        val assets = try{ dynamicSuggestionDb?.dao()?.searchAssets(searchTerms) }catch (_: Throwable){null}
        // When several assets share a searchTerm, associateBy keeps the last one.
        val assetsByTerms = assets?.associateBy{it.searchTerm} ?: return@withContext emptyList()
        return@withContext adsSet.mapNotNull {
            val adTerm = it.campaignAdModel.title?.capitalizeWords()
            // The capitalised title must equal the asset's searchTerm exactly, otherwise the ad is
            // dropped.
            val asset = assetsByTerms[adTerm] ?: return@mapNotNull null
            // Substitute every __PH...__ placeholder in the image URL with its configured value
            val placeholders = extractPlaceholders(asset.imageUrl)
            var imageUrl = asset.imageUrl
            placeholders.forEach {
                // A placeholder with no configured value is removed, replaced by an empty string.
                val phValue = this@DynamicAdsSource.placeholders.get(it) ?: ""
                imageUrl = imageUrl.replace(it, phValue)
            }
            val adModel = it.campaignAdModel
            // Prefers titleLong over title, and the result becomes both the new title and
            // titleLong.
            val keyword = adModel.titleLong?.replace("__KWD__", asset.searchTerm) ?: adModel.title?.replace("__KWD__", asset.searchTerm)
            // A description of "nan", in any case and with surrounding spaces, is treated as
            // absent.
            val description = if(asset.description.trim().equals("nan", ignoreCase = true)) null else asset.description
            val subtitle = asset.subTitle
            // URLEncoder uses form encoding, so a title of "Red Shoes" is inserted as "Red+Shoes".
            val clickUrl = adModel.clickURL?.replace("__KWD__", URLEncoder.encode(adModel.title,"UTF-8"))
            it.copy(campaignAdModel = adModel.copy(clickURL = clickUrl, description = description, bannerURL = imageUrl, title = keyword.toString(),
                titleLong = keyword.toString(), subTitle = subtitle))
        }
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {

    }

    /**
     * Unlike prepareSuggestions, this needs no web search match, but an ad that lists
     * un-normalised categories must name the typed category among them.
     */
    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) = withContext(Dispatchers.Default) {
        val newSet = UniqueArrayList<CampaignAdItem>()
        val currTime = System.currentTimeMillis()
        for (i in typingStateInfo.dynamicAdsCategories){
            val ads: List<CampaignAdItem> = adsByKeyword[i.category.singularise().lowercase()] ?: listOf()
            for (ad in ads){
                // takeIf turns an empty list into null, so ads without un-normalised categories
                // always pass the check below.
                val keywords = ad.campaignAdModel.unNormalisedCategories.takeIf { it.isNotEmpty() }
                // Ads with keywords are only shown when one of them matches the typed category
                if(keywords == null || keywords.any{ it.singularise().lowercase() == i.category.singularise().lowercase() }){
                    newSet.add(ad.copy(campaignAdModel = ad.campaignAdModel
                        .copy(title = i.unigram, titleLong = i.unigram)))
                }
            }
        }
        val internalList = getDynamicAdAssets(newSet)
        // Same counting rule as prepareSuggestions: only accepted items count towards the limit.
        var countQ=0
        for(item in internalList){
            if(processedList.add(item)){
                countQ+=1
                if(countQ >= count){
                    break
                }
            }
        }
    }
    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {

    }

    /**
     * Returns without changing any state if the folder URI, the file listing or DynamicAdAssets.db
     * is missing; placeholders.json is optional.
     */
    override suspend fun onReset() = withContext(Dispatchers.IO){
        val uri = DirectAdsSDK.adsAppInterface.getDynamicAdsDbFileURI() ?: return@withContext
        val allFiles = File(uri).listFiles() ?: return@withContext
        val dbFile = allFiles.find{it.name == "DynamicAdAssets.db"} ?: return@withContext
        val placeholderJsonFile = allFiles.find{it.name == "placeholders.json"}
        val jsonString = try{ placeholderJsonFile?.readText() }catch (_: Throwable){ null }
        val placeholderMap : Map<String,String>?= jsonString?.let {
            try{
                val type = Types.newParameterizedType(Map::class.java,String::class.java,String::class.java)
                BobbleCoreSDK.moshi.adapter<Map<String,String>>(type).fromJson(jsonString)
            }catch (e: Throwable ){
                return@let null
            }
        }
        placeholders = placeholderMap ?: mapOf()
        // Opened only after the placeholders are set; each reset replaces the previous database
        // reference.
        this@DynamicAdsSource.dynamicSuggestionDb = DynamicSuggestionDb.getDatabase(BobbleCoreSDK.applicationContext, dbFile)
    }

    /**
     * Returns the number of dynamic ads. If the fetch throws or returns null it returns 0 and
     * leaves the previous ads and index unchanged. For example, 5 ads with 3 dynamic, 2 of them
     * enabled in typing state, return 3 and index only those 2.
     */
    override suspend fun prefetch(): Int {
        return withContext(Dispatchers.Default) {
            val adsSet = try{
                adsApiCaller.fetchCampaignAds(
                    adFetchManager = DirectAdsSDK.adsAppInterface.adServiceInstance?.adFetchManager,
                    placementName = config.placementName,
                    packageName = config.packageName ?: "",
                    loaderTimeout = config.loaderTimeout,
                    scope = scope,
                    duplicateAds = false
                )
            }catch ( _ : Throwable){null} ?: return@withContext 0
            val newAdSet = adsSet.ads.map{ CampaignAdItem(it.campaignAdModel, it.placementId, it.apiRequestIdentifier) }
            ads = newAdSet.filter { it.campaignAdModel.isDynamic }
            adsByKeyword = (ads ?: listOf()).filter { it.campaignAdModel.enableInTypingState }
                .flatMap { ad -> ad.campaignAdModel.normalisedCategories.map { it to ad } }
                .groupBy({it.first},{it.second})
            return@withContext ads?.size ?: 0
        }
    }

    override fun isAvailable(): Boolean =true
}
