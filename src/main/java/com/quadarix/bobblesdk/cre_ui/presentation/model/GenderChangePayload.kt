/*
 * Change payload carrying a new gender, sent to every row by the adapter.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

import com.quadarix.bobblesdk.core.enums.Gender

internal class GenderChangePayload(val gender: Gender)
