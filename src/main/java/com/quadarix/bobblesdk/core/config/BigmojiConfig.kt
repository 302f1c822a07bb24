package com.quadarix.bobblesdk.core.config

/**
 * Settings of the bigmoji module.
 */
class BigmojiConfig {
    var enableBigmojiAssetManagement: Boolean = false
}
