package com.quadarix.bobblesdk.animated_stickers

import com.lorlemex.keyboard.R

/**
 * Bundled resources of the animated sticker module.
 */
internal object DefaultStickerResources {

    /**
     * The animated sticker packs seeded when the host app configures no seeded json.
     */
    val SEEDED_PACKS_RAW: Int = R.raw.seeded_animated_sticker_packs
}
