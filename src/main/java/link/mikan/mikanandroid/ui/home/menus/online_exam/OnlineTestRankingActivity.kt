/*
 * Shows the ranking for one online test on a tabbed pager. The caller builds the launch intent
 * with newIntent, and onCreate reads the test back from it before building the pager. The pager's
 * only page is a RankingFragment for that test. The activity stays registered with the shared
 * EventBus from onCreate until onDestroy, and the home button finishes it.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.p
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.api.v1.model.Test
import link.mikan.mikanandroid.databinding.ActivityRankingBinding
import link.mikan.mikanandroid.ui.ranking.RankingFragment
import link.mikan.mikanandroid.utils.EventBus

class OnlineTestRankingActivity : AppCompatActivity() {
    private val disposables = i.b.w.a()

    private lateinit var test: Test
    private lateinit var binding: ActivityRankingBinding

    companion object {
        /**
         * The test is stored under "key_test", the same key onCreate reads with
         * getSerializableExtra, so Test has to be Serializable for that cast to succeed.
         */
        fun newIntent(context: Context, test: Test, afterResult: Boolean): Intent
                = Intent(context, OnlineTestRankingActivity::class.java).apply {
            putExtra("key_test", test)
            putExtra("key_after_result", afterResult)
        }
    }


    /**
     * Must run after the test field is assigned, because the adapter's getItem reads it.
     */
    private fun initPager() {
        val adapter = RankingPagerAdapter(supportFragmentManager)
        binding.pager.offscreenPageLimit = 1
        binding.pager.adapter = adapter
        binding.pager.currentItem = 1

        // Tab labels come from the adapter's getPageTitle, so there is a single tab reading the
        // fixed ranking label.
        binding.tabs.setupWithViewPager(binding.pager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRankingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            t(true)
            y(R.string.ranking_title_action_bar_online)
        }
        EventBus.instance.register(this)

        // Assigned before initPager because the pager adapter reads this lateinit field, and
        // reading it unassigned would throw.
        test = intent.getSerializableExtra("key_test") as Test
        initPager()
    }

    override fun onDestroy() {
        disposables.d()
        // Pairs with the register call in onCreate so the bus drops this activity when it is
        // destroyed.
        EventBus.instance.unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when(item.itemId) {
                android.R.id.home -> { finish(); true }
                else -> super.onOptionsItemSelected(item)
            }

    inner class RankingPagerAdapter(fm: FragmentManager)
        : p(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Every position gets a fragment for the same test, so the page index never changes what
         * is shown.
         */
        override fun getItem(i: Int) = RankingFragment.newInstance(
                this@OnlineTestRankingActivity.test)

        override fun getCount() = 1

        override fun getPageTitle(position: Int): CharSequence {
            return "ランキング"
        }
    }
}
