/*
 * Shows the online test menu. It fetches the test list from the v1 service and splits it into room
 * tests (with a teacher) and national tests (without one). Both lists go to a pager whose pages
 * are TestListFragment instances. The fetch starts in O1 and its callbacks write through binding,
 * so both callbacks check binding for null, which b2 sets. Authorization is read once and decides
 * both whether the tabs are shown and whether the pager offers two pages or one.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.v_2

import account.AccountManager

import databinding.FragmentOnlineTestListBinding
import databinding.FragmentOnlineTestMenuBinding

import i5.c_2

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TestsResponse
import link.prirovex.mikanandroid.legacy.ui.EmptyFragment
import link.prirovex.mikanandroid.legacy.ui.home.DividerDecoration

import util.Logger

class OnlineTestMenuFragment : Fragment() {

    private val disposables = bi.a_2()

    private var binding: FragmentOnlineTestMenuBinding? = null

    /**
     * Non-null view of binding; throws if read before onCreateView assigns it or after b2 clears
     * it.
     */
    private val getBinding: FragmentOnlineTestMenuBinding
        get() = binding!!

    private var pagerAdapter: TestPagerAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOnlineTestMenuBinding.inflate(Y0(), container, false)
        return getBinding.root
    }

    override fun U1(savedInstanceState: Bundle?) {
        super.U1(savedInstanceState)
        OnlineTestMenuTracker()
    }

    override fun O1(savedInstanceState: Bundle?) {
        super.O1(savedInstanceState)

        // Apply the inset reported by i() as the root's top padding
        getBinding.root.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { _v, i: WindowInsetsCompat ->
                _v.setPadding(_v.paddingLeft, i.i(), _v.paddingRight, _v.paddingBottom)
                i
            }
        }

        // Captured once and reused by both callbacks below, so a login change while the request is
        // pending is not picked up.
        val isAuthorized = AccountManager.getInstance().isAuthorized(G0())

        if (!isAuthorized) {
            getBinding.tabLayout.visibility = View.GONE
        }

        getBinding.backButton.setOnClickListener { view: View ->
            androidx.navigation.fragment.a_2.a(this).s()
        }

        // Linked before any adapter exists; the tabs only get pages and labels once a callback
        // sets viewPager.adapter.
        getBinding.tabLayout.setupWithViewPager(getBinding.viewPager)

        disposables.a(PrirovexV1ServiceCreator.getService(requireActivity()).getTests()
                .M(si.a_2.d())
                .A(ai.a_2.a())
                .I({ response: TestsResponse ->
                    if (binding == null) return@I
                    // Open tests first, followed by the five most recent closed ones
                    val listNotClosed = c_2.A(response.tests).k { result -> result.status != Test.Status.CLOSED }.z0()
                    val listClosedSorted = c_2.A(response.tests).k({ test -> test.status == Test.Status.CLOSED }).X { test -> -test.id }.z0()
                    // Takes at most five: with 3 closed tests subList(0, 3) adds all three, and
                    // with none it adds nothing. listNotClosed must be mutable for addAll.
                    listNotClosed.addAll(listClosedSorted.subList(0, Math.min(5, listClosedSorted.size)))
                    // Split is by teacher only, so the closed tests appended above land in
                    // whichever list matches their teacher field.
                    val listRoom = c_2.A(listNotClosed).k { test -> test.teacher != null }.z0()
                    val listNational = c_2.A(listNotClosed).k { test -> test.teacher == null }.z0()

                    // isAuthorized is passed as twoTabs, so unauthorized users get a single page.
                    pagerAdapter = TestPagerAdapter(requireActivity(), childFragmentManager, listRoom, listNational, isAuthorized)
                    getBinding.viewPager.adapter = this@OnlineTestMenuFragment.pagerAdapter
                }) {
                    Logger.error(it)
                    if (binding == null) return@I
                    // Null lists make the adapter report one page built as EmptyFragment.
                    pagerAdapter = TestPagerAdapter(requireActivity(), childFragmentManager, null, null, isAuthorized)
                    getBinding.viewPager.adapter = this@OnlineTestMenuFragment.pagerAdapter
                    getBinding.tabLayout.visibility = View.GONE
                })
    }

    override fun Z1() {
        disposables.d()
        super.Z1()
    }

    override fun b2() {
        super.b2()
        // Clearing binding here is what the binding == null guards in the subscriber rely on.
        binding = null
    }

    // Behavior flag 1: only the current fragment is resumed
    private class TestPagerAdapter(private val context: Context, fm: FragmentManager, private val roomTests: List<Test>?, private val nationalTests: List<Test>?, private val twoTabs: Boolean) : v_2(fm, 1) {

        /**
         * Page count: 2 only when both lists are present and twoTabs is set, otherwise 1 (the
         * error path and unauthorized users).
         */
        override fun d(): Int {
            return if (roomTests != null && nationalTests != null && twoTabs) {
                2
            } else 1

        }

        /**
         * With twoTabs, position 0 is labelled room and position 1 national; any other case falls
         * back to the national label.
         */
        override fun f(position: Int): CharSequence {
            if (twoTabs) {
                if (position == 0) {
                    return context.getString(R.string.room)
                } else if (position == 1) {
                    return context.getString(R.string.national)
                }
            }
            return context.getString(R.string.national)
        }

        /**
         * Mirrors the page order of f: with both lists present, position 0 gets roomTests when
         * twoTabs is set, and a single page shows nationalTests.
         */
        override fun t(position: Int): Fragment {
            if (roomTests != null && nationalTests != null) {
                if (twoTabs) {
                    if (position == 0) {
                        return TestListFragment.newInstance(roomTests)
                    } else if (position == 1) {
                        return TestListFragment.newInstance(nationalTests)
                    }
                }
                return TestListFragment.newInstance(nationalTests)
            } else {
                return EmptyFragment()
            }
        }
    }

    class TestListFragment : Fragment() {
        private var binding: FragmentOnlineTestListBinding? = null

        private val getBinding: FragmentOnlineTestListBinding
            get() = binding!!

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            binding = FragmentOnlineTestListBinding.inflate(Y0(), container, false)

            // Anonymous subclass so a click keeps the base adapter's handling and then opens the
            // detail screen for that test.
            val adapter = object : OnlineTestListAdapter(requireActivity()) {
                override fun onTestClicked(test: Test) {
                    super.onTestClicked(test)
                    startActivity(OnlineTestDetailActivity.createIntent(requireActivity(), test))
                }
            }
            // Reads the list that newInstance stored under the same "test" key; the cast is
            // unchecked, and the call fails if the arguments are missing.
            adapter.setTests(Y2().getSerializable("test") as List<Test>)
            getBinding.recyclerView.adapter = adapter
            getBinding.recyclerView.addItemDecoration(DividerDecoration(G0()))

            return getBinding.root
        }

        companion object {
            fun newInstance(tests: List<Test>): TestListFragment {
                val args = Bundle()
                // toMutableList makes a new ArrayList copy, so the cast succeeds and the Bundle
                // holds a list independent of the caller's.
                args.putSerializable("test", tests.toMutableList() as ArrayList<Test>)
                val fragment = TestListFragment()
                fragment.h3(args)
                return fragment
            }
        }
    }
}
