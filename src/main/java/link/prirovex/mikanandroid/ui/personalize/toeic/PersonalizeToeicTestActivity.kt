/*
 * Hosts a Compose navigation flow for a multi-part test, with one route per ToeicPart test screen
 * and its result screen. onCreate records that study started and sets a preference flag, then
 * collects the activity-scoped view model's uiState while the activity is at least STARTED. Once
 * the first load is over, toeicScreenType picks the start route; if it is null, a toast is shown
 * and the activity finishes. The same view model is handed into the graph so that result screens
 * receive its isSkillCheck value.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic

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
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences

class PersonalizeToeicTestActivity : PersonalizeToeicTestActivityBase() {
    companion object {
        /**
         * Category id falls back to fallbackCategoryId and then to an empty string, so the extra
         * is never null. For example, categoryId null and fallback "a" gives "a"; both null gives
         * "".
         */
        fun createIntent(
            context: Context,
            isSkillCheck: Boolean,
            categoryId: String?,
            fallbackCategoryId: String?,
        ): Intent = Intent(context, PersonalizeToeicTestActivity::class.java).apply {
            putExtra("key_is_skill_check", isSkillCheck)
            putExtra("key_english_skill_category_id", categoryId ?: fallbackCategoryId ?: "")
        }
    }

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes while onCreate
     * runs again.
     */
    private val viewModel: PersonalizeToeicTestViewModel by viewModels()

    override fun onBackPressed() {
        // super dispatches to registered back callbacks, including the Compose BackHandler below,
        // which finishes; the player is stopped afterwards either way.
        super.onBackPressed()
        viewModel.playerStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including recreation after a configuration change, so both calls
        // repeat then.
        viewModel.trackStudyStarted()
        AppPreferences.getInstance().setShouldForceFetchRemoteUser(this, true)

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and restarted when it
            // returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    if (uiState.isLoadingFirst) return@collect

                    val startDestination = uiState.toeicScreenType
                    if (startDestination == null) {
                        // 開始画面が決まらない場合はエラーメッセージを表示して閉じる
                        Toast.makeText(this@PersonalizeToeicTestActivity, getString(R.string.personalize_toeic_load_error), Toast.LENGTH_SHORT).show()
                        finish()
                        return@collect
                    }

                    // Every emission after loading calls setContent again, rebuilding the host
                    // with the current start route.
                    setContent {
                        val navController = rememberNavController()

                        // 前画面に戻る
                        BackHandler(true) {
                            finish()
                        }

                        NavHost(navController = navController, startDestination = startDestination.routeName) {
                            buildNavGraph(navController = navController, viewModel = viewModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Needed by the experimental Material APIs that the screens below use.
     */
    @OptIn(ExperimentalMaterialApi::class)
    private fun NavGraphBuilder.buildNavGraph(
        navController: NavHostController,
        viewModel: PersonalizeToeicTestViewModel,
    ) {
        // Each test route is paired with a result route; result screens receive isSkillCheck under
        // differing parameter names.
        composable(ToeicPart.PART_1_TEST.routeName) {
            personalize.toeic.part1.PersonalizeToeicPart1Screen(navController = navController)
        }
        composable(ToeicPart.PART_1_TEST_RESULT.routeName) {
            personalize.toeic.part1.PersonalizeToeicPart1TestResultScreen(
                navController,
                viewModel.isSkillCheck(),
            )
        }
        composable(ToeicPart.PART_2_TEST.routeName) {
            personalize.toeic.part2.PersonalizeToeicPart2Screen(navController = navController)
        }
        composable(ToeicPart.PART_2_TEST_RESULT.routeName) {
            personalize.toeic.part2.PersonalizeToeicPart2TestResultScreen(navController = navController, showBottomBar = viewModel.isSkillCheck())
        }
        composable(ToeicPart.PART_3_TEST.routeName) {
            personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4Screen(navController = navController)
        }
        // Part 3 and Part 4 share one screen composable and one result route.
        composable(ToeicPart.PART_4_TEST.routeName) {
            personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4Screen(navController = navController)
        }
        composable(ToeicPart.PART_3_AND_4_TEST_RESULT.routeName) {
            personalize.toeic.part3_and_part4.TestResultScreen(navController = navController, viewModel.isSkillCheck())
        }
        composable(ToeicPart.PART_5_TEST.routeName) {
            personalize.toeic.part5.PersonalizeToeicPart5Screen(navController = navController)
        }
        composable(ToeicPart.PART_5_TEST_RESULT.routeName) {
            // Here isSkillCheck is passed as isReviewMode, and below as hideRetry, so its effect
            // depends on the receiving screen.
            personalize.toeic.part5.PersonalizeToeicPart5TestResultScreen(navController = navController, isReviewMode = viewModel.isSkillCheck())
        }
        composable(ToeicPart.PART_6_TEST.routeName) {
            app.personalize.part6.PersonalizeToeicPart6Screen(navController = navController)
        }
        composable(ToeicPart.PART_6_TEST_RESULT.routeName) {
            app.personalize.part6.PersonalizeToeicPart6TestResultScreen(navController = navController, viewModel.isSkillCheck())
        }
        composable(ToeicPart.PART_7_TEST.routeName) {
            personalize.toeic.part7.PersonalizeToeicPart7Screen(navController = navController)
        }
        composable(ToeicPart.PART_7_TEST_RESULT.routeName) {
            personalize.toeic.part7.PersonalizeToeicPart7TestResultScreen(navController = navController, hideRetry = viewModel.isSkillCheck())
        }
    }
}
