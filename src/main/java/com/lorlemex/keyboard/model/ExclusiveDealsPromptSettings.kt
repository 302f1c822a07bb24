/*
 * Groups an enable flag (off by default), count settings defaulting to 3 and 10, and a
 * String-keyed text map.
 */
package com.lorlemex.keyboard.model

import java.util.HashMap

data class ExclusiveDealsPromptSettings(
    var defaultTextualContentCategoryId: Int = 0,
    var enable: Boolean = false,
    var maxCount: Int = 3,
    var minKBSessionCount: Int = 10,
    var repeatKBSessionCount: Int = 10,
    var text: HashMap<String, String> = HashMap(),
)
