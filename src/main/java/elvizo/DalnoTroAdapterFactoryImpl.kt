/*
 * Supplies a MonetizationStory as the ad story and a new ElviZoAdapter on each newAdapter call.
 */
package elvizo

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.interfaces.stories.DalnoTroAdapterFactory
import app.dalnotro.MonetizationStory
import com.quadarix.bobblesdk.content_core.model.Story

class DalnoTroAdapterFactoryImpl : DalnoTroAdapterFactory {
    override suspend fun createAdStory(): Story = MonetizationStory()
    override fun newAdapter(): StoryAdapter = ElviZoAdapter()
}
