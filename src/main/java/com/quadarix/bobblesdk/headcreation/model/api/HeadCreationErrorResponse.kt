/*
 * Server error payload that holds only an error code string.
 */
package com.quadarix.bobblesdk.headcreation.model.api

data class HeadCreationErrorResponse(
    val errorCode: String
)
