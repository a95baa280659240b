/*
 * Defines the words-book navigation routes, each giving a base URL and, through UrlWithParams, its
 * navigation arguments.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import query.UrlWithParams

sealed interface MyWordsBookRoute: UrlWithParams {

  data object ChapterList: MyWordsBookRoute {
    override val baseUrl: String = "chapter_list"

    /**
     * This getter has no backing field, so it reads DEEP_LINK_URI at call time even though that
     * field is declared below.
     */
    val uri: Uri
      get() = DEEP_LINK_URI

    fun navDeepLinks(): List<NavDeepLink> = listOf(
      navDeepLink { uriPattern = "wordbook://app.wordbook.example/my-words-book/chapter_list" }
    )

    private val DEEP_LINK_URI = Uri.parse("wordbook://app.wordbook.example/my-words-book/chapter_list")
  }

  //region AddWord
  /**
   * Route of the composable screen to add a new word.
   */
  data object AddWord: MyWordsBookRoute {
    override val baseUrl: String = "add_word"
    override val parameters: List<NamedNavArgument> = listOf(
      navArgument("scrollToIdPosition") {
        type = NavType.StringType
        defaultValue = ""
      },
    )

    /**
     * Returns an empty string when the bundle is null or the argument is missing, which matches
     * the declared default.
     */
    fun getScrollToIdPosition(args: Bundle?): String = args?.getString("scrollToIdPosition").orEmpty()
  }
  //endregion
}
