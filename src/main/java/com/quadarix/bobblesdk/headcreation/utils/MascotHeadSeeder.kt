/*
 * Loads bundled mascot heads into storage once. seedMascotHeads wraps the work in a Completable,
 * so nothing runs until it is subscribed. The internal step checks a preference flag, reads JSON
 * from the configured raw resource or the default one, and saves it through HeadPeriodicUpdater.
 */
package com.quadarix.bobblesdk.headcreation.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.api.HeadPeriodicUpdater
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences

import io.reactivex.Completable

/**
 * Seeds mascot heads from a bundled raw JSON resource, once.
 */
object MascotHeadSeeder {

    fun seedMascotHeads(): Completable {
        return Completable.fromCallable {
            seedMascotHeadsInternal()
        }
    }

    private fun seedMascotHeadsInternal() {
        if (HeadCreationPreferences.isMascotHeadSeeded) return

        val themeId = BobbleCoreSDK.config.headConfig?.seededMascotHeads ?: R.raw.seeded_mascot_heads
        val jsonString = FileUtil.getRawFileContents(themeId)
        val response: MascotHeadApiResponse = Gson().fromJson(
            jsonString,
            TypeToken.get(MascotHeadApiResponse::class.java).type
        )

        HeadPeriodicUpdater.saveMascotHeads(response)
        // The flag is set only after saving returns, so a parse or save exception leaves it unset
        // and the next subscription tries again.
        HeadCreationPreferences.setIsMascotHeadSeeded(true)
    }
}
