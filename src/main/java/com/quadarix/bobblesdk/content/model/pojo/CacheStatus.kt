package com.quadarix.bobblesdk.content.model.pojo

import androidx.annotation.StringDef

/**
 * Where a rendered sticker came from: its output cache, its cached resources, or neither.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef("output_cache", "data_cache", "no_cache")
annotation class CacheStatus
