/*
 * Suspending contract that turns a category list into an Int-keyed map of Int-keyed, untyped
 * values.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

abstract class GetAddOnsUseCase {
    abstract suspend fun getAddOns(categoryList: List<CreCategory>): Map<Int, Map<Int, Any>>
}
