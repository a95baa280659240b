/*
 * Hosts the TOEIC part practice. Once the view model has finished its first load, the screen type
 * in its state picks the start route of a navigation graph that maps each part's test and result
 * routes to their screens. The book and chapter names travel in the launching intent and are
 * handed to every screen. If no screen type can be chosen, the activity shows a toast and closes
 * instead.
 */
package link.prirovex.mikanandroid.ui.toeic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ixsanex.log.ExamScreen
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R

/**
 * TOEICパート別演習のActivity: the chapter's question units decide the start screen (ExamScreen
 * by the first unit's question type), each part's test screen leads to its result screen.
 */
class ToeicTestActivity : ToeicTestBaseActivity() {
    companion object {
        /**
         * Builds the launch intent. The book name and chapter name keys must match the strings
         * onCreate reads back.
         */
        fun createIntent(
            context: Context,
            bookId: String,
            chapterId: String,
            studyType: String,
            limit: Int,
            bookName: String,
            chapterName: String,
        ): Intent = Intent(context, ToeicTestActivity::class.java).apply {
            putExtra("key_book_id", bookId)
            putExtra("key_chapter_id", chapterId)
            putExtra("key_study_type", studyType)
            putExtra("key_limit", limit)
            putExtra("key_book_name", bookName)
            putExtra("key_chapter_name", chapterName)
        }
    }

    /**
     * Created lazily on first access, and kept across configuration changes by the activity's
     * view-model store.
     */
    private val viewModel: ToeicTestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reported before any state is observed, once per onCreate, so a recreated activity
        // reports again.
        viewModel.trackStudyStarted()
        // A missing extra becomes an empty string rather than null.
        val bookName = intent.getStringExtra("key_book_name").orEmpty()
        val chapterName = intent.getStringExtra("key_chapter_name").orEmpty()

        lifecycleScope.launch {
            // Collection runs only while the activity is at least started, and restarts after each
            // return from stopped, so the latest state is read again then.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    if (uiState.isLoadingFirst) return@collect
                    // No decision is made until the first load ends. After that, a null screen
                    // type means no start screen could be chosen.
                    val startDestination = uiState.toeicScreenType
                    // 開始画面が決まらない場合はエラーメッセージを表示して閉じる
                    if (startDestination == null) {
                        Toast.makeText(this@ToeicTestActivity, getString(R.string.toeic_test_load_error), Toast.LENGTH_SHORT).show()
                        finish()
                        return@collect
                    }
                    // Called again for each later state that is not loading, and the start route
                    // comes from that state's screen type.
                    setContent {
                        val navController = rememberNavController()
                        BackHandler(true) { finish() }
                        // The start route is the route name of the state's screen type, and it
                        // must be one of the routes registered below.
                        NavHost(navController = navController, startDestination = startDestination.routeName) {
                            buildNavGraph(navController, bookName, chapterName)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opts in to experimental Material APIs for the screen calls made here.
     */
    @OptIn(ExperimentalMaterialApi::class)
    private fun NavGraphBuilder.buildNavGraph(navController: NavHostController, bookName: String, chapterName: String) {
        // Each part pairs a test route with a result route, and every screen receives the same
        // controller and both names.
        composable(ExamScreen.PART_1_TEST.routeName) { toeic.part1.ui.ToeicPart1Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_1_TEST_RESULT.routeName) { toeic.part1.ui.ToeicPart1TestResultScreen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_2_TEST.routeName) { app.toeic.part2.ToeicPart2Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_2_TEST_RESULT.routeName) { app.toeic.part2.ToeicPart2TestResultScreen(navController, bookName, chapterName) }
        // parts 3 and 4 share one route (ExamScreen's PART_3_TEST and PART_4_TEST)
        composable(ExamScreen.PART_3_TEST.routeName) { app.toeic.part3and4.ToeicPart3AndPart4Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_3_AND_4_TEST_RESULT.routeName) { app.toeic.part3and4.ToeicPart3AndPart4TestResultScreen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_5_TEST.routeName) { ui.toeic.part5.ToeicPart5Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_5_TEST_RESULT.routeName) { ui.toeic.part5.ToeicPart5TestResultScreen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_6_TEST.routeName) { app.toeic.part6.ToeicPart6Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_6_TEST_RESULT.routeName) { app.toeic.part6.ToeicPart6TestResultScreen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_7_TEST.routeName) { ui.toeic.part7.ToeicPart7Screen(navController, bookName, chapterName) }
        composable(ExamScreen.PART_7_TEST_RESULT.routeName) { ui.toeic.part7.ToeicPart7TestResultScreen(navController, bookName, chapterName) }
    }
}
