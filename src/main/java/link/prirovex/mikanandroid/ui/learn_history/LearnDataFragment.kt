/*
 * Shows the learning-history screen: a header comment, four stat panels and a weekly bar chart,
 * each filled from a view-model LiveData observed with the view lifecycle owner. The view model is
 * also added as a lifecycle observer, so it gets this fragment's lifecycle events. onCreateView
 * stores a start time, and the first weekly-count emission sends a view-ready log with that time.
 * The binding exists only between onCreateView and onDestroyView.
 */
package link.prirovex.mikanandroid.ui.learn_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import databinding.FragmentLearnDataBinding
import link.prirovex.mikanandroid.R
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

class LearnDataFragment : BaseLearnDataFragment() {

    private var _binding: FragmentLearnDataBinding? = null
    /**
     * This throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: LearnDataFragmentViewModel by viewModels()

    /**
     * This stays -1 until onCreateView runs.
     */
    private var startTimeMillis = -1L
    /**
     * This is also cleared in onDestroyView, so a recreated view for the same fragment instance
     * never logs again.
     */
    private var needsStartLog = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The time is taken again on each view creation, but only the first one can reach the log.
        startTimeMillis = System.currentTimeMillis()
        _binding = FragmentLearnDataBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        needsStartLog = false
    }

    override fun onResume() {
        super.onResume()
        // The animation replays on every resume, with a one-second delay and one-second duration.
        binding.barChart.animate(
                animDuration = 1000,
                animStartDelay = 1000
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()
    }

    /**
     * Each element becomes one bar whose x is its index. For example, [3, 0, 5] gives bars at x 0,
     * 1 and 2 with heights 3, 0 and 5.
     */
    private fun updateBarChart(data: IntArray) {
        val entries = ArrayList<BarEntry>()
        for (i in data.indices) {
            entries.add(BarEntry(i.toFloat(), data[i].toFloat()))
        }
        val weeklyLabels = viewModel.getWeekLabels()
        // If the fragment is detached, the method returns before touching the chart, and the built
        // entries are dropped.
        val context = context ?: return
        val dataSetColor = ContextCompat.getColor(context, R.color.accent)
        val dataSet = BarDataSet(entries, "data").apply {
            color = dataSetColor
            setDrawValues(false)
        }

        binding.barChart.apply {
            setGridStep(viewModel.getChartStep(requireContext()), R.color.third, context)
            val range = viewModel.getChartMaxValue(requireContext())
            setAxisRange(range, viewModel.getChartScale(requireContext()), weeklyLabels)
            // The empty label is shown when the latest day has no studied words
            val numberPressed = data.lastOrNull()
            // An empty array also shows the label, because lastOrNull returns null.
            binding.chartEmptyText.visibility =
                    if (numberPressed == null || numberPressed == 0) View.VISIBLE else View.INVISIBLE
            val barData = BarData(dataSet)
            setData(barData)
        }
    }

    private fun observeViewModel() {
        // The top system inset becomes top padding while the other padding is kept. The insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            binding.root.setPadding(
                    binding.root.paddingLeft,
                    windowInsets.systemWindowInsetTop,
                    binding.root.paddingRight,
                    binding.root.paddingBottom
            )
            windowInsets
        }

        // ヘッダー
        viewModel.comment.observe(viewLifecycleOwner) {
            binding.titleText.text = it
        }

        // パネル
        viewModel.longestStreakWithMaxFlag.observe(viewLifecycleOwner) { (streak, isMax) ->
            binding.maxStreakPanel.setData(
                    getString(R.string.my_page_panel_max_streak),
                    streak,
                    getString(R.string.my_page_panel_unit_day),
                    if (isMax) View.VISIBLE else View.INVISIBLE
            )
        }

        viewModel.currentStudyStreak.observe(viewLifecycleOwner) {
            binding.currentStreakPanel.setData(
                    getString(R.string.my_page_panel_current_streak),
                    it,
                    getString(R.string.my_page_panel_unit_day),
                    View.INVISIBLE)
        }

        viewModel.totalStudiedWordCount.observe(viewLifecycleOwner) {
            binding.totalWordsPanel.setData(
                    getString(R.string.my_page_panel_total_words),
                    it,
                    getString(R.string.my_page_panel_unit_words),
                    View.INVISIBLE)
        }

        viewModel.numberOfWordsForWeek.observe(viewLifecycleOwner) {
            // The view-ready log is sent only once, when the first weekly count arrives
            if (needsStartLog) {
                viewModel.sendViewReadyLog(startTimeMillis)
                needsStartLog = false
            }
            binding.weeklyWordsPanel.setData(
                    getString(R.string.my_page_panel_weekly_words),
                    it,
                    getString(R.string.my_page_panel_unit_words),
                    View.INVISIBLE)
        }

        // グラフ
        viewModel.weeklyStudiedWordCount.observe(viewLifecycleOwner) {
            // The chart is rebuilt on every emission.
            updateBarChart(it)
        }
    }
}
