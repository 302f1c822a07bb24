package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

/**
 * A texture drawn by the native rendering module (a rendered head).
 */
interface IBobbleGraphicsTexture
