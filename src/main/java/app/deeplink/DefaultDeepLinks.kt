package app.deeplink

import com.quadarix.bobblesdk.core.deeplink.BobbleDeepLinks

/**
 * Default implementation of [BobbleDeepLinks] used as a placeholder.
 *
 * Returns `null` for every deeplink, except an empty string for the invite link.
 */
object DefaultDeepLinks : BobbleDeepLinks {
    override fun getHomeSubscriptionTabDeeplink(): String? = null

    override fun getOnboardingGiftsSubscriptionDeeplink(): String? = null

    override fun getAskStoragePermissionDeeplink(): String? = null

    override fun getManageFragmentSubscriptionDeeplink(): String? = null

    /**
     * The return type is non-null here, so this returns an empty string where the other methods
     * return null.
     */
    override fun getCreBannersInviteDeeplink(
        number: String,
        inviteText: String
    ): String = ""

    override fun getCreate3DStickersSubscriptionDeeplink(): String? = null

    /**
     * The story id is ignored, and every id yields null.
     */
    override fun getStoryShareDeeplink(
        storyId: Int
    ): String? = null
}
