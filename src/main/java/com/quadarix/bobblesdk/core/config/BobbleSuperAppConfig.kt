package com.quadarix.bobblesdk.core.config

/**
 * Settings for a host app that bundles several products; none are read yet.
 */
class BobbleSuperAppConfig
