/*
 * Converts HashedCampaignAd objects to and from JSON with Moshi, mapping each wire key in options
 * to one constructor parameter. fromJson reads keys in any order into locals and clears a bit in
 * one of two masks whenever a tracked key is read. It then either calls the plain constructor,
 * when every tracked key was seen, or calls Kotlin's synthetic defaults constructor by reflection
 * so that absent properties take their declared defaults. toJson writes every property back under
 * the same keys in options order. The options list, the when indices, the mask bits, the reflected
 * type list and the args array share one parameter order and must change together.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Builds every child adapter once from the given Moshi instance; they are reused for each read and
 * write.
 */
internal class HashedCampaignAdJsonAdapter(moshi: Moshi) :
    JsonAdapter<HashedCampaignAd>() {
    /**
     * A key's position in this list is the index selectName returns, so case n in fromJson handles
     * the n-th key. Several wire keys differ from property names, as toJson shows: pCp is eCpm,
     * pCi is impressions, installedPackageFilters is packageFilters, categories is
     * unNormalisedCategories, and fPi, fPw and strId are oneBasedFixedPositionIndex,
     * fixedPositionWeightage and storyId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "hash", "pCp", "pCi", "bannerURL", "clickURL", "ctaText",
        "description", "actionType", "iconURL", "installedPackageFilters", "title", "appPackageName",
        "trackers", "enableInNonTypingState", "enableInTypingState", "categories", "appPackageCategory",
        "chatbotSettings", "providerIconURL", "iconAspectRatio", "providerIconAspectRatio",
        "intentIds", "deeplink", "titleLong", "subTitle", "isDynamic",
        "nonTypingStateImpressionDecayCount", "provider", "domainName", "revenueModel",
        "alternateLongTitles", "fPi", "fPw", "strId", "allowDuplication",
        "currentPackageFilters", "whitelistExactKeywords", "whitelistAutocompleteKeywords",
        "blacklistExactKeywords", "blacklistAutocompleteKeywords", "packageBasedData", "whitelistedDuration"
    )
    
    /**
     * Int::class.java is the primitive int type and serves only the required id; nullable ints go
     * through nullableIntAdapter, built from the boxed Integer type. The trailing string only
     * labels the lookup and is not a JSON key.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "hash")
    /**
     * One boxed Float adapter is shared by eCpm, pCi and both aspect ratios, whatever its label
     * says.
     */
    private val floatAdapter: JsonAdapter<Float?> =
        moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "eCpm")
    private val packageFiltersAdapter: JsonAdapter<PackageFilters?> =
        moshi.adapter<PackageFilters?>(PackageFilters::class.java, emptySet(), "packageFilters")
    private val adTrackersAdapter: JsonAdapter<AdTrackers?> =
        moshi.adapter<AdTrackers?>(AdTrackers::class.java, emptySet(), "trackers")
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "enableInNonTypingState")
    /**
     * Shared by every List<String?> property: categories, alternateLongTitles and the four keyword
     * lists. MutableList::class.java resolves to java.util.List here.
     */
    private val stringListAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter<List<String?>?>(
            Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(),
            "unNormalisedCategories"
        )
    private val chatbotSettingsAdapter: JsonAdapter<ChatbotSettings?> =
        moshi.adapter<ChatbotSettings?>(ChatbotSettings::class.java, emptySet(), "chatbotSettings")
    private val integerListAdapter: JsonAdapter<List<Int?>?> =
        moshi.adapter<List<Int?>?>(
            Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
            emptySet(),
            "intentIds"
        )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "nonTypingStateImpressionDecayCount")
    private val currentPackageFiltersAdapter: JsonAdapter<CurrentPackageFilters?> =
        moshi.adapter<CurrentPackageFilters?>(
            CurrentPackageFilters::class.java,
            emptySet(),
            "currentPackageFilters"
        )
    private val appDataMapAdapter: JsonAdapter<Map<String?, AppData?>?> =
        moshi.adapter<Map<String?, AppData?>?>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                AppData::class.java
            ), emptySet(), "packageBasedData"
        )
    private val whitelistTimeListAdapter: JsonAdapter<List<WhitelistTime?>?> =
        moshi.adapter<List<WhitelistTime?>?>(
            Types.newParameterizedType(MutableList::class.java, WhitelistTime::class.java),
            emptySet(),
            "whitelistedDuration"
        )
    
    @Volatile
    private var constructorRef: Constructor<HashedCampaignAd>? = null
    override fun toString(): String {
        return (("GeneratedJsonAdapter(" + "HashedCampaignAd") + ')')
    }
    
    /**
     * Returns a HashedCampaignAd or throws a JsonDataException from Util when id is JSON null or
     * absent. Malformed JSON errors come from the reader and the child adapters.
     */
    override fun fromJson(reader: JsonReader): HashedCampaignAd? {
        // Both masks start with every bit set. Bit n of localMask stands for constructor parameter
        // n (0 to 31), and bit n of localMask2 stands for parameter 32+n. A bit still set at
        // construction tells the defaults constructor to use that parameter's declared default, so
        // a bit is cleared only when its key is actually read.
        var localMask: Int = -1
        var localMask2: Int = -1
        // id stays null until its key is read, so null after the loop means the key never
        // appeared.
        var id: Int? = null
        var hash: String? = null
        // pCi is the local that toJson later fills from the impressions property.
        var eCpm: Float? = null
        var pCi: Float? = null
        var bannerURL: String? = null
        var clickURL: String? = null
        var ctaText: String? = null
        var description: String? = null
        var actionType: String? = null
        var iconURL: String? = null
        var packageFilters: PackageFilters? = null
        var title: String? = null
        var appPackageName: String? = null
        var trackers: AdTrackers? = null
        var enableInNonTypingState: Boolean? = null
        var enableInTypingState: Boolean? = null
        var unNormalisedCategories: List<String?>? = null
        var appPackageCategory: String? = null
        var chatbotSettings: ChatbotSettings? = null
        var providerIconURL: String? = null
        var iconAspectRatio: Float? = null
        var providerIconAspectRatio: Float? = null
        var intentIds: List<Int?>? = null
        var deeplink: String? = null
        var titleLong: String? = null
        var subTitle: String? = null
        var isDynamic: Boolean? = null
        var nonTypingImpCount: Int? = null
        var provider: String? = null
        var domainName: String? = null
        var revenueModel: String? = null
        var alternateLongTitles: List<String?>? = null
        var fPi: Int? = null
        var fPw: Int? = null
        var strId: Int? = null
        var allowDuplication: Boolean? = null
        var currentPackageFilters: CurrentPackageFilters? = null
        var whitelistExactKeywords: List<String?>? = null
        var whitelistAutocompleteKeywords: List<String?>? = null
        var blacklistExactKeywords: List<String?>? = null
        var blacklistAutocompleteKeywords: List<String?>? = null
        var packageBasedData: Map<String?, AppData?>? = null
        var whitelistedDuration: List<WhitelistTime?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value; its mask bit is already cleared, so
            // nothing else changes.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys: both the name and its whole value, nested objects or arrays
                    // included, are skipped so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.intAdapter.fromJson(reader)
                    // id is the only property that rejects JSON null; every other case stores
                    // whatever its adapter returns.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    hash = this.stringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // yields null in the object rather than the declared default.
                    localMask = localMask and 2.inv()
                }

                2 -> {
                    eCpm = this.floatAdapter.fromJson(reader)
                    localMask = localMask and 4.inv()
                }

                3 -> {
                    pCi = this.floatAdapter.fromJson(reader)
                    localMask = localMask and 8.inv()
                }

                4 -> {
                    // This key clears no bit, so whether it was present has no effect on which
                    // construction path is taken.
                    bannerURL = this.stringAdapter.fromJson(reader)
                }

                5 -> {
                    clickURL = this.stringAdapter.fromJson(reader)
                }

                6 -> {
                    ctaText = this.stringAdapter.fromJson(reader)
                }

                7 -> {
                    description = this.stringAdapter.fromJson(reader)
                }

                8 -> {
                    actionType = this.stringAdapter.fromJson(reader)
                }

                9 -> {
                    iconURL = this.stringAdapter.fromJson(reader)
                }

                10 -> {
                    packageFilters = this.packageFiltersAdapter.fromJson(reader)
                }

                11 -> {
                    title = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x800.inv()
                }

                12 -> {
                    appPackageName = this.stringAdapter.fromJson(reader)
                }

                13 -> {
                    trackers = this.adTrackersAdapter.fromJson(reader)
                }

                14 -> {
                    enableInNonTypingState = this.booleanAdapter.fromJson(reader)
                    // Bits 14, 15 and 16 (0x4000, 0x8000, 0x10000) match parameters 14 to 16: the
                    // two enable flags and categories.
                    localMask = localMask and 0x4000.inv()
                }

                15 -> {
                    enableInTypingState = this.booleanAdapter.fromJson(reader)
                    localMask = localMask and 0x8000.inv()
                }

                16 -> {
                    unNormalisedCategories = this.stringListAdapter.fromJson(reader)
                    localMask = localMask and 0x10000.inv()
                }

                17 -> {
                    appPackageCategory = this.stringAdapter.fromJson(reader)
                }

                18 -> {
                    chatbotSettings = this.chatbotSettingsAdapter.fromJson(reader)
                }

                19 -> {
                    providerIconURL = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x80000.inv()
                }

                20 -> {
                    iconAspectRatio = this.floatAdapter.fromJson(reader)
                }

                21 -> {
                    providerIconAspectRatio = this.floatAdapter.fromJson(reader)
                }

                22 -> {
                    intentIds = this.integerListAdapter.fromJson(reader)
                    // From index 22 through 31 every key clears its own bit, 0x400000 up to the
                    // sign bit.
                    localMask = localMask and 0x400000.inv()
                }

                23 -> {
                    deeplink = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x800000.inv()
                }

                24 -> {
                    titleLong = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x1000000.inv()
                }

                25 -> {
                    subTitle = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x2000000.inv()
                }

                26 -> {
                    isDynamic = this.booleanAdapter.fromJson(reader)
                    localMask = localMask and 0x4000000.inv()
                }

                27 -> {
                    nonTypingImpCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0x8000000.inv()
                }

                28 -> {
                    provider = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x10000000.inv()
                }

                29 -> {
                    domainName = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x20000000.inv()
                }

                30 -> {
                    revenueModel = this.stringAdapter.fromJson(reader)
                    localMask = localMask and 0x40000000.inv()
                }

                31 -> {
                    alternateLongTitles = this.stringListAdapter.fromJson(reader)
                    // Int.MAX_VALUE has every bit but the sign bit, so this clears bit 31, which
                    // belongs to alternateLongTitles as parameter 31.
                    localMask = localMask and Int.MAX_VALUE
                }

                32 -> {
                    fPi = this.nullableIntAdapter.fromJson(reader)
                    // localMask2 bits are offset by 32: bit 0 is fPi (parameter 32) and bit 2 is
                    // strId (parameter 34). fPw, parameter 33, clears no bit.
                    localMask2 = localMask2 and 1.inv()
                }

                33 -> {
                    fPw = this.nullableIntAdapter.fromJson(reader)
                }

                34 -> {
                    strId = this.nullableIntAdapter.fromJson(reader)
                    localMask2 = localMask2 and 4.inv()
                }

                35 -> {
                    allowDuplication = this.booleanAdapter.fromJson(reader)
                }

                36 -> {
                    currentPackageFilters = this.currentPackageFiltersAdapter.fromJson(reader)
                }

                37 -> {
                    whitelistExactKeywords = this.stringListAdapter.fromJson(reader)
                }

                38 -> {
                    whitelistAutocompleteKeywords = this.stringListAdapter.fromJson(reader)
                }

                39 -> {
                    blacklistExactKeywords = this.stringListAdapter.fromJson(reader)
                }

                40 -> {
                    blacklistAutocompleteKeywords = this.stringListAdapter.fromJson(reader)
                }

                41 -> {
                    packageBasedData = this.appDataMapAdapter.fromJson(reader)
                }

                42 -> {
                    whitelistedDuration = this.whitelistTimeListAdapter.fromJson(reader)
                }
            }
        }
        // Consumes the closing brace before the result is built, leaving the reader positioned
        // after this object.
        reader.endObject()
        // 3553265 is 0x3637F1, whose set bits (0, 4 to 10, 12, 13, 17, 18, 20, 21) are exactly the
        // ones no case clears, so equality means all 18 tracked keys were read. -6 has every bit
        // set except 0 and 2, meaning fPi and strId were both read. Example: a payload with only
        // id and title leaves localMask at 0xFFFFF7FF, so the reflection path is taken.
        if (localMask == 3553265 && localMask2 == -6) {
            if (id != null) {
                return HashedCampaignAd(
                    id, hash, eCpm, pCi, bannerURL, clickURL, ctaText, description, actionType, iconURL,
                    packageFilters, title, appPackageName, trackers, enableInNonTypingState,
                    enableInTypingState, unNormalisedCategories, appPackageCategory, chatbotSettings,
                    providerIconURL, iconAspectRatio, providerIconAspectRatio, intentIds, deeplink,
                    titleLong, subTitle, isDynamic, nonTypingImpCount, provider, domainName, revenueModel,
                    alternateLongTitles, fPi, fPw, strId, allowDuplication, currentPackageFilters,
                    whitelistExactKeywords, whitelistAutocompleteKeywords, blacklistExactKeywords,
                    blacklistAutocompleteKeywords, packageBasedData, whitelistedDuration
                )
            }
            // Reached when every tracked key was present but id was not.
            throw Util.missingProperty("id", "id", reader)
        } else {
            // Two mask ints are passed because the class has 43 parameters, more than one 32-bit
            // mask can cover. The type list must match HashedCampaignAd's primary constructor
            // exactly and in order, followed by the masks and the marker. Any mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException on first use.
            val cls: Class<HashedCampaignAd> = HashedCampaignAd::class.java
            // Synthetic defaults constructor: declared parameters, two bit masks, marker
            val constructor: Constructor<HashedCampaignAd> = this.constructorRef ?: cls.getDeclaredConstructor(
                *arrayOf<Class<*>>(
                    Int::class.javaPrimitiveType!!,
                    String::class.java,
                    Float::class.javaObjectType, Float::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    PackageFilters::class.java, String::class.java, String::class.java,
                    AdTrackers::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    List::class.java, String::class.java,
                    ChatbotSettings::class.java, String::class.java,
                    Float::class.javaObjectType, Float::class.javaObjectType,
                    List::class.java, String::class.java,
                    String::class.java, String::class.java,
                    Boolean::class.javaObjectType, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    CurrentPackageFilters::class.java,
                    List::class.java, List::class.java,
                    List::class.java, List::class.java,
                    Map::class.java, List::class.java,
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER!!
                )
            ).also { this.constructorRef = it }
            // Holds 46 slots: the 43 properties, localMask at 43, localMask2 at 44 and the marker
            // at 45.
            val args = arrayOfNulls<Any>(46)
            // id is checked here too because neither path can build the object without it.
            if (id != null) {
                args[0] = id
                args[1] = hash
                args[2] = eCpm
                args[3] = pCi
                args[4] = bannerURL
                args[5] = clickURL
                args[6] = ctaText
                args[7] = description
                args[8] = actionType
                args[9] = iconURL
                args[10] = packageFilters
                args[11] = title
                args[12] = appPackageName
                args[13] = trackers
                args[14] = enableInNonTypingState
                args[15] = enableInTypingState
                args[16] = unNormalisedCategories
                args[17] = appPackageCategory
                args[18] = chatbotSettings
                args[19] = providerIconURL
                args[20] = iconAspectRatio
                args[21] = providerIconAspectRatio
                args[22] = intentIds
                args[23] = deeplink
                args[24] = titleLong
                args[25] = subTitle
                args[26] = isDynamic
                args[27] = nonTypingImpCount
                args[28] = provider
                args[29] = domainName
                args[30] = revenueModel
                args[31] = alternateLongTitles
                args[32] = fPi
                args[33] = fPw
                args[34] = strId
                args[35] = allowDuplication
                args[36] = currentPackageFilters
                args[37] = whitelistExactKeywords
                args[38] = whitelistAutocompleteKeywords
                args[39] = blacklistExactKeywords
                args[40] = blacklistAutocompleteKeywords
                args[41] = packageBasedData
                args[42] = whitelistedDuration
                // Passing the masks lets the constructor substitute a declared default for each
                // parameter whose bit is still set.
                args[43] = localMask
                args[44] = localMask2
                // The marker parameter only sets this constructor's signature apart and is passed
                // as null.
                args[45] = null
                // Any exception the constructor throws reaches the caller wrapped in
                // InvocationTargetException.
                val instance = constructor.newInstance(*args)
                return instance
            }
            throw Util.missingProperty("id", "id", reader)
        }
    }
    
    /**
     * Writes one JSON object with all 43 keys in options order, passing null properties to their
     * child adapters as well, so fromJson can read the output back. Only a null value_ itself is
     * rejected.
     */
    override fun toJson(writer: JsonWriter, value_: HashedCampaignAd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("hash")
        this.stringAdapter.toJson(writer, value_.hash)
        writer.name("pCp")
        // pCp carries eCpm; the next pair writes impressions under pCi, the key fromJson reads
        // into its pCi local.
        this.floatAdapter.toJson(writer, value_.eCpm)
        writer.name("pCi")
        this.floatAdapter.toJson(writer, value_.impressions)
        writer.name("bannerURL")
        this.stringAdapter.toJson(writer, value_.bannerURL)
        writer.name("clickURL")
        this.stringAdapter.toJson(writer, value_.clickURL)
        writer.name("ctaText")
        this.stringAdapter.toJson(writer, value_.ctaText)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("actionType")
        this.stringAdapter.toJson(writer, value_.actionType)
        writer.name("iconURL")
        this.stringAdapter.toJson(writer, value_.iconURL)
        // installedPackageFilters is the wire key for packageFilters, index 10 in options.
        writer.name("installedPackageFilters")
        this.packageFiltersAdapter.toJson(writer, value_.packageFilters)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("appPackageName")
        this.stringAdapter.toJson(writer, value_.appPackageName)
        writer.name("trackers")
        this.adTrackersAdapter.toJson(writer, value_.trackers)
        writer.name("enableInNonTypingState")
        this.booleanAdapter.toJson(writer, value_.enableInNonTypingState)
        writer.name("enableInTypingState")
        this.booleanAdapter.toJson(writer, value_.enableInTypingState)
        // categories carries unNormalisedCategories, matching case 16 on the read side.
        writer.name("categories")
        this.stringListAdapter.toJson(writer, value_.unNormalisedCategories)
        writer.name("appPackageCategory")
        this.stringAdapter.toJson(writer, value_.appPackageCategory)
        writer.name("chatbotSettings")
        this.chatbotSettingsAdapter.toJson(writer, value_.chatbotSettings)
        writer.name("providerIconURL")
        this.stringAdapter.toJson(writer, value_.providerIconURL)
        writer.name("iconAspectRatio")
        this.floatAdapter.toJson(writer, value_.iconAspectRatio)
        writer.name("providerIconAspectRatio")
        this.floatAdapter.toJson(writer, value_.providerIconAspectRatio)
        writer.name("intentIds")
        this.integerListAdapter.toJson(writer, value_.intentIds)
        writer.name("deeplink")
        this.stringAdapter.toJson(writer, value_.deeplink)
        writer.name("titleLong")
        this.stringAdapter.toJson(writer, value_.titleLong)
        writer.name("subTitle")
        this.stringAdapter.toJson(writer, value_.subTitle)
        writer.name("isDynamic")
        this.booleanAdapter.toJson(writer, value_.isDynamic)
        writer.name("nonTypingStateImpressionDecayCount")
        this.nullableIntAdapter.toJson(writer, value_.nonTypingStateImpressionDecayCount)
        writer.name("provider")
        this.stringAdapter.toJson(writer, value_.provider)
        writer.name("domainName")
        this.stringAdapter.toJson(writer, value_.domainName)
        writer.name("revenueModel")
        this.stringAdapter.toJson(writer, value_.revenueModel)
        writer.name("alternateLongTitles")
        this.stringListAdapter.toJson(writer, value_.alternateLongTitles)
        // fPi, fPw and strId carry oneBasedFixedPositionIndex, fixedPositionWeightage and storyId,
        // matching cases 32 to 34.
        writer.name("fPi")
        this.nullableIntAdapter.toJson(writer, value_.oneBasedFixedPositionIndex)
        writer.name("fPw")
        this.nullableIntAdapter.toJson(writer, value_.fixedPositionWeightage)
        writer.name("strId")
        this.nullableIntAdapter.toJson(writer, value_.storyId)
        writer.name("allowDuplication")
        this.booleanAdapter.toJson(writer, value_.allowDuplication)
        writer.name("currentPackageFilters")
        this.currentPackageFiltersAdapter.toJson(writer, value_.currentPackageFilters)
        writer.name("whitelistExactKeywords")
        this.stringListAdapter.toJson(writer, value_.whitelistExactKeywords)
        writer.name("whitelistAutocompleteKeywords")
        this.stringListAdapter.toJson(writer, value_.whitelistAutocompleteKeywords)
        writer.name("blacklistExactKeywords")
        this.stringListAdapter.toJson(writer, value_.blacklistExactKeywords)
        writer.name("blacklistAutocompleteKeywords")
        this.stringListAdapter.toJson(writer, value_.blacklistAutocompleteKeywords)
        writer.name("packageBasedData")
        // The unchecked cast only changes the static generic type to fit the adapter's
        // Map<String?, AppData?>?. Generics are erased, so no key or value is checked at runtime.
        @Suppress("UNCHECKED_CAST")
        this.appDataMapAdapter.toJson(writer, value_.packageBasedData as Map<String?, AppData?>?)
        writer.name("whitelistedDuration")
        this.whitelistTimeListAdapter.toJson(writer, value_.whitelistedDuration)
        writer.endObject()
    }
}
