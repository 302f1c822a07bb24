package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.Types
import java.lang.reflect.Type

// Type of Map<String, EventMetadata>, for building a Moshi adapter
val mapType: Type = Types.newParameterizedType(
    Map::class.java,
    String::class.java,
    EventMetadata::class.java
)
