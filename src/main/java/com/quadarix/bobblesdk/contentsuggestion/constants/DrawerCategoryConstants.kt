/*
 * Defines the built-in category list for the suggestion drawer: two categories, each with display
 * names keyed by language code plus a "default" entry, two aspect ratios and the content type
 * strings it groups.
 */
package com.quadarix.bobblesdk.contentsuggestion.constants

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO

/**
 * DrawerDataStore uses this value as the default for its stored drawer category, so it applies
 * until another value is saved. The first category, id 1, gathers eight sticker, GIF, text style
 * and meme types with ratios 3.6 and 1.0; the second, id 2, holds only "story" with a placeholder
 * ratio of 9f/16f, which is 0.5625. Each name map has eleven entries.
 */
internal val categories=
    CategoryApiResponseDTO(
        categories = listOf(
            DrawerCategoryDTO(
                id = 1,
                name = mapOf(
                    "default" to "All",
                    "hi" to "सभी",
                    "bn" to "সব",
                    "pa" to "ਸਾਰੇ",
                    "te" to "అన్నీ",
                    "mr" to "सर्व",
                    "ml" to "എല്ലാം",
                    "gu" to "બધા",
                    "ta" to "அனைத்தும்",
                    "kn" to "ಎಲ್ಲರೂ",
                    "or" to "ସମସ୍ତ"
                ),
                suggestionDrawerAspectRatio = 3.6f,
                suggestionDrawerContentPlaceholderAspectRatio = 1.0f,
                contentTypes = listOf(
                    "sticker",
                    "movieGif",
                    "emojiSticker",
                    "popTextStyle",
                    "animatedSticker",
                    "premiumSticker",
                    "premiumAnimatedSticker",
                    "meme"
                )
            ),
            DrawerCategoryDTO(
                id = 2,
                name = mapOf(
                    "default" to "Videos",
                    "hi" to "वीडियो",
                    "bn" to "ভিডিও",
                    "pa" to "ਵੀਡੀਓ",
                    "te" to "వీడియోలు",
                    "mr" to "व्हिडिओ",
                    "ml" to "വീഡിയോകൾ",
                    "gu" to "વિડિઓઝ",
                    "ta" to "வீடியோக்கள்",
                    "kn" to "ವೀಡಿಯೊಗಳು",
                    "or" to "ଭିଡିଓଗୁଡିକ"
                ),
                suggestionDrawerAspectRatio = 2.045f,
                suggestionDrawerContentPlaceholderAspectRatio = 9f/16f,
                contentTypes = listOf(
                    "story",
                )
            )
        )
    )
