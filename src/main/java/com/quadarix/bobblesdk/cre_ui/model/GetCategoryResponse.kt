/*
 * Pairs a category list with a nullable Throwable, so one response can carry both.
 */
package com.quadarix.bobblesdk.cre_ui.model

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

data class GetCategoryResponse(val categoryList: List<CreCategory>, val error: Throwable?)
