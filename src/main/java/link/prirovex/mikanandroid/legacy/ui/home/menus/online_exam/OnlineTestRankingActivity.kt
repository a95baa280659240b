/*
 * Shows the ranking for one online test. The test arrives in an intent extra and is stored in the
 * test field. A single-page pager then builds a RankingFragment from that field. Because the
 * adapter reads test lazily, the extra must be read before setupViewPager runs.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r_2

import databinding.ActivityOnlineTestRankingBinding

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test
import link.prirovex.mikanandroid.legacy.ui.ranking.RankingFragment

import util.SpeechPlayer

class OnlineTestRankingActivity : AppCompatActivity() {


    companion object {
        /**
         * Stores the test under "key_test" and afterResult under "key_after_result". Test must be
         * Serializable, since onCreate reads it back with getSerializableExtra.
         */
        fun createIntent(context: Context, test: Test, afterResult: Boolean): Intent {
            val intent = Intent(context, OnlineTestRankingActivity::class.java)
            intent.putExtra("key_test", test)
            intent.putExtra("key_after_result", afterResult)
            return intent
        }
    }

    private val disposables = bi.a_2()

    private lateinit var binding: ActivityOnlineTestRankingBinding
    private var test: Test? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnlineTestRankingBinding.inflate(layoutInflater)
        setContentView(binding.b())

        W(binding.toolbar)
        M()?.let {
            it.t(true)
            it.y(R.string.ranking_title_action_bar_online)
        }

        SpeechPlayer.getInstance().attach(this)

        // The cast throws if the extra is missing, so this activity must be started with an intent
        // from createIntent.
        test = intent.getSerializableExtra("key_test") as Test

        setupViewPager()
    }

    /**
     * Runs after test is set; the adapter's t dereferences test with !!.
     */
    private fun setupViewPager() {
        val adapter = RankingPagerAdapter(C())
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 1
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button closes the activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        disposables.d()
        super.onDestroy()
    }

    // Behavior flag 1: only the current fragment is resumed
    inner class RankingPagerAdapter(m: FragmentManager?) : r_2(m!!, 1) {
        /**
         * Every position builds a new RankingFragment for the same test.
         */
        override fun t(position: Int): Fragment = RankingFragment.newInstance(test!!)

        /**
         * Only one page, so the tab layout shows one tab.
         */
        override fun d(): Int = 1

        override fun f(position: Int): CharSequence = "ランキング"
    }
}
