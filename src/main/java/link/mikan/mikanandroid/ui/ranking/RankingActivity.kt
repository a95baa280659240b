/*
 * Shows a ranking screen whose pager pages depend on a scope switch in the toolbar menu and on
 * whether AccountManager reports registration. Flipping the switch sets rankingMode, retitles the
 * action bar and makes the adapter rebuild every page. Resuming after registration triggers the
 * same rebuild. The adapter maps each position to a RankingCategory based on rankingMode and
 * returns a RankingPagerFragment, or SelectPrefectureFragment for pages that need registration
 * while schoolRegistered is false.
 */
package link.mikan.mikanandroid.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import disposable.DisposableBag
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import databinding.ActivityRankingBinding
import account.AccountManager
import util.SpeechPlayer

class RankingActivity : Hilt_RankingActivity(), CompoundButton.OnCheckedChangeListener {

    enum class RankingScope { USER, SCHOOL }

    enum class RankingCategory { CLASSMATE, PREFECTURE, WORLD }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RankingActivity::class.java)
        }
    }

    /**
     * Bound to the decor view, so it can only be used after setContentView has run in onCreate.
     */
    private val binding by lazy { ActivityRankingBinding.bind(window.decorView) }
    private var pagerAdapter: FragmentStatePagerAdapter? = null
    private var rankingMode = RankingScope.USER
    private val compositeDisposable = DisposableBag()
    /**
     * Snapshot of registration taken at the end of onCreate; onResume compares against it so the
     * pages are rebuilt once when registration appears.
     */
    private var schoolRegistered: Boolean = false

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        rankingMode = if (isChecked) RankingScope.SCHOOL else RankingScope.USER
        updateActionBarTitle()
        // Needed because getCount and getPageType read rankingMode, e.g. switching to SCHOOL turns
        // 3 pages into 2 and position 0 becomes PREFECTURE instead of CLASSMATE.
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        updateActionBarTitle()

        pagerAdapter = RankingPagerAdapter(this).also {
            binding.viewPager.adapter = it
            // With 3 pages in user scope this keeps 2 off-screen pages alive, so every page stays
            // loaded; the limit is computed only once, here.
            binding.viewPager.offscreenPageLimit = it.count - 1
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        }
        // Tab 2 is WORLD in user scope, the only page that shows a ranking without registration.
        if (!AccountManager.instance().isRegistered(this)) {
            binding.tabLayout.getTabAt(2)?.select()
        }
        SpeechPlayer.instance().attach(this)
        schoolRegistered = AccountManager.instance().isRegistered(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ranking_menu, menu)
        // The switch lives inside the menu item's action view, and the activity itself is its
        // listener, so onCheckedChanged drives every scope change.
        val rankingSwitch = menu.findItem(R.id.menu_ranking).actionView.findViewById<Switch>(ViewIds.rankingSwitch)
        rankingSwitch.setOnCheckedChangeListener(this)
        return true
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Only the false-to-true transition rebuilds the pages, e.g. returning from registration
        // replaces the SelectPrefectureFragment pages with rankings.
        if (!schoolRegistered && AccountManager.instance().isRegistered(this)) {
            schoolRegistered = true
            pagerAdapter?.notifyDataSetChanged()
        }
    }

    private fun updateActionBarTitle() {
        supportActionBar?.also {
            it.setTitle(when (rankingMode) {
                RankingScope.USER -> R.string.ranking_title_action_bar_user
                RankingScope.SCHOOL -> R.string.ranking_title_action_bar_school
            })
        }
    }

    private inner class RankingPagerAdapter(activity: AppCompatActivity) : FragmentStatePagerAdapter(activity.supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val context: Context = activity
        /**
         * Read once when the adapter is built; when it is null the PREFECTURE page falls back to
         * the string resource title.
         */
        private val prefectureName = AccountManager.instance().schoolName(activity)

        override fun getCount(): Int {
            return if (rankingMode == RankingScope.USER) 3 else 2
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop and recreate all
            // fragments, which is how scope and registration changes reach pages already shown.
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when(getPageType(position)) {
                RankingCategory.CLASSMATE -> getString(R.string.ranking_title_page_classmate)
                RankingCategory.PREFECTURE -> prefectureName
                        ?: getString(R.string.ranking_title_page_prefecture)
                RankingCategory.WORLD -> getString(R.string.ranking_title_page_world)
            }
        }

        /**
         * In SCHOOL scope every page needs registration; in USER scope only position 2 (WORLD)
         * shows a ranking without it.
         */
        override fun getItem(position: Int): Fragment {
            // Without a registered school, school-dependent pages show the registration screen
            if (!schoolRegistered && (rankingMode == RankingScope.SCHOOL || (rankingMode == RankingScope.USER && (position == 0 || position == 1)))) {
                return SelectPrefectureFragment()
            } else {
                return RankingPagerFragment.newInstance(rankingMode, getPageType(position))
            }
        }

        /**
         * Positions past the named ones fall through to WORLD, e.g. USER position 2 and SCHOOL
         * position 1 both give WORLD.
         */
        private fun getPageType(position: Int): RankingCategory {
            return when (rankingMode) {
                RankingScope.USER -> {
                    when (position) {
                        0 -> RankingCategory.CLASSMATE
                        1 -> RankingCategory.PREFECTURE
                        else -> RankingCategory.WORLD
                    }
                }
                RankingScope.SCHOOL -> {
                    when (position) {
                        0 -> RankingCategory.PREFECTURE
                        else -> RankingCategory.WORLD
                    }
                }
            }
        }
    }

}
