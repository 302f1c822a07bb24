/*
 * Models every kind of banner entry as a sealed hierarchy, so an exhaustive when over
 * BannerContent covers all kinds; each subtype passes its own distinct, fixed type string to the
 * base class.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions

sealed class BannerContent(val type: String) {
    object GalleryContent : BannerContent("gallery")
    object CameraContent : BannerContent("camera")
    object LoadMoreContent : BannerContent("load_more")
    object GrantContactsPermissionContent : BannerContent("grant_permission_contacts")
    object EmptyContent : BannerContent("empty")
    /**
     * Kinds that carry data are plain classes rather than data classes, so two instances compare
     * by identity.
     */
    class GenericContent(val data: Item) : BannerContent("generic")
    class GrantPermissionContent(val data: Item) : BannerContent("grant_permission")
    class SotdContent(val data: Story) : BannerContent("sotd")
    class InviteContent(val data: InviteFriendItem) : BannerContent("invite")
    class AddHeadContent(val data: ContactCharacterSuggestions) : BannerContent("add_head")

}
