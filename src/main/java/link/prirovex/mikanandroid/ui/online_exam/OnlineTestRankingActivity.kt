/*
 * Shows the ranking for one online test, passed in through the intent built by createIntent.
 * onCreate inflates the layout, sets up the toolbar with an up button, reads the test and only
 * then builds the pager. The pager has one page, a RankingFragment for that test, and its title is
 * mirrored into the tab layout.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import databinding.ActivityOnlineTestRankingBinding
import disposables.DisposableBag
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import link.prirovex.mikanandroid.ui.ranking.RankingFragment
import util.ActivityRegistry

class OnlineTestRankingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOnlineTestRankingBinding
    private var test: Test? = null
    private val disposables = DisposableBag()

    // 1 = 表示中のFragmentのみresumeする
    inner class RankingPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // test is non-null here only because onCreate assigns it before setupViewPager attaches
        // this adapter.
        override fun getItem(i: Int): Fragment {
            return RankingFragment.newInstance(test!!)
        }

        override fun getCount(): Int {
            return 1
        }

        // The single page has a fixed title.
        override fun getPageTitle(position: Int): CharSequence? {
            return "ランキング"
        }
    }

    private fun setupViewPager() {
        val adapter = RankingPagerAdapter(supportFragmentManager)
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 1
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnlineTestRankingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.let { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setTitle(R.string.ranking_title_action_bar_online)
        }
        ActivityRegistry.getInstance().register(this)

        // Uses the same key that createIntent writes; a missing extra makes the cast to the
        // non-null Test type throw.
        test = intent.getSerializableExtra(KEY_TEST) as Test

        setupViewPager()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The up button finishes the activity and reports the item as handled; any other item goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        private const val KEY_TEST = "key_test"
        private const val KEY_AFTER_TEST = "key_after_result"

        /**
         * Builds the intent that onCreate reads; the test must be Serializable for putExtra to
         * accept it.
         */
        fun createIntent(context: Context, test: Test, afterTest: Boolean): Intent {
            return Intent(context, OnlineTestRankingActivity::class.java).apply {
                putExtra(KEY_TEST, test)
                putExtra(KEY_AFTER_TEST, afterTest)
            }
        }
    }
}
