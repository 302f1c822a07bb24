/*
 * Schedules the stories fetch as a periodic job with id "bobble_stories". Each run reports its
 * result as success or failure to the PeriodicUpdater base.
 */
package com.quadarix.bobblesdk.stories.singletons

import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl

object StoriesPeriodicUpdater : PeriodicUpdater() {
    override val id: String = "bobble_stories"

    override suspend fun getTimeIntervalInMillis(): Long {
        // Converts the stored seconds to milliseconds, so 900 becomes 900000.
        return BobbleStoriesDataStore.getStoryApiInterval() * 1000
    }

    override suspend fun onUpdate() {
        val result = StoryManagerImpl.getStories()
        if (result.isSuccess) {
            registerSuccess()
        } else {
            registerFailure()
        }
    }
}
