/*
 * Turns ad data into the forms other code uses: an HTML string becomes styled text, and a
 * CampaignAdModel becomes a HashedCampaignAd. For the HTML, the tag renaming has to happen before
 * HtmlCompat parses the string. The platform parser would otherwise handle sub and sup itself, and
 * the ScriptTagHandler would never see them. Neither function keeps state, so they can be called
 * from any caller in any order.
 */
package ads

import ads.velvitec.ScriptTagHandler
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.HashedCampaignAd

// Sub/sup tags are renamed so the custom tag handler receives them; line breaks become spaces
fun String.toSpanned(customTagsHandler: ScriptTagHandler): Spanned =
    HtmlCompat.fromHtml(
        this.replace("<sub>", "<subscript>")
            .replace("</sub>", "</subscript>")
            .replace("<sup>", "<superscript>")
            .replace("</sup>", "</superscript>")
            .replace("<br>", " ")
            .replace("</br>", " "),
        HtmlCompat.FROM_HTML_MODE_COMPACT,
        null,
        customTagsHandler
    )

/**
 * Copies each listed field one to one into a HashedCampaignAd, so only hash is new, and it stays
 * null when no hash is passed. A field added to both models must also be added here, or the copy
 * gets that field's default value, if it has one, or fails to compile.
 */
fun CampaignAdModel.toHashedCampaignAd(
    hash: String? = null
) = HashedCampaignAd(
    id = id,
    hash = hash,
    eCpm = eCpm,
    impressions = impressions,
    bannerURL = bannerURL,
    clickURL = clickURL,
    ctaText = ctaText,
    description = description,
    actionType = actionType,
    iconURL = iconURL,
    packageFilters = packageFilters,
    title = title,
    appPackageName = appPackageName,
    trackers = trackers,
    enableInNonTypingState = enableInNonTypingState,
    enableInTypingState = enableInTypingState,
    unNormalisedCategories = unNormalisedCategories,
    appPackageCategory = appPackageCategory,
    chatbotSettings = chatbotSettings,
    providerIconURL = providerIconURL,
    iconAspectRatio = iconAspectRatio,
    providerIconAspectRatio = providerIconAspectRatio,
    intentIds = intentIds,
    deeplink = deeplink,
    titleLong = titleLong,
    subTitle = subTitle,
    isDynamic = isDynamic,
    nonTypingStateImpressionDecayCount = nonTypingStateImpressionDecayCount,
    provider = provider,
    domainName = domainName,
    revenueModel = revenueModel,
    alternateLongTitles = alternateLongTitles,
    oneBasedFixedPositionIndex = oneBasedFixedPositionIndex,
    fixedPositionWeightage = fixedPositionWeightage,
    storyId = storyId,
    allowDuplication = allowDuplication,
    currentPackageFilters = currentPackageFilters,
    whitelistExactKeywords = whitelistExactKeywords,
    whitelistAutocompleteKeywords = whitelistAutocompleteKeywords,
    blacklistExactKeywords = blacklistExactKeywords,
    blacklistAutocompleteKeywords = blacklistAutocompleteKeywords,
    packageBasedData = packageBasedData,
    whitelistedDuration = whitelistedDuration,
)
