package com.quadarix.bobblesdk.core.interfaces.promotional_offers

/**
 * View of the optional promotional offers module, created by DependencyResolver when that module
 * is in the build.
 */
interface BobblePromotionalOffersView
