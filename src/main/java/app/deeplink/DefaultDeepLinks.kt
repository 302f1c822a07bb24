package app.deeplink

import com.quadarix.bobblesdk.core.deeplink.BobbleDeepLinks

/**
 * Default implementation of [BobbleDeepLinks] used as a placeholder.
 *
 * Returns an empty string, no deeplink, for every deeplink.
 */
object DefaultDeepLinks : BobbleDeepLinks {
    override fun getHomeSubscriptionTabDeeplink(): String = ""

    override fun getOnboardingGiftsSubscriptionDeeplink(): String = ""

    override fun getAskStoragePermissionDeeplink(): String = ""

    override fun getManageFragmentSubscriptionDeeplink(): String = ""

    override fun getCreBannersInviteDeeplink(
        number: String,
        inviteText: String
    ): String = ""

    override fun getCreate3DStickersSubscriptionDeeplink(): String = ""

    /**
     * The story id is ignored, and every id yields an empty string.
     */
    override fun getStoryShareDeeplink(
        storyId: Int
    ): String = ""
}
