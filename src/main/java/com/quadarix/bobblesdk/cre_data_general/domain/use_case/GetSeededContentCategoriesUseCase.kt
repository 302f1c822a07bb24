/*
 * Loads seeded content categories from a raw resource on the IO dispatcher. The file's JSON is
 * parsed with the core Moshi adapter, and each category is wrapped as a LocalContentCategory. Any
 * failure gives an empty list rather than an exception.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import androidx.annotation.RawRes
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.cre_data_general.domain.model.local.LocalContentCategory
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategoryList
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getSeededContentCategories(@RawRes fileResId: Int): List<CreCategory> =
    withContext(Dispatchers.IO) {
        runCatching {
            // A resource id of 0 gives an empty list without reading any file.
            if (fileResId == 0) return@runCatching emptyList()
            requireNotNull(
                FileUtil.getRawFileContents(fileResId)
                    .let { catListString ->
                        try {
                            BobbleCoreSDK.moshi.adapter(ApiContentCategoryList::class.java)
                                .fromJson(catListString)
                        } catch (e: Exception) {
                            // A parse error becomes null, so requireNotNull throws and the outer
                            // getOrElse turns that into an empty list, the same as a null result
                            // from fromJson.
                            null
                        }
                    }
            ).categories.map { LocalContentCategory(it) }
        }.getOrElse { emptyList() }
    }
