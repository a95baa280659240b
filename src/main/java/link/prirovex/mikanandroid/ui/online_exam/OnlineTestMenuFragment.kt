/*
 * Shows the online test menu: it fetches every test from the remote v1 service on a worker thread
 * and pages the results into tabs. On success, tests that are not closed are kept, in the order
 * the server sent them, and then the five closed tests with the highest ids are appended. That
 * list is split into tests with a teacher and tests without one. Two tabs appear only when the
 * user preference for rooms is on; otherwise one tab shows the tests without a teacher. On failure
 * a single empty page is shown. The view binding exists only from onCreateView to onDestroyView,
 * while the request lives until onDestroy.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import data.UserPreferences
import databinding.FragmentOnlineTestListBinding
import databinding.FragmentOnlineTestMenuBinding
import disposables.DisposableBag
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers
import util.ErrorLogger
import widget.ListDividerDecoration
import kotlin.math.min

/**
 * オンラインテスト画面を表すFragment
 */
class OnlineTestMenuFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so null means there is no view to update.
     */
    private var _binding: FragmentOnlineTestMenuBinding? = null
    /**
     * Throws if read outside the view lifecycle, so a subscribe callback that can land after
     * onDestroyView checks _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Replaced each time the request finishes, whether it succeeds or fails.
     */
    private var pagerAdapter: OnlineTestPagerAdapter? = null
    private val disposables = DisposableBag()

    /**
     * テストのリストのFragment
     */
    class OnlineTestListFragment : Fragment() {

        // Backing field for binding, assigned in onCreateView.
        private var _binding: FragmentOnlineTestListBinding? = null
        private val binding get() = _binding!!

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            _binding = FragmentOnlineTestListBinding.inflate(layoutInflater, container, false)

            // Opens the detail screen for the tapped test after the base adapter has handled the
            // click.
            val adapter = object : OnlineTestListAdapter(requireActivity()) {
                override fun onTestClick(test: Test) {
                    super.onTestClick(test)
                    startActivity(OnlineTestDetailActivity.createIntent(requireActivity(), test))
                }
            }

            // Reads the list stored by newInstance under the same "test" key; requireArguments
            // throws if the fragment was created without arguments.
            @Suppress("UNCHECKED_CAST")
            adapter.setTests(requireArguments().getSerializable("test") as List<Test>)

            binding.list.adapter = adapter
            binding.list.addItemDecoration(ListDividerDecoration(context))

            return binding.root
        }

        companion object {

            /**
             * インスタンスを生成する.
             *
             * @param items テストのリスト
             */
            fun newInstance(items: List<Test>): OnlineTestListFragment {
                // Copies the items into an ArrayList so that putSerializable gets a Serializable
                // value, because the List interface is not Serializable.
                return OnlineTestListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("test", ArrayList(items))
                    }
                }
            }
        }
    }

    /**
     * テストのリストのための2つのFragmentを保持するViewPagerのためのPagerAdapter
     */
    private class OnlineTestPagerAdapter(
            private val context: Context,
            fragmentManager: FragmentManager,
            private val openTests: List<Test>?,
            private val closedTests: List<Test>?,
            private val showTwoSections: Boolean
    // 1 = 表示中のFragmentのみresumeする
    ) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Two pages appear only when both lists are present and rooms are enabled; the error path
         * passes nulls, so it always gets one page.
         */
        override fun getCount(): Int {
            return if (openTests != null && closedTests != null && showTwoSections)
                2
            else
                1
        }

        /**
         * With two sections, position 0 is the room tab and every other position is national; with
         * one section, the single page is titled national.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            return if (showTwoSections) {
                when (position) {
                    0 -> context.getString(R.string.room)
                    1 -> context.getString(R.string.national)
                    else -> context.getString(R.string.national)
                }
            } else {
                context.getString(R.string.national)
            }
        }

        /**
         * Null lists produce the empty page. In single-section mode only closedTests is shown,
         * which the caller fills with tests that have no teacher.
         */
        override fun getItem(position: Int): Fragment {
            return when {
                openTests != null && closedTests != null -> {
                    if (showTwoSections) {
                        when (position) {
                            0 -> OnlineTestListFragment.newInstance(openTests)
                            1 -> OnlineTestListFragment.newInstance(closedTests)
                            else -> OnlineTestListFragment.newInstance(closedTests)
                        }
                    } else {
                        OnlineTestListFragment.newInstance(closedTests)
                    }
                }
                else -> OnlineTestEmptyFragment()
            }
        }
    }

    /**
     * Runs after onCreateView, so binding is already set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pads the top by the system window inset so the content sits below the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }

        // The room preference decides between two tabs and one; the tab strip is hidden when there
        // is only one.
        val showTwoSections = UserPreferences.getInstance().isRoomEnabled(context)
        if (!showTwoSections) {
            binding.tabLayout.visibility = View.GONE
        }
        binding.backButton.setOnClickListener { findNavController().navigateUp() }
        // The tabs take their titles from the pager adapter's getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // The request is added to the bag so it is disposed in onDestroy; callbacks run on the
        // main thread because they touch the views, and do nothing once the view is gone.
        disposables.add(PrirovexV1ServiceCreator.getService(requireActivity())
                .tests
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ testsResponse ->
                    if (_binding == null) return@subscribe
                    // Example: for closed ids 3, 9, 7, 1, 12 and 8, the descending sort gives 12,
                    // 9, 8, 7, 3, 1, and the first five are appended after every test that is not
                    // closed.
                    val prRoomTests: MutableList<Test> = testsResponse.tests.filter { it.status != Test.Status.CLOSED }.toMutableList()
                    prRoomTests.addAll(testsResponse
                            .tests
                            .filter { it.status == Test.Status.CLOSED }
                            .sortedBy { -it.id }
                            .let { it.subList(0, min(5, it.size)) })

                    // A test with a teacher goes to the room tab, and one without a teacher goes
                    // to the national tab.
                    val teacherTests = prRoomTests.filter { it.teacher != null }
                    val nationalTests = prRoomTests.filter { it.teacher == null }

                    // The teacher tests fill the openTests slot and the national tests fill the
                    // closedTests slot, matching pages 0 and 1.
                    pagerAdapter = OnlineTestPagerAdapter(requireActivity(), childFragmentManager, teacherTests, nationalTests, showTwoSections)

                    binding.viewPager.adapter = pagerAdapter
                }, { error ->
                    ErrorLogger.log(error)
                    if (_binding == null) return@subscribe

                    // Null lists make getCount return 1 and getItem return
                    // OnlineTestEmptyFragment.
                    pagerAdapter = OnlineTestPagerAdapter(requireActivity(), childFragmentManager, null, null, showTwoSections)

                    binding.viewPager.adapter = pagerAdapter

                    // Hides the tabs even when rooms are enabled, because only the empty page
                    // exists.
                    binding.tabLayout.visibility = View.GONE
                }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOnlineTestMenuBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    /**
     * Disposing here stops callbacks that have not yet run; since this happens after
     * onDestroyView, both callbacks check _binding first.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed view.
        _binding = null
    }
}
