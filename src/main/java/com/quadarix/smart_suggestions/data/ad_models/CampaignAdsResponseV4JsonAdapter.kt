/*
 * Reads and writes CampaignAdsResponseV4 as a JSON object holding an ads array and a
 * fixedPositions array, each parsed by its own list adapter from the given Moshi. fromJson clears
 * one mask bit per key read and rejects an explicit null for either key. When both were present,
 * it calls the primary constructor; otherwise the cached reflective constructor fills the missing
 * lists with their empty defaults. toJson always writes both arrays and throws on a null value.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class CampaignAdsResponseV4JsonAdapter(
    moshi: Moshi
) : JsonAdapter<CampaignAdsResponseV4>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ads", "fixedPositions")

    private val listOfCampaignAdModelAdapter: JsonAdapter<List<CampaignAdModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CampaignAdModel::class.java), emptySet(), "ads")

    private val listOfFixedPositionAdapter: JsonAdapter<List<FixedPosition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FixedPosition::class.java), emptySet(), "fixedPositions")

    @Volatile
    private var constructorRef: Constructor<CampaignAdsResponseV4>? = null

    override fun fromJson(reader: JsonReader): CampaignAdsResponseV4 {
        var localConstructor: Constructor<CampaignAdsResponseV4>?
        reader.beginObject()
        var ads: List<CampaignAdModel>? = null
        var fixedPositions: List<FixedPosition>? = null
        // Bit 0 stands for ads and bit 1 for fixedPositions; a set bit means the default is still
        // needed.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, selectName returns -1 without consuming the name, so the
                    // name and its value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ads = listOfCampaignAdModelAdapter.fromJson(reader)
                    if (ads == null) {
                        throw Util.unexpectedNull("ads", "ads", reader)
                    }
                    mask = mask and (1.inv())
                }
                1 -> {
                    fixedPositions = listOfFixedPositionAdapter.fromJson(reader)
                    if (fixedPositions == null) {
                        throw Util.unexpectedNull("fixedPositions", "fixedPositions", reader)
                    }
                    mask = mask and (2.inv())
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared. An empty object leaves mask at -1 and yields two
        // empty lists through the reflective path.
        if (mask == -4) {
            return CampaignAdsResponseV4(
                ads = ads!!,
                fixedPositions = fixedPositions!!
            )
        }
        // The constructor is looked up once and then reused; the trailing null passed below fills
        // its marker parameter.
        localConstructor = this.constructorRef
        if (localConstructor == null) {
            localConstructor = CampaignAdsResponseV4::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        return localConstructor!!.newInstance(
            ads,
            fixedPositions,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, v: CampaignAdsResponseV4?) {
        if (v == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ads")
        this.listOfCampaignAdModelAdapter.toJson(writer, v.ads)
        writer.name("fixedPositions")
        this.listOfFixedPositionAdapter.toJson(writer, v.fixedPositions)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the length of GeneratedJsonAdapter(CampaignAdsResponseV4): 21 + 21 + 1.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("CampaignAdsResponseV4")
            append(')')
        }
    }
}
