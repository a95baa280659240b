/*
 * Checks how a route builds its URL: AddWord's single argument becomes a query placeholder named
 * after itself, while ChapterList carries no parameters.
 */
package query

import link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookRoute
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlWithParamsTest {
    @Test
    fun buildUrlAppendsEachArgumentAsAPlaceholder() {
        assertEquals(
            "add_word?scrollToIdPosition={scrollToIdPosition}",
            MyWordsBookRoute.AddWord.buildUrl()
        )
        assertEquals(emptyList<Any>(), MyWordsBookRoute.ChapterList.parameters)
    }
}
