package link.mikan.mikanandroid.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import link.mikan.mikanandroid.R

/**
 * ランキング画面. Written from its glue (Hilt_RankingActivity, RankingActivity_ViewBinding's tabs, pager and
 * toolbar) and its callers (MyPageFragment's time ranking entry, RankingPagerFragment's scope and category):
 * the pages of the current scope in a tabbed pager, the menu switching between user and school scope, as the
 * other version of this screen (legacy ui/ranking/RankingActivity) does.
 */
class RankingActivity : Hilt_RankingActivity() {

    enum class RankingScope { USER, SCHOOL }

    enum class RankingCategory { CLASSMATE, PREFECTURE, WORLD }

    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var toolbar: Toolbar

    private var rankingScope = RankingScope.USER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.pager)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateTitle()
        viewPager.adapter = RankingPagerAdapter()
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.menu_ranking, Menu.NONE, R.string.ranking_menu_school)
            .setCheckable(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_ranking -> {
                item.isChecked = !item.isChecked
                rankingScope = if (item.isChecked) RankingScope.SCHOOL else RankingScope.USER
                updateTitle()
                viewPager.adapter?.notifyDataSetChanged()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun updateTitle() {
        supportActionBar?.setTitle(
            if (rankingScope == RankingScope.USER) R.string.ranking_title_action_bar_user else R.string.ranking_title_action_bar_school
        )
    }

    /** The user scope has classmate, prefecture and world pages; the school scope prefecture and world. */
    private fun categories(): List<RankingCategory> =
        if (rankingScope == RankingScope.USER) RankingCategory.values().toList()
        else listOf(RankingCategory.PREFECTURE, RankingCategory.WORLD)

    private inner class RankingPagerAdapter : FragmentStatePagerAdapter(
        supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int = categories().size

        // A scope change puts other pages at the same positions, so every page is made again.
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

        override fun getItem(position: Int): Fragment =
            RankingPagerFragment.newInstance(rankingScope, categories()[position])

        override fun getPageTitle(position: Int): CharSequence = getString(
            when (categories()[position]) {
                RankingCategory.CLASSMATE -> R.string.ranking_title_page_classmate
                RankingCategory.PREFECTURE -> R.string.ranking_title_page_prefecture
                RankingCategory.WORLD -> R.string.ranking_title_page_world
            }
        )
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, RankingActivity::class.java)
    }
}
