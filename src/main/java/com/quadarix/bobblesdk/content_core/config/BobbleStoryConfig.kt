/*
 * Holds mutable story settings that callers assign after construction: display toggles, a share
 * icon URL, optional Activity callbacks and an optional ads adapter factory.
 */
package com.quadarix.bobblesdk.content_core.config

import android.app.Activity

import com.quadarix.bobblesdk.content_core.interfaces.stories.DalnoTroAdapterFactory

class BobbleStoryConfig(){
    var hideHeadIconOnStories: Boolean = false
    var onViewMoreClick: ((Activity) -> Unit)? = null
    var onHeadsCLick: ((Activity) -> Unit)? = null
    var canShowNumberOfShares:Boolean=true
    var storyShareAppIconUrl: String? = null
    var viewMoreStoryAutoClick:Boolean=false
    var adsAdapterFactory: DalnoTroAdapterFactory? = null
}
