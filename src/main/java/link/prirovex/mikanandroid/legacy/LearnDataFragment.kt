/*
 * Shows learning statistics: a summary line, a daily bar chart, and four streak and word-count
 * panels, each filled from a provider built lazily over its own default Realm instance.
 * onViewCreated fills every view once through bindPanels. onResume sends one screen log timed from
 * onCreate and calls barChart.f on every resume. onDestroy closes the providers, and the binding
 * exists only between onCreateView and onDestroyView.
 */
package link.prirovex.mikanandroid.legacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope

import databinding.FragmentLearnDataBinding

import io.realm.Realm

import java.util.Calendar

import stats.CalendarStatsProvider
import stats.StatsProvider
import stats.StreakStatsProvider

import link.prirovex.mikanandroid.R

import account.AccountManager

import repository.ContextRepository
import repository.RealmRepository

import logging.LogRepository

class LearnDataFragment : BaseLearnDataFragment() {

    /**
     * Must be assigned before the screen-log block in onResume runs, since that block reads it.
     */
    lateinit var logRepository: LogRepository

    /**
     * Becomes false at the first resume or the first view destruction and never turns true again
     * for this instance, so a recreated view does not log again.
     */
    private var shouldSync = true

    companion object

    /**
     * Each of the three providers gets its own Realm.getDefaultInstance(), and none is created
     * until it is first read.
     */
    private val statsProvider: StatsProvider by lazy {
        StatsProvider(ContextRepository(requireContext()), AccountManager.getInstance(), RealmRepository(Realm.getDefaultInstance()))
    }

    private val streakStatsProvider: StreakStatsProvider by lazy {
        StreakStatsProvider(RealmRepository(Realm.getDefaultInstance()), ContextRepository(requireContext()))
    }

    private val calendarStatsProvider: CalendarStatsProvider by lazy {
        CalendarStatsProvider(RealmRepository(Realm.getDefaultInstance()), AccountManager.getInstance(), Calendar.getInstance())
    }

    private var bindingValue: FragmentLearnDataBinding? = null
    private val binding: FragmentLearnDataBinding
        get() = bindingValue!!

    private var startTime: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the logged time starts at fragment creation.
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bindingValue = FragmentLearnDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading each lazy property creates its provider if it was never used, so all three reach
        // close here.
        calendarStatsProvider.close()
        streakStatsProvider.close()
        statsProvider.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be released while the fragment itself
        // stays alive.
        bindingValue = null
        shouldSync = false
    }

    override fun onResume() {
        super.onResume()

        if (shouldSync) {
            // The flag is cleared before the send starts, so a later resume does not start
            // another send.
            shouldSync = false
            lifecycleScope.f {
                logRepository.sendScreenLog(startTime, "learn_data")
            }
        }
        binding.barChart.f(1000, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindPanels()
    }

    private fun bindPanels() {
        // The listener reads binding, so it relies on the view still existing whenever insets are
        // applied.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
        binding.summaryText.text = statsProvider.getSummary(requireContext())
        bindChart()
        // Only this panel's visibility argument depends on data, VISIBLE when isMaxStreakRecord is
        // true and INVISIBLE otherwise; the other three panels always pass INVISIBLE.
        binding.maxStreakPanel.setValues(getString(R.string.my_page_panel_max_streak), streakStatsProvider.getMaxStreak(), getString(R.string.my_page_panel_unit_day), if (streakStatsProvider.isMaxStreakRecord()) View.VISIBLE else View.INVISIBLE)
        binding.currentStreakPanel.setValues(getString(R.string.my_page_panel_current_streak), streakStatsProvider.getCurrentStreak(), getString(R.string.my_page_panel_unit_day), View.INVISIBLE)
        binding.totalWordsPanel.setValues(getString(R.string.my_page_panel_total_words), streakStatsProvider.getTotalWords(), getString(R.string.my_page_panel_unit_words), View.INVISIBLE)
        binding.weeklyWordsPanel.setValues(getString(R.string.my_page_panel_weekly_words), streakStatsProvider.getWeeklyWords(), getString(R.string.my_page_panel_unit_words), View.INVISIBLE)
    }

    private fun applyWindowInsets(@Suppress("UNUSED_PARAMETER") v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        binding.root.updatePadding(top = insets.i())
        // Returns the insets as received rather than a consumed copy.
        return insets
    }

    private fun bindChart() {
        val values: MutableList<r5.c_2> = mutableListOf()
        val rects = calendarStatsProvider.getDailyCounts()
        // Each day's count becomes one entry with its position as x: counts [3, 0, 5] give (0, 3),
        // (1, 0) and (2, 5).
        for ((index, rect) in rects.withIndex()) {
            values.add(r5.c_2(index.toFloat(), rect.toFloat()))
        }
        val barDataSet = r5.b_2(values, "data")
        val days = calendarStatsProvider.getDayLabels()

        // When the fragment is detached, context is null and none of the chart colour, target
        // line, axes, no-data text or data is set.
        context?.let {
            barDataSet.v0(z1.a_2.d(it, R.color.accent))
            barDataSet.x0(false)
            binding.barChart.setTargetLine(calendarStatsProvider.getTargetValue(requireContext()), R.color.third, it)
            binding.barChart.configureAxes(calendarStatsProvider.getAxisMax(requireContext()), calendarStatsProvider.getAxisInterval(requireContext()), days)
            // Only the first count decides: an empty list or [0, 4] shows the no-data text, while
            // [2, 0] hides it.
            binding.noDataText.visibility = if (rects.firstOrNull() == 0 || rects.firstOrNull() == null) View.VISIBLE else View.INVISIBLE
            // The data is set last, after the colour, target line and axes are configured.
            binding.barChart.setData(r5.a_2(barDataSet))
        }
    }
}
