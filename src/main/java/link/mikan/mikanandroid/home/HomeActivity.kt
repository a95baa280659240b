/*
 * Hosts the home screen: it inflates the layout, draws behind the system bars, starts loading
 * books through an activity-scoped view model and wires bottom navigation over three graphs.
 * Navigation is set up once per creation, and each time the home graph's start destination is
 * taken from the pro status check. Results that come back from launched screens either open a book
 * by id or pop the current destination.
 */
package link.mikan.mikanandroid.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.ActivityHomeBinding
import link.mikan.mikanandroid.home.book_list.HomeBookListFragmentDirections
import link.mikan.mikanandroid.home.book_list.HomeBookListViewModel
import link.mikan.mikanandroid.ui.common.setupBottomNavigation
import link.mikan.mikanandroid.utils.ProStatusChecker

class HomeActivity : HomeBaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    /**
     * Kept as a Lazy, so the view model is created on the first read of bookListViewModel, which
     * happens in onCreate.
     */
    private val viewModelLazy = viewModels<HomeBookListViewModel>()
    private lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setImmersiveUi()
        bookListViewModel.loadBooks()

        // On a restore, onRestoreInstanceState calls setupNavigation instead, so it runs once per
        // creation either way.
        if (savedInstanceState == null) {
            setupNavigation()
        }
    }

    private fun setImmersiveUi() {
        // ORs the flags into the existing value so that flags already set are kept, and the layout
        // then extends beneath the status bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupNavigation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_OK) return

        // Only the lower 16 bits hold the request code
        when (requestCode and 0xffff) {
            200 -> {
                val bookId = data?.extras?.getString("bookId") ?: return
                val action = HomeBookListFragmentDirections.bookIdAction().apply {
                    setBookId(bookId)
                }
                Navigation.findNavController(binding.navHostFragment).navigate(action)
            }
            300 -> {
                // A missing intent or extra gives null or false, so popBackStack runs only when
                // the flag is explicitly true.
                val action = data?.getBooleanExtra("key_back_flag", false)
                if (action == true) {
                    val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                    val navCon = navHostFragment.navController
                    navCon.popBackStack()
                }
            }
        }
    }

    private fun setupNavigation() {
        val navGraphIds = listOf(
            R.navigation.navigation_home,
            R.navigation.navigation_learn,
            R.navigation.navigation_mypage
        )
        binding.navBottomView.setupBottomNavigation(
            navGraphIds,
            supportFragmentManager,
            R.id.nav_host_fragment,
            intent
        )

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // Inflates the home graph again so its start destination can be changed before it replaces
        // the controller's graph.
        val navGraph = navController.navInflater.inflate(R.navigation.navigation_home)
        // A status of -1 opens the book detail screen first, and any other value opens the book
        // list.
        val startDestination = when (ProStatusChecker.checkStatus(this)) {
            -1 -> R.id.bookDetailFragment
            else -> R.id.homeBookListFragment
        }
        navGraph.setStartDestination(startDestination)
        navController.graph = navGraph
    }

    private val bookListViewModel: HomeBookListViewModel get() = viewModelLazy.value
}
