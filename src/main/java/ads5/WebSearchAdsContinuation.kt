/*
 * Adds web-search ad suggestions for the first typed word, up to limit newly accepted items. It
 * first walks the source's prefix matches for the whole input and keeps those whose word passes
 * matchesFirstWord against the normalised, singularised first word. It then scans all ads twice,
 * adding an ad whenever its primary, secondary or tertiary title passes the same check.
 * currentSize counts only items that results accepted, so refused duplicates do not use up the
 * limit.
 */
package ads5

import ads.velvitec.UniqueArrayList
import velvitec.model.SuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

class WebSearchAdsContinuation(
    private val words: List<String>,
    private val source: BobbleAdSource,
    private val typingState: SuggestionSource.TypingStateInfo,
    private val results: UniqueArrayList<SuggestionItem>,
    private val limit: Int
) {

   suspend fun invoke() {
       fun matchesWord(candidate: String?, firstWord: String): Boolean =
           candidate != null && source.matchesFirstWord(firstWord, candidate)

       // The first pass (true) takes only ads whose category matches the input. The second pass
       // (false) takes any ad, so category matches are offered first, and a re-offered item whose
       // add returns false is not counted.
       val conditions = listOf(true, false)

       // With no words, nothing is added.
       val word = words.firstOrNull() ?: return
       val firstWord = source.singularise(source.normaliseFirstWord(word))

       var currentSize = 0
       for (match in source.prefixMatchesFor(typingState.inputText)) {
           if (!matchesWord(match.word, firstWord)) continue
           // Entries indexed from extra words carry the matched word into the item
           val item = if (match.item.source == 6) {
               match.item.bobbleAdItem.copy(word = match.word)
           } else {
               match.item.bobbleAdItem
           }

           if (results.add(item)) {
               currentSize++
           }

           // With limit 2 and matches A, A, B, the second A is refused, so the loop returns after
           // B.
           if (currentSize >= this@WebSearchAdsContinuation.limit) {
               return
           }
       }

       for (condition: Boolean in conditions) {
           for (bobbleAdItem: BobbleAdItem in source.ads) {
               if (condition &&
                   !source.matchesCategory(
                       typingState.inputText,
                       bobbleAdItem.campaignAdModel
                   )
               ) {
                   continue
               }
               val primary = bobbleAdItem.campaignAdModel.titles.primaryTitle
               // One ad can be offered up to three times, once per matching title. Each offer is
               // built by toSuggestionItem from the input text, and only accepted offers count.
               if (matchesWord(primary, firstWord)) {
                   if (results.add(
                           source.toSuggestionItem(
                               bobbleAdItem,
                               typingState.inputText
                           )
                       )
                   ) {
                       currentSize++
                   }
                   if (currentSize >= this@WebSearchAdsContinuation.limit) {
                       return
                   }
               }
               val secondary = bobbleAdItem.campaignAdModel.titles.secondaryTitle
               if (matchesWord(secondary, firstWord)) {
                   if (results.add(
                           source.toSuggestionItem(
                               bobbleAdItem,
                               typingState.inputText
                           )
                       )
                   ) {
                       currentSize++
                   }
                   if (currentSize >= this@WebSearchAdsContinuation.limit) {
                       return
                   }
               }
               // The limit is checked after each title, so a pass can stop partway through an ad's
               // titles.
               val tertiary = bobbleAdItem.campaignAdModel.titles.tertiaryTitle
               if (matchesWord(tertiary, firstWord)) {
                   if (results.add(
                           source.toSuggestionItem(
                               bobbleAdItem,
                               typingState.inputText
                           )
                       )
                   ) {
                       currentSize++
                   }
                   if (currentSize >= this@WebSearchAdsContinuation.limit) {
                       return
                   }
               }
           }
       }
   }

}
