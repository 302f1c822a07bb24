/*
 * Result of a delete: whether it succeeded, plus the language and layout ids involved.
 */
package app.language

data class DeleteInfo(val success: Boolean, val languageId: Long, val layoutId: Long)
