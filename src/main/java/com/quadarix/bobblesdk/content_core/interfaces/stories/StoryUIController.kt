/*
 * Creates story-opening builders for a Context. Each Builder gathers the story id, source, flags
 * and strings through chained setters that return the same Builder. Subclasses then turn that
 * state into an Intent or start an activity.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.content.Context
import android.content.Intent
import android.os.Bundle

abstract class StoryUIController {
    abstract fun newBuilder(context: Context): Builder

    enum class Source {
        ICON,
        OTHERS,
        VERTICAL_STORIES,
        SEARCH,
        SAVED_STORIES,
        SEARCH_RESULTS,
        NOTIFICATION,
        SHARE,
        VERTICAL_STORY_AD
    }

    abstract class Builder(context: Context) {
        protected val context: Context
        /**
         * This stays -1 until setStoryId is called.
         */
        protected var storyId: Int = -1
        /**
         * The source is OTHERS when no setter has changed it.
         */
        protected var source: Source = Source.OTHERS
        protected var notificationText: String? = null
        protected var isKeyboardView: Boolean = true
        protected var screenName: String? = null
        protected var deepLinkSource: String? = null
        protected var searchString: String? = null
        /**
         * No setter here assigns bundle; because it is protected, only subclasses can fill it.
         */
        protected var bundle: Bundle? = null

        init {
            this.context = context
        }

        /**
         * Each setter returns this so calls can chain, for example
         * setStoryId(5).setSource(Source.SEARCH).startActivity().
         */
        fun setStoryId(id: Int): Builder {
            this.storyId = id
            return this
        }

        fun setSource(source: Source): Builder {
            this.source = source
            return this
        }

        fun setNotificationText(text: String): Builder {
            this.notificationText = text
            return this
        }

        fun setKeyboardView(isKeyboardView: Boolean): Builder {
            this.isKeyboardView = isKeyboardView
            return this
        }

        fun setScreenName(screenName: String): Builder {
            this.screenName = screenName
            return this
        }

        /**
         * Unlike the other string setters, this accepts null, so a previously set value can be
         * cleared.
         */
        fun setDeepLinkSource(source: String?): Builder {
            this.deepLinkSource = source
            return this
        }

        fun setSearchString(search: String): Builder {
            this.searchString = search
            return this
        }

        /**
         * This can return null; each subclass decides when no Intent can be built.
         */
        abstract fun getIntent(): Intent?
        abstract fun startActivity()
    }
}
