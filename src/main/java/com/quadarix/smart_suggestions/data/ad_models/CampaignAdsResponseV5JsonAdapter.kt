/*
 * Converts CampaignAdsResponseV5 to and from a JSON object with the keys ads, metadata and
 * fixedPositions, each handled by a nested Moshi adapter built once in the constructor. Reading
 * walks the object, fills local variables and clears one mask bit per key found. The mask then
 * picks between the primary constructor and a reflective defaults constructor, which is looked up
 * once and cached. Writing emits the three keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CampaignAdsResponseV5JsonAdapter(
    moshi: Moshi
) : JsonAdapter<CampaignAdsResponseV5>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ads",
        "metadata",
        "fixedPositions"
    )

    private val adsAdapter: JsonAdapter<List<HashedCampaignAd>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                HashedCampaignAd::class.java
            ),
            emptySet(),
            "ads"
        )

    private val metadataAdapter: JsonAdapter<Map<String, HashedCampaignAd>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                HashedCampaignAd::class.java
            ),
            emptySet(),
            "metadata"
        )

    private val fixedPositionsAdapter: JsonAdapter<List<FixedPosition>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FixedPosition::class.java
            ),
            emptySet(),
            "fixedPositions"
        )

    /**
     * Holds the defaults constructor, found by reflection on the first read that lacks a key and
     * reused afterwards; volatile so a reference stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<CampaignAdsResponseV5>? = null

    /**
     * The capacity 43 is the exact length: 21 characters of prefix, 21 of type name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CampaignAdsResponseV5").append(')')
    }

    override fun fromJson(reader: JsonReader): CampaignAdsResponseV5 {
        var ads: List<HashedCampaignAd>? = null
        var metadata: Map<String, HashedCampaignAd>? = null
        var fixedPositions: List<FixedPosition>? = null
        // Starts with every bit set; reading ads clears bit 0, metadata clears bit 1 and
        // fixedPositions clears bit 2.
        var mask = -1
        with(reader) {
            beginObject()

            while (hasNext()) {
                when (
                    this.selectName(options)
                ) {
                    -1 -> {
                        // selectName leaves an unknown name unconsumed, so both the name and its
                        // value are skipped to move past the pair.
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // ads was declared non-null so we can expect the value to be non-null too
                        ads = adsAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                            "ads",
                            "ads",
                            this
                        )
                        // A repeated key overwrites the earlier value; clearing a bit that is
                        // already cleared changes nothing.
                        mask = mask and 1.inv()
                    }

                    1 -> {
                        // metadata was declared non-null so we can expect the value to be non-null too
                        metadata = metadataAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                            "metadata",
                            "metadata",
                            this
                        )
                        mask = mask and 2.inv()
                    }

                    2 -> {
                        // fixedPositions was declared non-null so we can expect the value to be non-null too
                        fixedPositions = fixedPositionsAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                            "fixedPositions",
                            "fixedPositions",
                            this
                        )
                        mask = mask and 4.inv()
                    }
                }
            }
            endObject()
        }
        // -1 with its low three bits cleared is -8, so this holds only when all three keys were
        // read. Each branch throws on a null value, which makes the casts below succeed. If only
        // ads appeared, mask is -2 and bits 1 and 2 stay set.
        if (mask == -8) {
            return CampaignAdsResponseV5(
                ads as List<HashedCampaignAd>,
                metadata as Map<String, HashedCampaignAd>,
                fixedPositions as List<FixedPosition>
            )
        } else {
            // Some properties were absent: the defaults constructor fills the ones whose mask bit is still set
            val localConstructor = this.constructorRef ?: CampaignAdsResponseV5::class.java.getDeclaredConstructor(
                List::class.java,
                Map::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Absent fields are passed as null alongside mask; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                ads,
                metadata,
                fixedPositions,
                mask,
                null
            )
        }
    }

    /**
     * Keys are written in the same order as options, whichever of them were present when the value
     * was read.
     */
    override fun toJson(writer: JsonWriter, value: CampaignAdsResponseV5?): Unit = with(writer) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("ads")
        adsAdapter.toJson(this, value.ads)
        name("metadata")
        metadataAdapter.toJson(this, value.metadata)
        name("fixedPositions")
        fixedPositionsAdapter.toJson(this, value.fixedPositions)
        endObject()
    }
}
