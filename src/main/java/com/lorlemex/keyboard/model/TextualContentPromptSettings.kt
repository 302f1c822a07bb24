/*
 * Settings holder for textual content prompts; disabled by default, with maxCount 3 and both
 * session counts 10.
 */
package com.lorlemex.keyboard.model

import java.util.HashMap

data class TextualContentPromptSettings(
    var defaultTextualContentCategoryId: Int = 0,
    var enable: Boolean = false,
    var maxCount: Int = 3,
    var minKBSessionCount: Int = 10,
    var repeatKBSessionCount: Int = 10,
    var text: HashMap<String, String> = hashMapOf(),
) {
}
