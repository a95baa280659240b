/*
 * Hosts the my-words-book flow: connectivity changes feed a shared view model, and a Compose
 * navigation graph starts on the chapter list and also offers the add-word screen. A remembered
 * navigator lets the chapter list open the add-word route. The companion builds a view intent that
 * carries the chapter-list deep-link URI.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.addword.AddWordScreen
import app.chapter.ScreenMode
import app.mywords.chapterlist.ChapterListScreen
import link.mikan.mikanandroid.ConnectivityLiveData
import link.mikan.mikanandroid.data.model.AppPreferences

class MyWordsBookActivity : MyWordsBookBaseActivity() {

  private val viewModel: MyWordsBookViewModel by viewModels()
  private val appSettings = AppPreferences.getInstance()

  private fun observeOnlineState(activity: AppCompatActivity) {
    // Repeated readings are dropped by distinctUntilChanged, so the view model state is only
    // copied when the online status actually flips, and observation follows the activity
    // lifecycle.
    ConnectivityLiveData(activity)
      .distinctUntilChanged()
      .observe(activity) { isOnline ->
        if (isOnline) {
          viewModel.setOnline(true)
        } else {
          viewModel.setOnline(false)
        }
      }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs on every onCreate, so after a configuration change a new observer feeds the same
    // view-model instance that viewModels() keeps.
    observeOnlineState(this)

    setContent {
      val navController = rememberNavController()
      val navigator by rememberNavigator(navController)

      NavHost(
        navController = navController,
        startDestination = MyWordsBookRoute.ChapterList.baseUrl,
      ) {
        // This destination's deep link uses the same URI pattern as ChapterList.uri, which lets
        // the intent from createIntent resolve to this screen.
        composable(
          MyWordsBookRoute.ChapterList.baseUrl,
          deepLinks = MyWordsBookRoute.ChapterList.navDeepLinks(),
        ) {
          ChapterListScreen(navigator)
        }

        composable(
          MyWordsBookRoute.AddWord.buildUrl(),
          arguments = MyWordsBookRoute.AddWord.parameters,
        ) { backStackEntry ->
          AddWordScreen(
            targetItemId = MyWordsBookRoute.AddWord.getScrollToIdPosition(backStackEntry.arguments),
            navController = navController,
          )
        }
      }
    }
  }

  companion object {

    /**
     * Creates an Intent to open [MyWordsBookActivity].
     *
     * @param context A Context to create the Intent from.
     * @param generatedBookId The ID of the book to display chapters for.
     * @return Intent ready to be passed to [Context.startActivity].
     */
    fun createIntent(context: Context, generatedBookId: String): Intent =
      Intent(Intent.ACTION_VIEW, MyWordsBookRoute.ChapterList.uri, context, MyWordsBookActivity::class.java)
        .putExtra("chapter_list.screen_mode", ScreenMode.Normal)
        .putExtra("chapter_list.book_id", generatedBookId)
  }
}
