package com.quadarix.bobblesdk.core.enums

/**
 * Marks an Int that tells an activity started from the keyboard where to return (1: open the
 * keyboard again).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class KeyboardDeepLink
