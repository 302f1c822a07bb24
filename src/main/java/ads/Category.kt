/*
 * Wraps a category name so that equality, hashing and printing all use one normalized form.
 * Differently written names therefore match in sets and maps, and also match plain strings.
 */
package ads

import java.util.Locale

class Category(private val category: String) {
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Category -> category.normalize() == other.category.normalize()
            is String -> category.normalize() == other.normalize()
            else -> false
        }
    }

    companion object {
        // Canonical form so that differently written category names compare equal
        fun String.normalize(): String {
            // For example, " Arts_and-Crafts" becomes "arts & crafts": it is trimmed and
            // lowercased, "_" and "-" become spaces, then "and" becomes "&".
            return this.trim()
                .lowercase(Locale.ROOT)
                .replace("_", " ")
                .replace("-", " ")
                .replace("%20", " ")
                .replace("and", "&")
                .replace("%26", "&")
        }
    }

    override fun hashCode(): Int {
        return category.normalize().hashCode()
    }

    override fun toString(): String {
        return category.normalize()
    }
}
