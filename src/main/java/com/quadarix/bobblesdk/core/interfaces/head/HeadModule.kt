package com.quadarix.bobblesdk.core.interfaces.head

/**
 * The head module as other modules see it, looked up with BobbleCoreSDK.getModule.
 */
interface HeadModule {

    val headManager: BobbleHeadManager

    val headCreator: BobbleHeadCreator

    val headSyncManager: BobbleHeadSyncManager

    val compatibilityManager: BobbleHeadCompatibilityManager

    fun isEnabled(): Boolean

    fun isAnyHeadCreated(): Boolean

    /**
     * Whether the head flow was opened since the last call.
     */
    fun isHeadCreated(): Boolean
}
