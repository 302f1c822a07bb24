/*
 * Holds generic content settings; direct sharing is on unless set false.
 */
package com.quadarix.bobblesdk.genericcontent.model

data class GenericContentSetting(
    val enableDirectShare: Boolean = true,
)
