/*
 * Converts between a JSON object and a VelviTecConfig with Moshi, one key per property. fromJson
 * matches each key by its position in options, reads the value with the adapter for that
 * property's type, and clears the bit with the same position in a mask. When all 29 keys were
 * read, it calls the primary constructor. Otherwise it calls a cached reflective constructor that
 * receives the mask and uses the declared defaults for keys still marked absent. toJson writes the
 * same 29 keys with the same adapters, which are fetched from the Moshi instance once, at
 * construction, and reused on every call.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * Reads and writes VelviTecConfig as a JSON object with one key per constructor property.
 * The property order in options, in the constructor and in toJson must stay the same.
 */
public class VelviTecConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VelviTecConfig>() {
  /**
   * selectName returns the position of a key in this list. That position is both the case number
   * in fromJson and the bit cleared in the mask, so enableInternalAds is 0 and
   * shouldReplaceAlternateTitle is 28. Inserting or reordering a name here shifts every case and
   * bit after it. Names must match the JSON keys exactly, because a key that matches none of them
   * is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enableInternalAds", "enableMIAds", "enableDynamicAdsV2",
      "enableInstalledCheckAds", "enablePopularApps", "enableInstalledApps", "enableWebSearch",
      "enableContacts", "enableRecentWebSearch", "enableClipBoardText", "enableEmojiNumberRow",
      "searchSuggestionDisplayMode", "ordering", "maxCount", "contactsPlaceholderSettings", "uiType",
      "loaderTimeout", "internalAdsFetchingStrategy", "mintAdFetchStrategy", "webSearchCharacterLimit",
      "webSearchAPIRequestTimeout", "typingStateDebounceInterval", "appType",
      "maxScreenHeightPercentage", "itemWidthPercentage", "reverseListForDetailsCardUi",
      "mediationAlgoSettings", "relevantSuggestionsCharLimit", "shouldReplaceAlternateTitle")

  /**
   * One adapter serves all 13 Boolean properties. The field name passed here is only the first
   * property that uses it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enableInternalAds")

  /**
   * Shared by searchSuggestionDisplayMode and uiType, both of which fromJson requires to be
   * non-null.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "searchSuggestionDisplayMode")

  /**
   * The ordering value this adapter returns is stored even when it is null, because fromJson has
   * no null check for this property.
   */
  private val orderingAdapter: JsonAdapter<VelviTecConfig.Ordering> =
      moshi.adapter(VelviTecConfig.Ordering::class.java, emptySet(), "ordering")

  /**
   * Shared by all six Int properties, from maxCount to relevantSuggestionsCharLimit.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "maxCount")

  /**
   * Like ordering, a null read through this adapter is kept rather than rejected.
   */
  private val contactsPlaceholderSettingsAdapter:
      JsonAdapter<VelviTecConfig.ContactsPlaceHolderSettings> =
      moshi.adapter(VelviTecConfig.ContactsPlaceHolderSettings::class.java, emptySet(), "contactsPlaceholderSettings")

  /**
   * Shared by loaderTimeout and webSearchAPIRequestTimeout.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "loaderTimeout")

  /**
   * fromJson rejects a null result from this adapter for internalAdsFetchingStrategy.
   */
  private val adFetchStrategyAdapter: JsonAdapter<AdFetchStrategy> =
      moshi.adapter(AdFetchStrategy::class.java, emptySet(), "internalAdsFetchingStrategy")

  /**
   * fromJson rejects a null result from this adapter for mintAdFetchStrategy.
   */
  private val mintAdFetchStrategyAdapter: JsonAdapter<MintAdFetchStrategy> =
      moshi.adapter(MintAdFetchStrategy::class.java, emptySet(), "mintAdFetchStrategy")

  /**
   * appType has its own String adapter rather than stringAdapter. fromJson keeps a null result
   * from it.
   */
  private val appTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "appType")

  /**
   * fromJson rejects a null result from this adapter.
   */
  private val mediationAlgoSettingsAdapter: JsonAdapter<MediationAlgoSettings> =
      moshi.adapter(MediationAlgoSettings::class.java, emptySet(), "mediationAlgoSettings")

  // Cached synthetic constructor that fills in the defaults of absent properties
  @Volatile
  private var constructorRef: Constructor<VelviTecConfig>? = null

  /**
   * Fails unless the input is an object. An explicit null for any property other than ordering,
   * contactsPlaceholderSettings or appType throws the exception built by Util.unexpectedNull, naming that
   * property.
   */
  public override fun fromJson(reader: JsonReader): VelviTecConfig {
    // Primitive-typed properties start at false, 0 or 0L rather than null. newInstance unboxes
    // each argument for a primitive parameter, and a null there would make the reflective call
    // fail. These placeholders reach the object only when their bit is cleared, which happens only
    // after the key was read.
    var enableInternalAds: Boolean? = false
    var enableMIAds: Boolean? = false
    var enableDynamicAdsV2: Boolean? = false
    var enableInstalledCheckAds: Boolean? = false
    var enablePopularApps: Boolean? = false
    var enableInstalledApps: Boolean? = false
    var enableWebSearch: Boolean? = false
    var enableContacts: Boolean? = false
    var enableRecentWebSearch: Boolean? = false
    var enableClipBoardText: Boolean? = false
    var enableEmojiNumberRow: Boolean? = false
    // Object-typed properties start at null. For an absent key, that null is passed to the
    // synthetic constructor, and the set bit makes it use the declared default instead.
    var searchSuggestionDisplayMode: String? = null
    var ordering: VelviTecConfig.Ordering? = null
    var maxCount: Int? = 0
    var contactsPlaceholderSettings: VelviTecConfig.ContactsPlaceHolderSettings? = null
    var uiType: String? = null
    var loaderTimeout: Long? = 0L
    var internalAdsFetchingStrategy: AdFetchStrategy? = null
    var mintAdFetchStrategy: MintAdFetchStrategy? = null
    var webSearchCharacterLimit: Int? = 0
    var webSearchAPIRequestTimeout: Long? = 0L
    var typingStateDebounceInterval: Int? = 0
    var appType: String? = null
    var maxScreenHeightPercentage: Int? = 0
    var itemWidthPercentage: Int? = 0
    var reverseListForDetailsCardUi: Boolean? = false
    var mediationAlgoSettings: MediationAlgoSettings? = null
    var relevantSuggestionsCharLimit: Int? = 0
    var shouldReplaceAlternateTitle: Boolean? = false
    // Each bit still set marks a property that was absent from the JSON
    var mask = -1
    // beginObject throws if the next token is not the start of an object, so an array, a bare
    // value or a top-level null fails here before any property is read.
    reader.beginObject()
    // Keys are handled in whatever order they arrive. If a key repeats, the later value replaces
    // the earlier one, and its bit, already cleared, stays cleared.
    while (reader.hasNext()) {
      // selectName consumes a matching name and returns its index in options, or returns -1 for a
      // name not listed there. Each branch must then consume exactly one value so that the reader
      // stays aligned on the next name.
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is read past together with its whole value, including nested objects or
          // arrays, so extra keys are ignored and leave the mask unchanged.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Each branch follows the same three steps: read with the adapter for the property's
          // type, turn a null result into the exception from Util.unexpectedNull, then clear the
          // bit with the branch's index. For this first branch, clearing bit 0 takes the mask from
          // -1, with all 32 bits set, to -2.
          enableInternalAds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableInternalAds", "enableInternalAds", reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          enableMIAds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableMIAds",
              "enableMIAds", reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          enableDynamicAdsV2 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableDynamicAdsV2", "enableDynamicAdsV2", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          enableInstalledCheckAds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableInstalledCheckAds", "enableInstalledCheckAds", reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          enablePopularApps = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enablePopularApps", "enablePopularApps", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          enableInstalledApps = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableInstalledApps", "enableInstalledApps", reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          enableWebSearch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableWebSearch",
              "enableWebSearch", reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          enableContacts = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableContacts",
              "enableContacts", reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          enableRecentWebSearch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableRecentWebSearch", "enableRecentWebSearch", reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          enableClipBoardText = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableClipBoardText", "enableClipBoardText", reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          enableEmojiNumberRow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableEmojiNumberRow", "enableEmojiNumberRow", reader)
          mask = mask and (1 shl 10).inv()
        }
        11 -> {
          searchSuggestionDisplayMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchSuggestionDisplayMode", "searchSuggestionDisplayMode", reader)
          mask = mask and (1 shl 11).inv()
        }
        12 -> {
          // ordering has no null check. An explicit JSON null is stored and its bit cleared, so
          // the result carries null instead of the declared default.
          ordering = orderingAdapter.fromJson(reader)
          mask = mask and (1 shl 12).inv()
        }
        13 -> {
          maxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount", "maxCount", reader)
          mask = mask and (1 shl 13).inv()
        }
        14 -> {
          // Same as ordering: a null is kept and the bit is still cleared, so the default is not
          // used for this property.
          contactsPlaceholderSettings = contactsPlaceholderSettingsAdapter.fromJson(reader)
          mask = mask and (1 shl 14).inv()
        }
        15 -> {
          // uiType reads through the same stringAdapter instance as searchSuggestionDisplayMode
          // and is required to be non-null.
          uiType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiType", "uiType",
              reader)
          mask = mask and (1 shl 15).inv()
        }
        16 -> {
          loaderTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loaderTimeout", "loaderTimeout", reader)
          mask = mask and (1 shl 16).inv()
        }
        17 -> {
          internalAdsFetchingStrategy = adFetchStrategyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("internalAdsFetchingStrategy", "internalAdsFetchingStrategy", reader)
          mask = mask and (1 shl 17).inv()
        }
        18 -> {
          mintAdFetchStrategy = mintAdFetchStrategyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mintAdFetchStrategy", "mintAdFetchStrategy", reader)
          mask = mask and (1 shl 18).inv()
        }
        19 -> {
          webSearchCharacterLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webSearchCharacterLimit", "webSearchCharacterLimit", reader)
          mask = mask and (1 shl 19).inv()
        }
        20 -> {
          webSearchAPIRequestTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webSearchAPIRequestTimeout", "webSearchAPIRequestTimeout", reader)
          mask = mask and (1 shl 20).inv()
        }
        21 -> {
          typingStateDebounceInterval = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("typingStateDebounceInterval", "typingStateDebounceInterval", reader)
          mask = mask and (1 shl 21).inv()
        }
        22 -> {
          // appType is read through its own adapter and, like ordering, keeps an explicit null
          // with its bit cleared.
          appType = appTypeAdapter.fromJson(reader)
          mask = mask and (1 shl 22).inv()
        }
        23 -> {
          maxScreenHeightPercentage =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxScreenHeightPercentage", "maxScreenHeightPercentage", reader)
          mask = mask and (1 shl 23).inv()
        }
        24 -> {
          itemWidthPercentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemWidthPercentage", "itemWidthPercentage", reader)
          mask = mask and (1 shl 24).inv()
        }
        25 -> {
          reverseListForDetailsCardUi = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reverseListForDetailsCardUi", "reverseListForDetailsCardUi", reader)
          mask = mask and (1 shl 25).inv()
        }
        26 -> {
          // mediationAlgoSettings is read by its own adapter, and a null result is rejected like
          // the required properties above.
          mediationAlgoSettings = mediationAlgoSettingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediationAlgoSettings", "mediationAlgoSettings", reader)
          mask = mask and (1 shl 26).inv()
        }
        27 -> {
          relevantSuggestionsCharLimit =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relevantSuggestionsCharLimit", "relevantSuggestionsCharLimit", reader)
          mask = mask and (1 shl 27).inv()
        }
        28 -> {
          shouldReplaceAlternateTitle =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shouldReplaceAlternateTitle", "shouldReplaceAlternateTitle", reader)
          // Bit 28 is the highest one any branch clears, so bits 29 to 31 stay set in every
          // outcome, which the check after endObject depends on.
          mask = mask and (1 shl 28).inv()
        }
      }
    }
    // endObject requires that every value in the object was consumed, which the branches and the
    // skip path ensure.
    reader.endObject()
    // With all 29 keys read, bits 0 to 28 are cleared and only bits 29 to 31 remain, which is
    // 0xe0000000 as an Int. If only maxCount were missing, bit 13 would stay set and the mask
    // would be 0xe0002000. That fails this test and goes to the reflective path below with the
    // same mask. The casts in this branch hold because each required property was assigned a
    // non-null value by its branch.
    if (mask == 0xe0000000.toInt()) {
      // Every property was present, so the primary constructor is called directly
      return VelviTecConfig(
        enableInternalAds = enableInternalAds as Boolean,
        enableMIAds = enableMIAds as Boolean,
        enableDynamicAdsV2 = enableDynamicAdsV2 as Boolean,
        enableInstalledCheckAds = enableInstalledCheckAds as Boolean,
        enablePopularApps = enablePopularApps as Boolean,
        enableInstalledApps = enableInstalledApps as Boolean,
        enableWebSearch = enableWebSearch as Boolean,
        enableContacts = enableContacts as Boolean,
        enableRecentWebSearch = enableRecentWebSearch as Boolean,
        enableClipBoardText = enableClipBoardText as Boolean,
        enableEmojiNumberRow = enableEmojiNumberRow as Boolean,
        searchSuggestionDisplayMode = searchSuggestionDisplayMode as String,
        ordering = ordering,
        maxCount = maxCount as Int,
        contactsPlaceholderSettings = contactsPlaceholderSettings,
        uiType = uiType as String,
        loaderTimeout = loaderTimeout as Long,
        internalAdsFetchingStrategy = internalAdsFetchingStrategy as AdFetchStrategy,
        mintAdFetchStrategy = mintAdFetchStrategy as MintAdFetchStrategy,
        webSearchCharacterLimit = webSearchCharacterLimit as Int,
        webSearchAPIRequestTimeout = webSearchAPIRequestTimeout as Long,
        typingStateDebounceInterval = typingStateDebounceInterval as Int,
        appType = appType,
        maxScreenHeightPercentage = maxScreenHeightPercentage as Int,
        itemWidthPercentage = itemWidthPercentage as Int,
        reverseListForDetailsCardUi = reverseListForDetailsCardUi as Boolean,
        mediationAlgoSettings = mediationAlgoSettings as MediationAlgoSettings,
        relevantSuggestionsCharLimit = relevantSuggestionsCharLimit as Int,
        shouldReplaceAlternateTitle = shouldReplaceAlternateTitle as Boolean
      )
    }
    // Some properties were absent: use the synthetic defaults constructor with the mask
    val localConstructor: Constructor<VelviTecConfig> = this.constructorRef
        ?: VelviTecConfig::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          VelviTecConfig.Ordering::class.java,
          Int::class.javaPrimitiveType,
          VelviTecConfig.ContactsPlaceHolderSettings::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          AdFetchStrategy::class.java,
          MintAdFetchStrategy::class.java,
          Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          MediationAlgoSettings::class.java,
          Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The arguments must follow the getDeclaredConstructor parameter list exactly. After the 29
    // properties come the mask, passed as the Int, and null for the final Util.DEFAULT_CONSTRUCTOR_MARKER parameter. Values
    // for absent keys are ignored because their bits are still set.
    return localConstructor.newInstance(
      enableInternalAds,
      enableMIAds,
      enableDynamicAdsV2,
      enableInstalledCheckAds,
      enablePopularApps,
      enableInstalledApps,
      enableWebSearch,
      enableContacts,
      enableRecentWebSearch,
      enableClipBoardText,
      enableEmojiNumberRow,
      searchSuggestionDisplayMode,
      ordering,
      maxCount,
      contactsPlaceholderSettings,
      uiType,
      loaderTimeout,
      internalAdsFetchingStrategy,
      mintAdFetchStrategy,
      webSearchCharacterLimit,
      webSearchAPIRequestTimeout,
      typingStateDebounceInterval,
      appType,
      maxScreenHeightPercentage,
      itemWidthPercentage,
      reverseListForDetailsCardUi,
      mediationAlgoSettings,
      relevantSuggestionsCharLimit,
      shouldReplaceAlternateTitle,
      mask,
      null
    )
  }

  /**
   * Writes every property, even one equal to its default, using the same adapters as fromJson.
   * Keys follow the order of options, though fromJson does not depend on key order.
   */
  public override fun toJson(writer: JsonWriter, value_: VelviTecConfig?) {
    // A null value is refused rather than written as JSON null. Callers that need a null must go
    // through nullSafe, as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must be followed by exactly one value written by the matching adapter before
    // the next name. Otherwise the writer rejects the sequence.
    writer.beginObject()
    writer.name("enableInternalAds")
    booleanAdapter.toJson(writer, value_.enableInternalAds)
    writer.name("enableMIAds")
    booleanAdapter.toJson(writer, value_.enableMIAds)
    writer.name("enableDynamicAdsV2")
    booleanAdapter.toJson(writer, value_.enableDynamicAdsV2)
    writer.name("enableInstalledCheckAds")
    booleanAdapter.toJson(writer, value_.enableInstalledCheckAds)
    writer.name("enablePopularApps")
    booleanAdapter.toJson(writer, value_.enablePopularApps)
    writer.name("enableInstalledApps")
    booleanAdapter.toJson(writer, value_.enableInstalledApps)
    writer.name("enableWebSearch")
    booleanAdapter.toJson(writer, value_.enableWebSearch)
    writer.name("enableContacts")
    booleanAdapter.toJson(writer, value_.enableContacts)
    writer.name("enableRecentWebSearch")
    booleanAdapter.toJson(writer, value_.enableRecentWebSearch)
    writer.name("enableClipBoardText")
    booleanAdapter.toJson(writer, value_.enableClipBoardText)
    writer.name("enableEmojiNumberRow")
    booleanAdapter.toJson(writer, value_.enableEmojiNumberRow)
    writer.name("searchSuggestionDisplayMode")
    stringAdapter.toJson(writer, value_.searchSuggestionDisplayMode)
    writer.name("ordering")
    // ordering, contactsPlaceholderSettings and appType may hold null here. What appears in the
    // output for them depends on their adapters and on the writer's null handling.
    orderingAdapter.toJson(writer, value_.ordering)
    writer.name("maxCount")
    intAdapter.toJson(writer, value_.maxCount)
    writer.name("contactsPlaceholderSettings")
    contactsPlaceholderSettingsAdapter.toJson(writer, value_.contactsPlaceholderSettings)
    writer.name("uiType")
    stringAdapter.toJson(writer, value_.uiType)
    writer.name("loaderTimeout")
    longAdapter.toJson(writer, value_.loaderTimeout)
    writer.name("internalAdsFetchingStrategy")
    adFetchStrategyAdapter.toJson(writer, value_.internalAdsFetchingStrategy)
    writer.name("mintAdFetchStrategy")
    mintAdFetchStrategyAdapter.toJson(writer, value_.mintAdFetchStrategy)
    writer.name("webSearchCharacterLimit")
    intAdapter.toJson(writer, value_.webSearchCharacterLimit)
    writer.name("webSearchAPIRequestTimeout")
    longAdapter.toJson(writer, value_.webSearchAPIRequestTimeout)
    writer.name("typingStateDebounceInterval")
    intAdapter.toJson(writer, value_.typingStateDebounceInterval)
    writer.name("appType")
    appTypeAdapter.toJson(writer, value_.appType)
    writer.name("maxScreenHeightPercentage")
    intAdapter.toJson(writer, value_.maxScreenHeightPercentage)
    writer.name("itemWidthPercentage")
    intAdapter.toJson(writer, value_.itemWidthPercentage)
    writer.name("reverseListForDetailsCardUi")
    booleanAdapter.toJson(writer, value_.reverseListForDetailsCardUi)
    writer.name("mediationAlgoSettings")
    mediationAlgoSettingsAdapter.toJson(writer, value_.mediationAlgoSettings)
    writer.name("relevantSuggestionsCharLimit")
    intAdapter.toJson(writer, value_.relevantSuggestionsCharLimit)
    writer.name("shouldReplaceAlternateTitle")
    booleanAdapter.toJson(writer, value_.shouldReplaceAlternateTitle)
    // Closes the object opened by beginObject. Without it, the written document would be
    // incomplete.
    writer.endObject()
  }

  /**
   * The capacity of 43 fits the whole result exactly: "GeneratedJsonAdapter(" is 21 chars,
   * "VelviTecConfig" is 21, and ')' is 1.
   */
  public override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(").append("VelviTecConfig").append(')').toString()
}
