/*
 * Shows the "my page" screen as a vertical list whose content and click handling come from a state
 * flow exposed by MyPageViewModel. The view is inflated in onCreateView, and onViewCreated then
 * runs setupViews, which applies window insets, stores the host HomeActivity, attaches the
 * injected adapter and initializes the view model. Each onStart starts collecting uiState until
 * onStop cancels it, and onResume asks the view model to update. Loaded states rebind the adapter
 * with click callbacks and may open the help FAQ screen, while Error states show a toast. The
 * binding and the host activity reference are only valid between view creation and onDestroyView.
 */
package link.prirovex.mikanandroid.legacy.ui.mypage

import account.AccountManager
import account.HelpShiftMetadata
import analytics.EntryPoint
import analytics.FluteUtils
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import databinding.MyPageBinding
import extensions.exhaustive
import helpcenter.HelpCenter
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.home.HomeActivity
import link.prirovex.mikanandroid.legacy.ui.LicenseActivity
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity
import link.prirovex.mikanandroid.legacy.ui.SelectPrefectureActivity
import link.prirovex.mikanandroid.legacy.ui.home.SettingPreferencesActivity
import link.prirovex.mikanandroid.legacy.ui.ranking.RankingActivity
import link.prirovex.mikanandroid.legacy.ui.WebForSchoolExamActivity
import mypage.MyPageItem
import mypage.MyPageUiState
import util.HelpshiftUtils
import util.UrlOpener

/**
 * Acts as a bottom-navigation reselection listener so that a reselection delivered to it scrolls
 * the list back to the top.
 */
class MyPageFragment : MyPageBaseFragment(),
    BottomNavigationView.OnNavigationItemReselectedListener {

    companion object

    /**
     * Field-injected, so it must be set before onViewCreated, because setupViews attaches it to
     * the RecyclerView.
     */
    @Inject
    lateinit var myPageAdapter: MyPageAdapter


    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, when
     * _binding is null.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: MyPageBinding? = null

    private val viewModel: MyPageViewModel by viewModels()

    /**
     * Holds the collector launched in onStart so onStop can cancel it and a later onStart starts a
     * fresh one.
     */
    private var startJob: Job? = null

    /**
     * Same non-null guard as binding: it is assigned in setupViews and cleared in onDestroyView.
     */
    private val homeActivity get() = checkNotNull(_homeActivity)
    private var _homeActivity: HomeActivity? = null

    /**
     * Builds a config from HelpshiftUtils.createMetadata of the given metadata, prepares the host
     * activity, and then opens the FAQ screen with that config.
     */
    private fun showHelpshift(helpShiftMetadata: HelpShiftMetadata) {
        val apiConfigBuilder = com.helpshift.support.a_2.a_3().c(true)
        val apiConfig = apiConfigBuilder.b(HelpshiftUtils.createMetadata(helpShiftMetadata))

        HelpshiftUtils.prepare(homeActivity)

        HelpCenter.showFaqs(homeActivity, apiConfig.a())
    }

    private fun setupViews() {
        // Sets the top padding to the system window top inset and keeps the other sides, then
        // returns the insets unchanged. Because the padding is assigned rather than added, a 24px
        // inset gives 24px of padding however many times insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            binding.root.setPadding(
                binding.root.paddingLeft, windowInsets.systemWindowInsetTop,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
            windowInsets
        }

        // Throws ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity.
        _homeActivity = requireActivity() as HomeActivity

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myPageAdapter
        }

        // Runs after the adapter is attached, so states the view model emits can be bound to a
        // list that is already in place.
        viewModel.initialize()
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToParent false because the fragment manager adds the returned root to the
        // container itself.
        _binding = MyPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment can outlive its view, so both references are dropped here, and any later
        // access through the getters fails fast.
        _binding = null
        _homeActivity = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from any activity started below, so the list
        // reflects the current state.
        viewModel.update()
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to [Activity.onStart] of the containing
     * Activity's lifecycle.
     */
    override fun onStart() {
        super.onStart()

        // lifecycleScope lasts until the fragment is destroyed, so this job is cancelled by hand
        // in onStop. Without that, repeated start/stop cycles would stack collectors.
        startJob = lifecycleScope.launch {
            viewModel.uiState.collect {
                when (it) {
                    is MyPageUiState.Idle -> Unit
                    is MyPageUiState.Loading -> Unit
                    is MyPageUiState.Error -> {
                        // Shown once for each Error emission, using the host activity as its
                        // context.
                        Toast
                            .makeText(
                                homeActivity,
                                R.string.toast_text_helpshift_utils_error,
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }

                    is MyPageUiState.Loaded -> {
                        val uiState = it.state
                        // Every Loaded emission rebinds the adapter with new state and a new set
                        // of callbacks.
                        myPageAdapter.bind(
                            uiState = uiState,
                            onClickLoginButton = {
                                viewModel.showLoading()
                                startActivity(SelectPrefectureActivity.createIntent(requireActivity()))
                            },
                            onClickSettingDownloadButton = {
                                findNavController().navigate(
                                    MyPageFragmentDirections.actionMyPageFragmentToDownloadSettingsFragment()
                                )
                            },
                            onClickWrongAnswerRankingButton = {
                                homeActivity.startActivityForResult(RankingActivity.createIntent(homeActivity), 1)
                            },
                            onClickSettingPreferencesButton = {
                                viewModel.showLoading()
                                startActivity(
                                    Intent(
                                        homeActivity,
                                        SettingPreferencesActivity::class.java
                                    )
                                )
                            },
                            onClickSettingSchoolExamButton = {
                                startActivity(
                                    Intent(
                                        homeActivity,
                                        WebForSchoolExamActivity::class.java
                                    )
                                )
                            },
                            onClickSettingSchoolButton = {
                                findNavController().navigate(
                                    MyPageFragmentDirections.actionMyPageFragmentToSettingSchoolFragment()
                                )
                            },
                            onClickHelpButton = {
                                viewModel.fetchHelpShiftMetadataInfo()

                                FluteUtils.log(
                                    "open_faq", "other_fragment",
                                    mapOf(
                                        "enabled_redesign_for_android" to AccountManager.getInstance()
                                            .isRedesignEnabled(requireContext()).toString(),
                                        "db_renewal_android" to AccountManager.getInstance()
                                            .isDbRenewalEnabled(requireContext()).toString()
                                    ),
                                    null
                                )
                            },
                            onClickTermsOfServiceButton = {
                                UrlOpener(getString(R.string.url_for_other_terms_of_service))
                                    .open(homeActivity)
                            },
                            onClickOpenSourceLicense = {
                                startActivity(LicenseActivity.createIntent(homeActivity))
                            },
                            onClickPrirovexProBanner = { myPageItem ->
                                when (myPageItem) {
                                    // The free item opens the explanation activity with the
                                    // LEFT_MENU entry point and starts it for a result with
                                    // request code 1.
                                    MyPageItem.FREE -> {
                                        viewModel.showLoading()
                                        val intent = PrirovexProExplainActivity.createIntent(
                                            requireContext(),
                                            EntryPoint.LEFT_MENU,
                                            null
                                        )
                                        startActivityForResult(
                                            intent,
                                            1
                                        )
                                    }

                                    // The pro item and the how-to-use item each open a fixed web
                                    // page through UrlOpener with the host activity.
                                    MyPageItem.PRO -> {
                                        UrlOpener("https://app.example/pro/")
                                            .open(homeActivity)
                                    }

                                    MyPageItem.HOW_TO_USE -> {
                                        UrlOpener("https://app.example/how-to-use/")
                                            .open(homeActivity)
                                    }
                                }.exhaustive
                            }
                        )

                        // The help button's callback asks the view model to fetch this metadata.
                        // Any Loaded emission that carries non-null metadata opens the FAQ screen
                        // again.
                        uiState.helpShiftMetadata?.let { showHelpshift(it) }
                    }
                }.exhaustive
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancels the collector started in onStart before calling viewModel.reset(), then clears
        // the reference.
        startJob?.cancel()
        viewModel.reset()
        startJob = null
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        // Scrolls back to position 0; this uses binding, so it relies on the view still existing.
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreateView because setupViews sets up the inflated root and
        // its RecyclerView.
        setupViews()
    }
}
