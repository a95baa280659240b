/*
 * Hosts the legacy home screen: it inflates the layout, extends the content behind the system
 * bars, starts book loading in an activity-scoped view model that the book list fragment shares,
 * and wires three navigation graphs to the bottom navigation view. The home graph's start screen
 * and its arguments are chosen from the stored latest study index and latest used book. An
 * activity result with request code 200 opens the returned book in the detail screen, and code 300
 * pops the current screen when asked to.
 */
package link.prirovex.mikanandroid.legacy.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import databinding.ActivityHomeBinding
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.home.book_list.HomeBookListDirections
import link.prirovex.mikanandroid.legacy.home.book_list.HomeBookListViewModel
import data.AccountManager
import util.HomeLaunchUtil
import ui.BottomNavigationHelper

class HomeActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HomeActivity::class.java)
    }

    private val viewModel: HomeBookListViewModel by viewModels()
    private lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUi()
        viewModel.loadingBooks()
        // The graph is set up here only on a fresh start; after recreation onRestoreInstanceState
        // does it instead, so the graph is built once per creation.
        if (savedInstanceState == null) setupNavGraph()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupNavGraph()
    }

    private fun hideSystemUi() {
        // OR-ing keeps any flags already set; the content is laid out under the status bar, which
        // the book list offsets with its top inset padding.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun setupNavGraph() {
        BottomNavigationHelper.setupBottomNavigation(
            binding.legacyNavBottomView,
            listOf(
                R.navigation.navigation_legacy_home,
                R.navigation.navigation_legacy_learn,
                R.navigation.navigation_legacy_mypage
            ),
            supportFragmentManager,
            R.id.legacy_nav_host_fragment,
            intent
        )
        val navController =
            (supportFragmentManager.findFragmentById(R.id.legacy_nav_host_fragment) as NavHostFragment).navController
        val navGraph = navController.navInflater.inflate(R.navigation.navigation_legacy_home)

        // The book detail is the start screen unless a study index is stored but no latest book is.
        val startDestination =
            if (HomeLaunchUtil.latestStudyIndex(this) == -1 ||
                AccountManager.getInstance().getBookIdLatestUsed(this).isNotEmpty()
            ) {
                R.id.legacyBookDetailFragment
            } else {
                R.id.legacyHomeBookListFragment
            }
        navGraph.startDestination = startDestination

        // The bookId is passed on both start paths, even when no latest book is stored;
        // isFirstViewFromLaunch is true only when the detail screen is the start.
        val args: Bundle = Bundle().apply {
            putString(
                "bookId",
                AccountManager.getInstance().getBookIdLatestUsed(this@HomeActivity)
            )
            putBoolean(
                "isFirstViewFromLaunch",
                startDestination == R.id.legacyBookDetailFragment
            )
        }
        // Passing args with the graph makes them the start destination's arguments.
        navController.setGraph(navGraph, args)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) return

        // Keeps the low 16 bits, so a code sent from a fragment, whose host sets the upper bits,
        // still matches: 0x100C8 becomes 200.
        val maskedRc = requestCode and 0xffff

        when (maskedRc) {
            200 -> {
                // Without a bookId extra, nothing is navigated.
                val bookId = data?.extras?.getString("bookId") ?: return
                val action =
                    HomeBookListDirections.actionLegacyHomeBookListFragmentToLegacyBookDetailFragment()
                        .setBookId(bookId)

                val navController = Navigation.findNavController(binding.legacyNavHostFragment)
                navController.navigate(action)
            }
            300 -> {
                // Only a true key_back_flag pops one screen; a missing Intent or flag leaves the
                // stack as it is.
                data?.let {
                    if (it.getBooleanExtra("key_back_flag",false)) {
                        val navController =
                            (supportFragmentManager.findFragmentById(R.id.legacy_nav_host_fragment) as NavHostFragment).navController
                        navController.popBackStack()
                    }
                }
            }
        }
    }
}
