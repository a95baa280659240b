/*
 * Hosts a set of Compose screens in one Activity and picks the first screen from view-model state.
 * Callers build the launch Intent with createIntent. onCreate reads the book and chapter names
 * from it, records the study start, and then waits on viewModel.uiState until the first load is
 * done. The state's screen type sets the NavHost start destination, and buildNavGraph registers
 * each route with its screen, giving every screen the same nav controller and names. A missing
 * screen type shows an error toast and closes the Activity, and onBackPressed records the end of
 * study.
 */
package link.prirovex.mikanandroid.ui.ixsanex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import ui.ixsanex.l1.L1Screen
import ui.ixsanex.l1.L1TestResultScreen
import ui.ixsanex.l3.L3Screen
import ui.ixsanex.l3.L3TestResultScreen
import ui.ixsanex.l4.L4Screen
import ui.ixsanex.l4.L4TestResultScreen
import ui.ixsanex.l5.L5Screen
import ui.ixsanex.l5.L5TestResultScreen
import ui.ixsanex.l6.L6Screen
import ui.ixsanex.l6.L6TestResultScreen
import ui.ixsanex.l7.L7Screen
import ui.ixsanex.l7.L7TestResultScreen
import ui.ixsanex.r1.R1Screen
import ui.ixsanex.r1.R1TestResultScreen
import ui.ixsanex.r2.R2Screen
import ui.ixsanex.r2.R2TestResultScreen
import app.ixsanex.quiz.R3Screen
import app.ixsanex.quiz.R3TestResultScreen
import app.ixsanex.r4.R4Screen
import app.ixsanex.r4.R4TestResultScreen
import app.r5result.R5Screen
import app.toeic.result.L2Screen
import app.toeic.result.L2TestResultScreen
import app.r5result.R5TestResultScreen
import ui.ixsanex.r6.R6Screen
import ui.ixsanex.r6.R6TestResultScreen
import ui.toeic.part5.ToeicPart5Screen
import ui.toeic.part5.ToeicPart5TestResultScreen

/**
 * 英検画面のActivity
 */
class IxsanexActivity : IxsanexBaseActivity() {
    /**
     * The viewModels delegate scopes this to the Activity, so it outlives configuration changes
     * while onCreate runs again on the new instance.
     */
    private val viewModel by viewModels<IxsanexViewModel>()

    /**
     * The finish tracking runs only after the default back handling in super has returned.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.trackStudyFinished()
    }

    companion object {
        /**
         * Only the book and chapter names are read back in this class; the other four extras are
         * written for use elsewhere.
         */
        fun createIntent(
            context: Context,
            bookId: String,
            chapterId: String,
            studyType: String,
            limit: Int,
            bookName: String,
            chapterName: String
        ): Intent {
            val intent = Intent(context, IxsanexActivity::class.java)
            // These key strings must match exactly the ones read with getStringExtra in onCreate,
            // or the value arrives as null.
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_id", chapterId)
            intent.putExtra("key_study_type", studyType)
            intent.putExtra("key_limit", limit)
            intent.putExtra("key_book_name", bookName)
            intent.putExtra("key_chapter_name", chapterName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs on every onCreate and does not check savedInstanceState, so a recreated
        // Activity reports a start again.
        viewModel.trackStudyStarted()

        // A missing extra becomes an empty string, so the screens always receive non-null names.
        val bookName = intent.getStringExtra("key_book_name").orEmpty()
        val chapterName = intent.getStringExtra("key_chapter_name").orEmpty()

        // repeatOnLifecycle starts collecting when the Activity reaches STARTED, cancels the
        // collection when it stops, and starts it again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the work for an older state when a newer one arrives.
                // States still flagged as the first load are skipped, so nothing is shown until
                // loading ends.
                viewModel.uiState.collectLatest { state ->
                    if (state.isLoadingFirst) return@collectLatest
                    val route = state.ixsanexScreenType
                    // 表示する画面が決まらない場合はエラーを出して終了する
                    if (route == null) {
                        Toast.makeText(this@IxsanexActivity, getString(R.string.ixsanex_error_message), Toast.LENGTH_SHORT).show()
                        // finish is followed by a return, so a null route never reaches
                        // setContent.
                        finish()
                        return@collectLatest
                    }

                    // Each state that passes both checks calls setContent again and replaces the
                    // whole composition. A new nav controller then starts again at route instead
                    // of keeping the current screen.
                    setContent {
                        val navController = rememberNavController()

                        // The handler is always enabled, so back from any destination, including a
                        // result screen, finishes the Activity instead of popping the navigation
                        // back stack.
                        BackHandler(true) {
                            finish()
                        }

                        // route.routeName must be one of the routes registered in buildNavGraph,
                        // or the NavHost has no matching destination to open.
                        NavHost(
                            navController = navController,
                            startDestination = route.routeName
                        ) {
                            buildNavGraph(navController, bookName, chapterName)
                        }
                    }
                }
            }
        }
    }

    /**
     * This is an extension on NavGraphBuilder so it can be called inside the NavHost builder
     * lambda. It maps each IxsanexRoutes value used here to its screen composable.
     */
    private fun androidx.navigation.NavGraphBuilder.buildNavGraph(
        navController: androidx.navigation.NavHostController,
        bookName: String,
        chapterName: String
    ) {
        // Each screen route has a matching TEST_RESULT route, and every screen receives the shared
        // navController and the names read from the Intent.
        composable(IxsanexRoutes.R1.routeName) { R1Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R1_TEST_RESULT.routeName) { R1TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R2.routeName) { R2Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R2_TEST_RESULT.routeName) { R2TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R3.routeName) { R3Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R3_TEST_RESULT.routeName) { R3TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R4.routeName) { R4Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R4_TEST_RESULT.routeName) { R4TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R5.routeName) { R5Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R5_TEST_RESULT.routeName) { R5TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R6.routeName) { R6Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.R6_TEST_RESULT.routeName) { R6TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L1.routeName) { L1Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L1_TEST_RESULT.routeName) { L1TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L2.routeName) { L2Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L2_TEST_RESULT.routeName) { L2TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L3.routeName) { L3Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L3_TEST_RESULT.routeName) { L3TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L4.routeName) { L4Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L4_TEST_RESULT.routeName) { L4TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L5.routeName) { L5Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L5_TEST_RESULT.routeName) { L5TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L6.routeName) { L6Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L6_TEST_RESULT.routeName) { L6TestResultScreen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L7.routeName) { L7Screen(navController, bookName, chapterName) }
        composable(IxsanexRoutes.L7_TEST_RESULT.routeName) { L7TestResultScreen(navController, bookName, chapterName) }

        // toeic part5
        composable(IxsanexRoutes.PART_5_TEST.routeName) { ToeicPart5Screen(navController, bookName, chapterName, true) }
        // The TOEIC Part 5 screens receive an extra true flag that the Ixsanex screens do not take.
        composable(IxsanexRoutes.PART_5_TEST_RESULT.routeName) { ToeicPart5TestResultScreen(navController, bookName, chapterName, true) }
    }
}
