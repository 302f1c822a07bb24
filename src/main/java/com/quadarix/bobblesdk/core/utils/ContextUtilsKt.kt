/*
 * Context extensions for checking orientation, finding the hosting AppCompatActivity through
 * wrapper layers and obtaining a LayoutInflater.
 */
@file:JvmName("ContextUtilsKt")

package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity

fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Unwraps base contexts one layer at a time until it finds an AppCompatActivity. Returns null when
 * the chain ends at a non-wrapper that is not an AppCompatActivity.
 */
val Context.parentActivity: AppCompatActivity?
    get() {
        var obj = this

        while (obj is ContextWrapper && obj !is AppCompatActivity && (this as ContextWrapper).baseContext != this) {
            obj = obj.baseContext
        }

        return obj as? AppCompatActivity
    }

val Context.layoutInflater: LayoutInflater
    get() {
        return LayoutInflater.from(this)
    }
