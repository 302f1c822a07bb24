/*
 * Loads recent memes from the local meme database and wraps each as MemeContent for the
 * recent-content list.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB

class RecentMemeUseCase:GetRecentUseCase() {
    override suspend fun getRecentContent(): List<BobbleContent> {
      return   BobbleMemeDB.getDatabase().recentMemeDao().getRecentMemes().map {
          // Every recent entry gets a category wrapper with id "-1" and a null second argument
          // instead of its own category.
          MemeContent(
              meme = MemeModel(it),
              memeCategory = BobbleMemeCategoryWrapper("-1", null),
          )

      }
    }
}
