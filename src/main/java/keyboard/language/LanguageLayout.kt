/*
 * Immutable triple of a language id, a layout id and a code.
 */
package keyboard.language

class LanguageLayout(
    val languageId: Int,
    val layoutId: Int,
    val code: String
)
