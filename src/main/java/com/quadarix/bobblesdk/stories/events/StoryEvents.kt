/*
 * Records analytics events for stories, story search and the story-of-the-day notification. Each
 * suspend function builds one EventBuilder chain with a fixed event name, event action and set of
 * label params taken from its arguments and the given Story or CtaStory, then calls log(). All but
 * logSingleStoryViewed move that work onto Dispatchers.IO with withContext. The object keeps no
 * state, so calls are independent and may come in any order. Several functions share the event
 * name user_stats_story_shared and differ only in which labels they attach.
 */
package com.quadarix.bobblesdk.stories.events

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Stateless holder: every function creates its own EventBuilder, so concurrent calls share no
 * builder.
 */
object StoryEvents {

    /**
     * A null screenName is logged as "unknown". storyIndex goes out as story_close_no.
     */
    suspend fun logStoryClosed(
        fromIcon: Boolean,
        fromKeyboard: Boolean,
        isManual: Boolean,
        screenName: String?,
        story: Story,
        bgStoryId: Int,
        storyIndex: Int
    ) = withContext(Dispatchers.IO) {

        // head_id is the toString() of story.getHeadIds(), so a collection is sent as its text
        // form rather than as separate values.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_closed")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("background_story_id", bgStoryId)
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("is_manual", isManual)
            .addLabelParam("story_close_no", storyIndex)
            .withSessionId(false)
            .log()
    }

    /**
     * Only fromIcon and bgStoryId have defaults, so callers may leave them out; the other nullable
     * values are passed to addLabelParam as they are.
     */
    suspend fun logStoryShared(
        fromIcon: Boolean?=null,
        fromKeyboard: Boolean,
        screenName: String?,
        story: Story,
        sharedPackage: String?,
        bgStoryId: Int?=null,
        flow: String?,
        audio: Int,
        stodFlow: Int
    ) = withContext(Dispatchers.IO) {

        // flow and sharedPackage may be null here, unlike fromIcon and bgStoryId, which are
        // guarded below.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("flow", flow)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("audio", audio)
            .addLabelParam("stod_placement", stodFlow)
            .withSessionId(false)
            .apply {
                // The let blocks add a label only for a non-null value. For example, fromIcon =
                // null with bgStoryId = 7 adds background_story_id 7 and no from_icon key at all.
                fromIcon?.let { addLabelParam("from_icon", it) }
                bgStoryId?.let { addLabelParam("background_story_id", it) }
            }
            .log()
    }


    /**
     * prevStory and nextStory are optional neighbours in the story sequence; their type and id are
     * read with ?. and may be null.
     */
    suspend fun logStoryViewed(
        fromIcon: Boolean,
        fromKeyboard: Boolean,
        isManual: Boolean,
        switchType: String?,
        screenName: String?,
        story: Story,
        prevStory: Story?,
        nextStory: Story?,
        bgStoryId: Int,
        audio: Int?,
        verticalCounter: Int?,
        stod: Int?,
        myStory: Int?
    ) = withContext(Dispatchers.IO) {

        // Null handling is mixed: audio passes through as given, while verticalCounter, stod and
        // myStory fall back to 0. For example, audio = null and stod = null log audio null and
        // stod_placement 0.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_displayed")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("background_story_id", bgStoryId)
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("previous_story_type", prevStory?.type)
            .addLabelParam("previous_story_id", prevStory?.id)
            .addLabelParam("next_story_type", nextStory?.type)
            .addLabelParam("next_story_id", nextStory?.id)
            .addLabelParam("switch_type", switchType)
            .addLabelParam("is_manual", isManual)
            .addLabelParam("audio", audio)
            .addLabelParam("vertical_scroll_counter", verticalCounter ?: 0)
            .addLabelParam("stod_placement", stod ?: 0)
            .addLabelParam("my_story", myStory ?: 0)
            .withSessionId(false)
            .log()
    }

    /**
     * Sends the generic story_viewed event with no per-story fields of its own; any story details
     * travel only in the optional JSONArray.
     */
    suspend fun logStoryViewedEvent(
        screenName: String?,
        storiesArray: JSONArray? = null
    ) = withContext(Dispatchers.IO) {
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("story_viewed")
            .withEventAction("feature")
            .withSessionId(false)
            .apply {
                // The stories label is added only when an array is given, so a call without
                // storiesArray logs the event with no stories key.
                storiesArray?.let { addLabelParam("stories", it) }
            }
            .log()
    }

    /**
     * Has no withContext, so EventBuilder runs on the caller's dispatcher. The story may be null,
     * and then story_id is passed as null.
     */
    suspend fun logSingleStoryViewed(
        screenName: String?,
        story: CtaStory?
    ) {
        // Uses the same event name as logStoryViewed but a different label set, and passes true to
        // both withPackageName and withSessionId instead of caller-supplied values.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_displayed")
            .withEventAction("feature")
            .withPackageName(true)
            .withSessionId(true)
            .addLabelParam("story_id", story?.id)
            .addLabelParam("story_type", "user_story")
            // Logs "null" when no story is given
            .addLabelParam("head_id", story?.getHeadIds().toString())
            .log()
    }

    /**
     * Takes a CtaStory instead of a Story and adds is_predicted from story.isFromPrediction.
     * story_type is always the literal "user_story".
     */
    suspend fun logStorySharedFromSD(
        fromKeyboard: Boolean,
        screenName: String?,
        story: CtaStory,
        sharedPackage: String?
    ) = withContext(Dispatchers.IO) {

        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("story_type", "user_story")
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("is_predicted", story.isFromPrediction)
            .withSessionId(true)
            .log()
    }

    /**
     * A gallery save is logged under the share event name, and shared_package is fixed to
     * "saved_to_gallery", which tells it apart from a real share.
     */
    suspend fun logStoryDownloaded(
        fromKeyboard: Boolean,
        screenName: String?,
        story: Story,
        sotdPlacement: Int
    ) = withContext(Dispatchers.IO) {

        // sotdPlacement is sent under the key stod_placement, the same key the share and view
        // events use.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("shared_package", "saved_to_gallery")
            .addLabelParam("stod_placement", sotdPlacement)
            .withSessionId(false)
            .log()

    }

    /**
     * actionTitle may be null and is passed through. Unlike the other story events, this chain has
     * no withSessionId call.
     */
    suspend fun logStoryActionClicked(
        fromIcon: Boolean,
        fromKeyboard: Boolean,
        screenName: String?,
        story: Story,
        actionTitle: String?,
        deeplinkId: String?
    ) = withContext(Dispatchers.IO) {

        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_action_clicked")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("story_format", story.format)
            .addLabelParam("story_type", story.type)
            .addLabelParam("action_title", actionTitle)
            .apply {
                // deeplink_id is attached only when deeplinkId is non-null.
                deeplinkId?.let { addLabelParam("deeplink_id", it) }
            }
            .log()
    }

    /**
     * A share-icon click is logged as user_stats_story_share_now_landed, with the same story
     * fields as logStoryClosed except is_manual and the close index.
     */
    suspend fun logShareIconClicked(
        fromIcon: Boolean,
        fromKeyboard: Boolean,
        screenName: String?,
        story: Story,
        bgStoryId: Int,
        flow: String?
    ) = withContext(Dispatchers.IO) {

        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_share_now_landed")
            .withEventAction("feature")
            .withPackageName(fromKeyboard)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("background_story_id", bgStoryId)
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("flow", flow)
            .withSessionId(false)
            .log()

    }

    /**
     * Takes no Story, so this share event has only screen, shared_package and audio labels, and
     * withPackageName is not called.
     */
    suspend fun logSavedStoryShared(
        screenName: String?,
        sharedPackage: String?,
        audio: Int
    ) = withContext(Dispatchers.IO) {

        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("audio", audio)
            .withSessionId(false)
            .log()

    }

    /**
     * A null searchText is sent as an empty string, so search_text is always a string.
     */
    suspend fun logSearchResultsFailure(screenName: String?, searchText: String?) =
        withContext(Dispatchers.IO) {
            EventBuilder()
                .withScreenName(screenName ?: "unknown")
                .withEventName("search_suggestion_failed")
                .withEventAction("feature")
                .withSessionId(false)
                .addLabelParam("search_text", searchText ?: "")
                .addLabelParam("content_type", "story")
                .log()
        }

    /**
     * is_recent is derived as the negation of isTrending. For example, true gives is_trending true
     * and is_recent false, and null leaves both null because isTrending?.not() yields null.
     */
    suspend fun logSearchResultsSuccess(
        screenName: String?,
        searchText: String?,
        isTrending: Boolean?
    ) =
        withContext(Dispatchers.IO) {
            EventBuilder()
                .withScreenName(screenName ?: "unknown")
                .withEventName("search_suggestion_response")
                .withEventAction("feature")
                .withSessionId(false)
                .addLabelParam("search_text", searchText ?: "")
                .addLabelParam("is_trending", isTrending)
                .addLabelParam("is_recent", isTrending?.not())
                .addLabelParam("content_type", "story")
                .log()
        }

    /**
     * Takes no screenName: the screen is fixed to "kb_notification" and the action to
     * "notification". storyId and text may be null and pass through as given.
     */
    suspend fun logSOTDNotificationClicked(
        storyId: Int?,
        text: String?
    ) = withContext(Dispatchers.IO) {
        // language_code is read from the core SDK app controller at call time, so the value is
        // whatever KB_LANGUAGE_CODE holds when the click is logged.
        EventBuilder()
            .withScreenName("kb_notification")
            .withEventAction("notification")
            .withEventName("notification_clicked")
            .withSessionId(false)
            .withPackageName(false)
            .addLabelParam("language_code", BobbleCoreSDK.appController.getAppElement(AppElements.KB_LANGUAGE_CODE))
            .addLabelParam("notification_type", "sotd")
            .addLabelParam("notification_text", text)
            .addLabelParam("story_id", storyId)
            .log()
    }
}
