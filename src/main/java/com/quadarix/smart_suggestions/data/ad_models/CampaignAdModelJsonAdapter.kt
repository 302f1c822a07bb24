/*
 * Converts between JSON objects and CampaignAdModel with Moshi. Each property's value goes to a
 * sub-adapter that is looked up from the Moshi instance once, when the adapter is built. fromJson
 * matches each key against a fixed options table and keeps every value in a local. Two bit masks
 * record which defaulted constructor parameters were supplied. The model is then built through the
 * primary constructor when all of them were supplied, or else through a defaults constructor found
 * by reflection and cached in constructorRef. toJson writes every mapped key from the model's
 * properties in one fixed order.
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
 * The Moshi instance is used only by the property initializers below to look up sub-adapters and
 * is not kept as a property.
 */
class CampaignAdModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CampaignAdModel>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson depend on that
     * order, so inserting or moving a name shifts every later branch; for example "pCp" at index
     * 31 fills eCpm and "pCi" at 32 fills impressions. Several keys differ from the property they
     * fill ("installedPackageFilters" → packageFilters, "categories" → unNormalisedCategories,
     * "strId" → storyId), and toJson writes the same spellings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bannerURL", "clickURL", "ctaText",
        "description", "actionType", "iconURL", "id", "installedPackageFilters",
        "title", "appPackageName", "trackers", "enableInNonTypingState",
        "enableInTypingState", "categories", "appPackageCategory",
        "chatbotSettings", "providerIconURL", "iconAspectRatio",
        "providerIconAspectRatio", "intentIds", "deeplink", "titleLong",
        "subTitle", "isDynamic", "nonTypingStateImpressionDecayCount",
        "provider", "domainName", "revenueModel", "alternateLongTitles",
        "fPi", "fPw", "pCp", "pCi",
        "strId", "allowDuplication", "currentPackageFilters",
        "whitelistExactKeywords", "whitelistAutocompleteKeywords",
        "blacklistExactKeywords", "blacklistAutocompleteKeywords", "packageBasedData",
        "whitelistedDuration"
    )

    /**
     * This one String adapter serves every string key, not only bannerURL; the trailing name given
     * to moshi.adapter labels the lookup and does not tie the adapter to that key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "bannerURL"
    )

    /**
     * Looked up with the primitive int type and shared by "id" and "fPw"; fromJson still checks
     * each result for null before storing it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "id"
    )

    /**
     * Reads and writes the "installedPackageFilters" key even though the model property is
     * packageFilters; a null result is kept without a check.
     */
    private val packageFiltersAdapter: JsonAdapter<PackageFilters> = moshi.adapter(
        PackageFilters::class.java, emptySet(), "packageFilters"
    )

    private val adTrackersAdapter: JsonAdapter<AdTrackers> = moshi.adapter(
        AdTrackers::class.java, emptySet(), "trackers"
    )

    /**
     * Shared by the four boolean keys, each of which fromJson rejects when the JSON value is null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "enableInNonTypingState"
    )

    /**
     * Despite its name, this List<String> adapter also handles the four whitelist and blacklist
     * keyword keys as well as "categories".
     */
    private val categoriesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "unNormalisedCategories"
    )

    private val chatbotSettingsAdapter: JsonAdapter<ChatbotSettings> =
        moshi.adapter(
            ChatbotSettings::class.java, emptySet(),
            "chatbotSettings"
        )

    /**
     * Shared by iconAspectRatio, providerIconAspectRatio, "pCp" and "pCi", all of which are
     * null-checked after reading.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType!!,
        emptySet(), "iconAspectRatio"
    )

    /**
     * The element type is the boxed Integer because a List type argument cannot be a primitive.
     */
    private val intentIdsAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "intentIds"
    )

    /**
     * Uses the boxed Int type so that a JSON null can be read as null; it serves
     * "nonTypingStateImpressionDecayCount", "fPi" and "strId", none of which are null-checked.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "nonTypingStateImpressionDecayCount"
    )

    /**
     * Has the same List<String> type as categoriesAdapter, but its result may stay null because
     * fromJson does not check it.
     */
    private val alternateLongTitlesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "alternateLongTitles"
        )

    private val currentPackageFiltersAdapter: JsonAdapter<CurrentPackageFilters> =
        moshi.adapter(
            CurrentPackageFilters::class.java,
            emptySet(), "currentPackageFilters"
        )

    /**
     * Reads the "packageBasedData" object as a String-keyed map of AppData; fromJson rejects a
     * JSON null here.
     */
    private val packageBasedDataAdapter:
            JsonAdapter<Map<String, AppData>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, AppData::class.java),
        emptySet(), "packageBasedData"
    )

    /**
     * Reads "whitelistedDuration" as a list of WhitelistTime; fromJson rejects a JSON null here.
     */
    private val whitelistedDurationAdapter:
            JsonAdapter<List<WhitelistTime>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WhitelistTime::class.java),
            emptySet(), "whitelistedDuration"
        )

    @Volatile
    private var constructorRef: Constructor<CampaignAdModel>? = null

    /**
     * Returns one model per JSON object. It throws the exceptions built by Util.unexpectedNull
     * when a non-null property arrives as JSON null, and by Util.missingProperty when "id" never
     * appears.
     */
    override fun fromJson(reader: JsonReader): CampaignAdModel {
        var bannerUrl: String? = null
        var clickUrl: String? = null
        var ctaText: String? = null
        var description: String? = null
        var actionType: String? = null
        var iconUrl: String? = null
        // campaignId has neither a default nor a placeholder: if "id" is absent it stays null, and
        // both construction paths throw Util.missingProperty.
        var campaignId: Int? = null
        var packageFilters: PackageFilters? = null
        var title: String? = null
        var appPackageName: String? = null
        var trackers: AdTrackers? = null
        // false here, like the 0f and 0 values below, is a placeholder for a primitive parameter.
        // Reflection cannot pass null to a primitive, and the defaults constructor ignores the
        // placeholder whenever the matching mask bit is still set.
        var enableInNonTypingState: Boolean? = false
        var enableInTypingState: Boolean? = false
        var categories: List<String>? = null
        var appPackageCategory: String? = null
        var chatbotSettings: ChatbotSettings? = null
        var providerIconUrl: String? = null
        var iconAspectRatio: Float? = 0f
        var providerIconAspectRatio: Float? = 0f
        var intentIds: List<Int>? = null
        var deeplinkLink: String? = null
        var titleLong: String? = null
        var subTitle: String? = null
        var isDynamic: Boolean? = false
        var nonTypingStateImpressionDecayCount: Int? = null
        var provider: String? = null
        var domainName: String? = null
        var revenueModel: String? = null
        var alternateLongTitles: List<String>? = null
        var oneBasedFixedPositionIndex: Int? = null
        var fixedPositionWeightage: Int? = 0
        // impressions is declared before eCpm, but the constructor takes eCpm first; "pCp" fills
        // eCpm and "pCi" fills impressions.
        var impressions: Float? = 0f
        var eCpm: Float? = 0f
        var storyId: Int? = null
        var allowDuplication: Boolean? = false
        var currentPackageFilters: CurrentPackageFilters? = null
        var whitelistExactKeywords: List<String>? = null
        var whitelistAutocompleteKeywords: List<String>? = null
        var blacklistExactKeywords: List<String>? = null
        var blacklistAutocompleteKeywords: List<String>? = null
        var packageBasedData: Map<String, AppData>? = null
        var whitelistedDuration: List<WhitelistTime>? = null

        // Bit n of mask0 stands for constructor parameter n (0–31), and bit n of mask1 for
        // parameter 32+n. Both start at -1, with all bits set, which means "use the default". Each
        // defaulted property clears its bit once its key is read. Example: title is parameter 8,
        // so reading "title" turns mask0 from 0xFFFFFFFF into 0xFFFFFEFF.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        // Keys may come in any order. A repeated key overwrites the earlier value and clears the
        // same bit again, so its last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key both the name and its value must be consumed; otherwise
                    // the next pass of the loop would read the value as a name.
                    reader.skipName()
                    reader.skipValue()
                }
                // The first six string keys accept JSON null and touch no mask; an absent key
                // leaves null in the local, and that null is passed to the constructor.
                0 -> bannerUrl = stringAdapter.fromJson(reader)
                1 -> clickUrl = stringAdapter.fromJson(reader)
                2 -> ctaText = stringAdapter.fromJson(reader)
                3 -> description = stringAdapter.fromJson(reader)
                4 -> actionType = stringAdapter.fromJson(reader)
                5 -> iconUrl = stringAdapter.fromJson(reader)
                6 -> {
                    campaignId = intAdapter.fromJson(reader)
                    // A JSON null for "id" fails here; an absent "id" is caught later, at
                    // construction.
                    if (campaignId == null) {
                        throw Util.unexpectedNull(
                            "id", "id", reader
                        )
                    }
                }
                // packageFilters, appPackageName, trackers, appPackageCategory and chatbotSettings
                // clear no bit. Their parameters always get the value that was read, or null if
                // the key was absent.
                7 -> packageFilters = packageFiltersAdapter.fromJson(reader)
                8 -> {
                    title = stringAdapter.fromJson(reader)
                    // A JSON null is accepted here but still clears bit 8, so an explicit null
                    // replaces the constructor's default for title, while an absent key keeps that
                    // default.
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> appPackageName = stringAdapter.fromJson(reader)
                10 -> trackers = adTrackersAdapter.fromJson(reader)
                11 -> {
                    enableInNonTypingState = booleanAdapter.fromJson(reader)
                    // Booleans reject JSON null, so a present key always supplies a real value;
                    // only an absent key falls back to the default.
                    if (enableInNonTypingState == null) {
                        throw Util.unexpectedNull(
                            "enableInNonTypingState",
                            "enableInNonTypingState", reader
                        )
                    }
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    enableInTypingState = booleanAdapter.fromJson(reader)
                    if (enableInTypingState == null) {
                        throw Util.unexpectedNull(
                            "enableInTypingState",
                            "enableInTypingState", reader
                        )
                    }
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    categories = categoriesAdapter.fromJson(reader)
                    if (categories == null) {
                        // The first name given to unexpectedNull is the property
                        // (unNormalisedCategories) and the second is the JSON key ("categories").
                        throw Util.unexpectedNull(
                            "unNormalisedCategories", "categories", reader
                        )
                    }
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> appPackageCategory = stringAdapter.fromJson(reader)
                15 -> chatbotSettings = chatbotSettingsAdapter.fromJson(reader)
                16 -> {
                    providerIconUrl = stringAdapter.fromJson(reader)
                    // Like title, a JSON null for providerIconURL is accepted and clears bit 16,
                    // overriding the default with null.
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    iconAspectRatio = floatAdapter.fromJson(reader)
                    if (iconAspectRatio == null) {
                        throw Util.unexpectedNull(
                            "iconAspectRatio", "iconAspectRatio", reader
                        )
                    }
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    providerIconAspectRatio = floatAdapter.fromJson(reader)
                    if (providerIconAspectRatio == null) {
                        throw Util.unexpectedNull(
                            "providerIconAspectRatio", "providerIconAspectRatio",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    intentIds = intentIdsAdapter.fromJson(reader)
                    if (intentIds == null) {
                        throw Util.unexpectedNull(
                            "intentIds", "intentIds", reader
                        )
                    }
                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    deeplinkLink = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }
                21 -> {
                    titleLong = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }
                22 -> {
                    subTitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000.inv()
                }
                23 -> {
                    isDynamic = booleanAdapter.fromJson(reader)
                    if (isDynamic == null) {
                        throw Util.unexpectedNull(
                            "isDynamic", "isDynamic",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00800000.inv()
                }
                24 -> {
                    // JSON null is accepted and still clears bit 24, so an explicit null overrides
                    // the default; leaving the key out keeps the default.
                    nonTypingStateImpressionDecayCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01000000.inv()
                }
                25 -> {
                    provider = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02000000.inv()
                }
                26 -> {
                    domainName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04000000.inv()
                }
                27 -> {
                    revenueModel = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08000000.inv()
                }
                28 -> {
                    alternateLongTitles = alternateLongTitlesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                29 -> {
                    // "fPi" fills oneBasedFixedPositionIndex, which accepts null with the same
                    // masking as key 24.
                    oneBasedFixedPositionIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    // "fPw" fills fixedPositionWeightage; the error names the property first and
                    // the key "fPw" second.
                    fixedPositionWeightage = intAdapter.fromJson(reader)
                    if (fixedPositionWeightage == null) {
                        throw Util.unexpectedNull(
                            "fixedPositionWeightage",
                            "fPw",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    eCpm = floatAdapter.fromJson(reader)
                    if (eCpm == null) {
                        throw Util.unexpectedNull(
                            "eCpm", "pCp", reader
                        )
                    }
                    // Parameter 31 is the sign bit. The literal 0x80000000 is a Long in Kotlin, so
                    // toInt() is needed before inv() to give the Int mask 0x7FFFFFFF.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }
                32 -> {
                    // "pCi" is parameter 32, the first parameter tracked in mask1, so it clears
                    // bit 0.
                    impressions = floatAdapter.fromJson(reader)
                    if (impressions == null) {
                        throw Util.unexpectedNull(
                            "impressions", "pCi", reader
                        )
                    }
                    mask1 = mask1 and 0x00000001.inv()
                }
                33 -> {
                    // "strId" fills storyId; null is accepted and clears bit 1 of mask1.
                    storyId = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000002.inv()
                }
                34 -> {
                    allowDuplication = booleanAdapter.fromJson(reader)
                    if (allowDuplication == null) {
                        throw Util.unexpectedNull(
                            "allowDuplication", "allowDuplication", reader
                        )
                    }
                    mask1 = mask1 and 0x00000004.inv()
                }
                35 -> {
                    currentPackageFilters = currentPackageFiltersAdapter.fromJson(reader)
                    mask1 = mask1 and 0x00000008.inv()
                }
                36 -> {
                    // The keyword lists reuse categoriesAdapter and each rejects a JSON null.
                    whitelistExactKeywords = categoriesAdapter.fromJson(reader)
                    if (whitelistExactKeywords == null) {
                        throw Util.unexpectedNull(
                            "whitelistExactKeywords",
                            "whitelistExactKeywords", reader
                        )
                    }
                    mask1 = mask1 and 0x00000010.inv()
                }
                37 -> {
                    whitelistAutocompleteKeywords = categoriesAdapter.fromJson(reader)
                    if (whitelistAutocompleteKeywords == null) {
                        throw Util.unexpectedNull(
                            "whitelistAutocompleteKeywords",
                            "whitelistAutocompleteKeywords", reader
                        )
                    }
                    mask1 = mask1 and 0x00000020.inv()
                }
                38 -> {
                    blacklistExactKeywords = categoriesAdapter.fromJson(reader)
                    if (blacklistExactKeywords == null) {
                        throw Util.unexpectedNull(
                            "blacklistExactKeywords", "blacklistExactKeywords",
                            reader
                        )
                    }
                    mask1 = mask1 and 0x00000040.inv()
                }
                39 -> {
                    blacklistAutocompleteKeywords = categoriesAdapter.fromJson(reader)
                    if (blacklistAutocompleteKeywords == null) {
                        throw Util.unexpectedNull(
                            "blacklistAutocompleteKeywords",
                            "blacklistAutocompleteKeywords", reader
                        )
                    }
                    mask1 = mask1 and 0x00000080.inv()
                }
                40 -> {
                    // This clears 0x200 rather than 0x100. Parameter 40 is the HtmlConvertedTitles
                    // slot, which has no key in options, so packageBasedData is parameter 41, bit
                    // 9 of mask1.
                    packageBasedData = packageBasedDataAdapter.fromJson(reader)
                    if (packageBasedData == null) {
                        throw Util.unexpectedNull(
                            "packageBasedData",
                            "packageBasedData", reader
                        )
                    }
                    mask1 = mask1 and 0x00000200.inv()
                }
                41 -> {
                    // whitelistedDuration is parameter 42, bit 10 of mask1.
                    whitelistedDuration = whitelistedDurationAdapter.fromJson(reader)
                    if (whitelistedDuration == null) {
                        throw Util.unexpectedNull(
                            "whitelistedDuration", "whitelistedDuration",
                            reader
                        )
                    }
                    mask1 = mask1 and 0x00000400.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // All optional properties were present: call the primary constructor directly.
        if (mask0 == 0x0000C6FF && mask1 == 0xFFFFF900.toInt()) {
            // The constants are the masks left after every defaulted key was read. mask0 loses
            // 0x100, 0x800, 0x1000, 0x2000 and bits 16–31, giving 0x0000C6FF. mask1 loses bits
            // 0–7, 9 and 10, giving 0xFFFFF900. Bits for parameters without defaults are never
            // cleared, and neither is mask1 bit 8, so those stay 1 on both sides. On this path
            // every !! follows a null check that already passed. The last two arguments are named
            // so that the HtmlConvertedTitles parameter takes its default.
            @Suppress("UNCHECKED_CAST")
            return CampaignAdModel(
                bannerUrl,
                clickUrl,
                ctaText,
                description,
                actionType,
                iconUrl,
                campaignId ?: throw Util.missingProperty("id", "id", reader),
                packageFilters,
                title,
                appPackageName,
                trackers,
                enableInNonTypingState!!,
                enableInTypingState!!,
                categories!!,
                appPackageCategory,
                chatbotSettings,
                providerIconUrl,
                iconAspectRatio!!,
                providerIconAspectRatio!!,
                intentIds!!,
                deeplinkLink,
                titleLong,
                subTitle,
                isDynamic!!,
                nonTypingStateImpressionDecayCount,
                provider,
                domainName,
                revenueModel,
                alternateLongTitles,
                oneBasedFixedPositionIndex,
                fixedPositionWeightage!!,
                eCpm!!,
                impressions!!,
                storyId,
                allowDuplication!!,
                currentPackageFilters,
                whitelistExactKeywords!!,
                whitelistAutocompleteKeywords!!,
                blacklistExactKeywords!!,
                blacklistAutocompleteKeywords!!,
                packageBasedData = packageBasedData!!,
                whitelistedDuration = whitelistedDuration!!
            )
        } else {
            // Some optional properties were absent: use the synthetic defaults constructor with the bit masks.
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val localConstructorRef: Constructor<CampaignAdModel> = constructorRef ?: CampaignAdModel::class.java
                .getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType!!, PackageFilters::class.java,
                    String::class.java,
                    String::class.java, AdTrackers::class.java,
                    Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!,
                    List::class.java, String::class.java, ChatbotSettings::class.java,
                    String::class.java,
                    Float::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!,
                    List::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType!!, Int::class.javaObjectType,
                    String::class.java,
                    String::class.java, String::class.java, List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!,
                    Float::class.javaPrimitiveType!!, Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType!!, CurrentPackageFilters::class.java,
                    List::class.java, List::class.java, List::class.java, List::class.java,
                    HtmlConvertedTitles::class.java, Map::class.java, List::class.java,
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // The lookup above runs only while constructorRef is null, and its type list must
            // match the model's parameters exactly or getDeclaredConstructor throws
            // NoSuchMethodException. The arguments are the 43 values in that order, then both
            // masks, then null for the DEFAULT_CONSTRUCTOR_MARKER slot. Position 40 gets null with
            // mask1 bit 8 still set, so the constructor supplies its own value there. Example:
            // with only "id" and "title" present, mask0 is 0xFFFFFEFF, so every defaulted
            // parameter except title takes its default. Exceptions thrown by the model's
            // constructor arrive wrapped in InvocationTargetException on this path.
            return localConstructorRef.newInstance(
                bannerUrl,
                clickUrl,
                ctaText,
                description,
                actionType,
                iconUrl,
                campaignId ?: throw Util.missingProperty("id", "id", reader),
                packageFilters,
                title,
                appPackageName,
                trackers,
                enableInNonTypingState,
                enableInTypingState,
                categories,
                appPackageCategory,
                chatbotSettings,
                providerIconUrl,
                iconAspectRatio,
                providerIconAspectRatio,
                intentIds,
                deeplinkLink,
                titleLong,
                subTitle,
                isDynamic,
                nonTypingStateImpressionDecayCount,
                provider,
                domainName,
                revenueModel,
                alternateLongTitles,
                oneBasedFixedPositionIndex,
                fixedPositionWeightage,
                eCpm,
                impressions,
                storyId,
                allowDuplication,
                currentPackageFilters,
                whitelistExactKeywords,
                whitelistAutocompleteKeywords,
                blacklistExactKeywords,
                blacklistAutocompleteKeywords,
                null,
                packageBasedData,
                whitelistedDuration,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes the 42 keys from options in the same order and spelling, so fromJson can read its
     * output. No key is written for the HtmlConvertedTitles constructor parameter.
     */
    override fun toJson(writer: JsonWriter, value: CampaignAdModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bannerURL")
        stringAdapter.toJson(writer, value.bannerURL)
        writer.name("clickURL")
        stringAdapter.toJson(writer, value.clickURL)
        writer.name("ctaText")
        stringAdapter.toJson(writer, value.ctaText)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.name("iconURL")
        stringAdapter.toJson(writer, value.iconURL)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("installedPackageFilters")
        // The packageFilters property is written under "installedPackageFilters", matching the key
        // that fromJson reads.
        packageFiltersAdapter.toJson(writer, value.packageFilters)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("appPackageName")
        stringAdapter.toJson(writer, value.appPackageName)
        writer.name("trackers")
        adTrackersAdapter.toJson(writer, value.trackers)
        writer.name("enableInNonTypingState")
        booleanAdapter.toJson(writer, value.enableInNonTypingState)
        writer.name("enableInTypingState")
        booleanAdapter.toJson(writer, value.enableInTypingState)
        writer.name("categories")
        // unNormalisedCategories is written under "categories", the key fromJson maps back to that
        // property.
        categoriesAdapter.toJson(writer, value.unNormalisedCategories)
        writer.name("appPackageCategory")
        stringAdapter.toJson(writer, value.appPackageCategory)
        writer.name("chatbotSettings")
        chatbotSettingsAdapter.toJson(writer, value.chatbotSettings)
        writer.name("providerIconURL")
        stringAdapter.toJson(writer, value.providerIconURL)
        writer.name("iconAspectRatio")
        floatAdapter.toJson(writer, value.iconAspectRatio)
        writer.name("providerIconAspectRatio")
        floatAdapter.toJson(writer, value.providerIconAspectRatio)
        writer.name("intentIds")
        intentIdsAdapter.toJson(writer, value.intentIds)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value.deeplink)
        writer.name("titleLong")
        stringAdapter.toJson(writer, value.titleLong)
        writer.name("subTitle")
        stringAdapter.toJson(writer, value.subTitle)
        writer.name("isDynamic")
        booleanAdapter.toJson(writer, value.isDynamic)
        writer.name("nonTypingStateImpressionDecayCount")
        nullableIntAdapter.toJson(writer, value.nonTypingStateImpressionDecayCount)
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("domainName")
        stringAdapter.toJson(writer, value.domainName)
        writer.name("revenueModel")
        stringAdapter.toJson(writer, value.revenueModel)
        writer.name("alternateLongTitles")
        alternateLongTitlesAdapter.toJson(writer, value.alternateLongTitles)
        writer.name("fPi")
        // "fPi" and "strId" go through the nullable Int adapter, matching the read side, because
        // these properties may hold null.
        nullableIntAdapter.toJson(writer, value.oneBasedFixedPositionIndex)
        writer.name("fPw")
        intAdapter.toJson(writer, value.fixedPositionWeightage)
        writer.name("pCp")
        // eCpm goes to "pCp" and impressions to "pCi"; swapping the two lines would exchange the
        // values on a round trip.
        floatAdapter.toJson(writer, value.eCpm)
        writer.name("pCi")
        floatAdapter.toJson(writer, value.impressions)
        writer.name("strId")
        nullableIntAdapter.toJson(writer, value.storyId)
        writer.name("allowDuplication")
        booleanAdapter.toJson(writer, value.allowDuplication)
        writer.name("currentPackageFilters")
        currentPackageFiltersAdapter.toJson(writer, value.currentPackageFilters)
        writer.name("whitelistExactKeywords")
        // The four keyword lists are written with categoriesAdapter, the same adapter that reads
        // them.
        categoriesAdapter.toJson(writer, value.whitelistExactKeywords)
        writer.name("whitelistAutocompleteKeywords")
        categoriesAdapter.toJson(writer, value.whitelistAutocompleteKeywords)
        writer.name("blacklistExactKeywords")
        categoriesAdapter.toJson(writer, value.blacklistExactKeywords)
        writer.name("blacklistAutocompleteKeywords")
        categoriesAdapter.toJson(writer, value.blacklistAutocompleteKeywords)
        writer.name("packageBasedData")
        // packageBasedData and whitelistedDuration are written last, mirroring option indices 40
        // and 41.
        packageBasedDataAdapter.toJson(writer, value.packageBasedData)
        writer.name("whitelistedDuration")
        whitelistedDurationAdapter.toJson(writer, value.whitelistedDuration)
        writer.endObject()
    }

    /**
     * The returned text names the model type this adapter converts, which helps tell adapters
     * apart when printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(CampaignAdModel)"
    }
}
