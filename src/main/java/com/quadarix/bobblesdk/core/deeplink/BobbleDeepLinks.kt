/*
 * Declares builders for deeplink strings that open specific screens; only the banner-invite and
 * story-share builders take arguments to place into the link.
 */
package com.quadarix.bobblesdk.core.deeplink

interface BobbleDeepLinks {
    fun getAskStoragePermissionDeeplink(): String

    fun getHomeSubscriptionTabDeeplink(): String

    fun getManageFragmentSubscriptionDeeplink(): String

    fun getCreate3DStickersSubscriptionDeeplink(): String

    fun getCreBannersInviteDeeplink(number: String, inviteText: String): String

    fun getOnboardingGiftsSubscriptionDeeplink(): String

    fun getStoryShareDeeplink(storyId: Int): String
}
