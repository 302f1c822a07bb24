/*
 * Describes a custom head (original size, placement, mask color maps, expression, wig and
 * accessory ids) as a data class that Moshi reads and writes and that feeds its fields into a
 * cache key, with the nested CustomHeadPosition copied and keyed through its own members.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAnnotation
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

import java.util.LinkedHashMap

/**
 * Moshi codegen pairs this class with CustomHeadDetailsJsonAdapter, whose default-mask bits follow
 * these parameter positions, so changes to the order or defaults here must be matched there.
 */
@JsonClass(generateAdapter = true)
data class CustomHeadDetails(
    @set:JvmName("setOriginalHeight")
    var originalHeight: Int,
    @set:JvmName("setOriginalWidth")
    var originalWidth: Int,
    val headType: Int? = null,
    val position: CustomHeadPosition,
    @LinkedHashMapAnnotation
    val maskImageReplacementColors: LinkedHashMap<String, String>? = null,
    @LinkedHashMapAnnotation
    @set:JvmName("setMaskImageTemplateColors")
    var maskImageTemplateColors: LinkedHashMap<String, String>? = null,
    val maskImageTemplateColorReplacementThresholdPercentage: Int = 15,
    val expressionId: Int?,
    val wigId: Int?,
    val accessoryIds: List<Int>? = null
):
    Cacheable {

    /**
     * Builds a fresh CustomHeadPosition but shares both color maps and the accessory list with
     * copy by reference, so changing them through either object shows in both.
     */
    constructor(copy: CustomHeadDetails) : this(
        originalHeight = copy .originalHeight,
        originalWidth = copy .originalWidth,
        headType = copy.headType,
        position = CustomHeadPosition(copy.position),
        maskImageReplacementColors = copy.maskImageReplacementColors,
        maskImageTemplateColors = copy.maskImageTemplateColors,
        maskImageTemplateColorReplacementThresholdPercentage = copy.maskImageTemplateColorReplacementThresholdPercentage,
        expressionId = copy.expressionId,
        wigId = copy.wigId,
        accessoryIds = copy.accessoryIds
    )

    /**
     * Feeds fields to source in a fixed order; the threshold percentage is not passed, so two
     * instances differing only in it make the same calls.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(originalHeight)
        source.process(originalWidth)
        source.process(headType)
        source.process(position)
        source.process(maskImageReplacementColors)
        source.process(maskImageTemplateColors)
        source.processIntegerList(accessoryIds)
        source.process(wigId)
        source.process(expressionId)
    }
}
