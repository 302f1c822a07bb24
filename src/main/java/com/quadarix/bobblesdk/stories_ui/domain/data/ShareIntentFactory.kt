/*
 * Chooses a share intent by target package name. The Instagram and Facebook package names get
 * add-to-story intents, and every other value, null included, gets a generic send intent. Each
 * builder is a lambda in a private field, and createShareIntent is the only code that calls them.
 */
package com.quadarix.bobblesdk.stories_ui.domain.data

import android.content.Intent
import android.net.Uri
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements

internal object ShareIntentFactory {

    /**
     * Only the URI and type are carried, so no share text reaches Instagram, and the receiver is
     * granted read access to the URI.
     */
    private val instagramIntentFactory =
        { uri: Uri?, type: String? ->
            android.content.Intent("com.instagram.share.ADD_TO_STORY").setDataAndType(
                uri,
                type
            ).setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

    /**
     * Same as the Instagram intent, plus the Facebook app id read from the cross-app interface.
     */
    private val facebookIntentFactory = { uri: Uri?, type: String? ->
        Intent("com.facebook.stories.ADD_TO_STORY").setDataAndType(
            uri,
            type
        ).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).apply {
            putExtra(
                "com.facebook.platform.extra.APPLICATION_ID",
                BobbleCoreSDK.crossAppInterface.getAppElement(AppElements.FACEBOOK_ID)
            )
        }
    }

    private val defaultIntentFactory =
        { packageName: String?, shareUri: Uri?, shareText: String?, type: String? ->
            Intent(android.content.Intent.ACTION_SEND).putExtra(
                android.content.Intent.EXTRA_STREAM,
                shareUri
            ).putExtra(android.content.Intent.EXTRA_TEXT, shareText).setType(type)
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).let {
                    // No concrete target app: let the user pick one from the system chooser
                    if (packageName.isNullOrBlank() || packageName.isNotEmpty() && packageName == "more") {
                        Intent.createChooser(it, "Share via")
                    } else {
                        // setPackage returns the same intent, so the send intent, restricted to
                        // that app, is returned.
                        it.setPackage(packageName)
                    }
                }
        }

    fun createShareIntent(
        packageName: String?,
        shareUri: Uri?,
        shareText: String?,
        type: String?
    ): Intent {
        // Matching is exact. For example, "more" gives a chooser, and "com.example.app" gives a
        // send intent limited to that package.
        return  when (packageName) {
            "com.instagram.android" -> instagramIntentFactory(
                shareUri,
                type
            )

            "com.facebook.katana" -> facebookIntentFactory(
                shareUri,
                type
            )

            else -> defaultIntentFactory(packageName, shareUri, shareText, type)
        }
    }
}
