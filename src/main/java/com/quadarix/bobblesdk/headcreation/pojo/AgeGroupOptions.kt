/*
 * Builds parallel lists of ids, display names and icons for the age picker, or for relationships,
 * and serves them by position. The age factory first reads groups from the data store and uses
 * them only if every entry has a title and an icon for the requested gender and theme; otherwise
 * it reads string and typed arrays from resources. Store icons arrive as an array of trimmed
 * strings, resource icons as an IntArray of resource ids, so users of icons must handle both
 * shapes. Mismatched array lengths give an empty instance for ages but an exception for
 * relationships.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.headcreation.AgeGroup
import com.quadarix.bobblesdk.headcreation.HeadCreationDataStore
import com.quadarix.bobblesdk.headcreation.R
import kotlinx.coroutines.runBlocking

/**
 * Entries are matched by index across ids, names and icons, and size counts ids only, so reading
 * names by position relies on the equal-length checks the factories make before constructing.
 */
class AgeGroupOptions(
    private val ids: Array<String?>,
    private val names: Array<String?>,
    val icons: Any,
) {

    /**
     * Get the name for the given age group id
     * @param id
     * @return [String] name of the age group, null if not found
     */
    fun getNameById(id: String?): String? {
        // indexOf uses equals and returns the first match, so with duplicate ids the earliest name
        // wins, and a null id can match a null entry.
        val idx = ids.indexOf(id)
        return if (idx == -1) null else getNameAt(idx)
    }

    /**
     * pos must lie in 0 until size or the array access throws; a null entry reads as an empty
     * string, so an empty result may mean a missing id.
     */
    fun getIdAt(pos: Int): String {
        return ids[pos].orEmpty()
    }

    /**
     * Same rules as getIdAt, applied to names.
     */
    fun getNameAt(pos: Int): String {
        return names[pos].orEmpty()
    }

    val size: Int get() = ids.size

    companion object Factory {
        fun createAgeOptions(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean
        ): AgeGroupOptions {

            // Try to get age groups from the store
            val fromStore = runBlocking {
                // runBlocking holds the calling thread, the main thread too if called from there,
                // until the store read returns.
                HeadCreationDataStore.getAgeGroups().getOnce()
            }

            // A null or empty store result goes straight to the resource fallback.
            if (!fromStore.isNullOrEmpty()) {
                // One entry with a blank title or no icon for this gender and theme rejects the
                // whole store list, not just that entry; values are not checked here, and a null
                // value later reads as an empty id.
                val isValid = fromStore.all {
                    val name = it.title?.trim()
                    val icon = iconOf(it, isMale, isDarkTheme)
                    !name.isNullOrEmpty() && !icon.isNullOrEmpty()
                }

                if (isValid) {
                    val ids = fromStore.map { it.value?.trim() }.toTypedArray()
                    val names = fromStore.map { it.title?.trim() }.toTypedArray()
                    val icons = fromStore.map { iconOf(it, isMale, isDarkTheme) }.toTypedArray()
                    if (icons.size == ids.size && ids.size == names.size) return AgeGroupOptions(ids, names, icons)
                    BobbleCoreSDK.appController.logException(
                        "Age Group", Exception(
                            "Invalid relationship details found, " +
                                    "please check age_details.xml"
                        )
                    )
                    return empty()
                }
            }

            // Fallback to resources
            return loadFromResources(context, isMale, isDarkTheme)
        }

        /**
         * Chooses male or female, then dark or light, and trims the result; a missing level at any
         * step yields null, e.g. isMale=false and isDarkTheme=true read iconURL.female.dark.
         */
        private fun iconOf(
            it: AgeGroup,
            isMale: Boolean,
            isDarkTheme: Boolean
        ): String? {
            val icon =
                if (isMale) it.iconURL?.male
                else it.iconURL?.female
            return if (isDarkTheme) icon?.dark?.trim()
            else icon?.light?.trim()
        }

        /**
         * Load age group options from the resources
         * @param context [Context]
         * @param isMale true if the gender is male, false otherwise
         * @param isDarkTheme true if the theme is dark, false otherwise
         * @return [AgeGroupOptions]
         */
        fun loadFromResources(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean
        ): AgeGroupOptions {
            val ids = context.resources.getStringArray(R.array.age_id)
            val names = context.resources.getStringArray(R.array.age_name)
            val iconsResId = if (isMale) {
                if (isDarkTheme) R.array.age_icon_male_dark else R.array.age_icon_male_light
            } else {
                if (isDarkTheme) R.array.age_icon_female_dark else R.array.age_icon_female_light
            }
            val icons = getResourceIds(context, iconsResId)
            // Unlike loadRelationshipOptions, a mismatch here is logged and returns an empty
            // instance instead of throwing; for example 5 ids, 5 names and 4 icons give size 0.
            if (icons.size != ids.size || ids.size != names.size) {
                BobbleCoreSDK.appController.logException(
                    "Age Group", Exception(
                        "Invalid relationship details found, " +
                                "please check age_details.xml"
                    )
                )
                return empty()
            }
            return AgeGroupOptions(ids, names, icons)
        }

        /**
         * Load relationship options from the resources
         * @param context [Context]
         * @param isMale true if the gender is male, false otherwise
         * @param isDarkTheme true if the theme is dark, false otherwise
         * @return [AgeGroupOptions]
         */
        fun loadRelationshipOptions(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean
        ): AgeGroupOptions {
            val ids = context.resources.getStringArray(
                if (isMale) R.array.relationship_male_id
                else R.array.relationship_female_id
            )
            val names = context.resources.getStringArray(
                if (isMale) R.array.relationship_male_text
                else R.array.relationship_female_text
            )
            val iconsResId = if (isMale) {
                if (isDarkTheme) R.array.relationship_male_dark_icons else R.array.relationship_male_light_icons
            } else {
                if (isDarkTheme) R.array.relationship_female_dark_icons else R.array.relationship_female_light_icons
            }
            val icons = getResourceIds(context, iconsResId)
            // A length mismatch throws a plain Exception to the caller rather than returning
            // empty.
            if (icons.size != ids.size || ids.size != names.size) {
                throw Exception(
                    "Invalid relationship details found, " +
                            "please check relationship_details.xml"
                )
            }
            return AgeGroupOptions(ids, names, icons)
        }

        fun empty(): AgeGroupOptions {
            return AgeGroupOptions(emptyArray(), emptyArray(), emptyArray<Any>())
        }

        /**
         * Get the resource ids from the array.
         * @param context [Context]
         * @param id resource id
         */
        private fun getResourceIds(context: Context, id: Int): IntArray {
            val array = context.resources.obtainTypedArray(id)
            val ids = IntArray(array.length())
            for (i in ids.indices) {
                // Entries that are not resource references come back as 0.
                ids[i] = array.getResourceId(i, 0)
            }
            // The TypedArray must be recycled after use; ids is a separate IntArray, so it stays
            // valid afterwards.
            array.recycle()
            return ids
        }
    }
}
