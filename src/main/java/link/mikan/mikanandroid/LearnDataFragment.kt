/*
 * Shows the learner's statistics screen: a comment text, a bar chart of per-slot counts and four
 * stat panels, filled from three view models. Each view model is built lazily on first access, and
 * each opens the default Realm instance. All three are loaded in onCreate. The binding exists only
 * from onCreateView to onDestroyView, so every view access runs in onViewCreated (setupViews then
 * updateChart) or later, and onResume replays the chart animation each time the screen returns.
 */
package link.mikan.mikanandroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

import io.realm.Realm

import java.util.Calendar

import link.mikan.mikanandroid.databinding.FragmentLearnDataBinding
import link.mikan.mikanandroid.domain.model.UserManager
import link.mikan.mikanandroid.domain.model.source.LocalDataSource
import link.mikan.mikanandroid.domain.model.source.RealmDataSource
import link.mikan.mikanandroid.ui.pro.LearnDataViewModel
import link.mikan.mikanandroid.ui.pro.MyPageViewModel
import link.mikan.mikanandroid.ui.pro.StreakStatsViewModel

/**
 * 学習データとマイページの表示
 */
class LearnDataFragment : Fragment() {

    /**
     * Cleared in onDestroyView so the destroyed view hierarchy is not held while the fragment
     * itself lives on, for example on the back stack.
     */
    private var binding: FragmentLearnDataBinding? = null
    /**
     * Non-null access to binding; reading it before onCreateView or after onDestroyView throws
     * from the !! operator.
     */
    private val requireBinding: FragmentLearnDataBinding
        get() {
            return binding!!
        }

    /**
     * Passed to lazy as the initializer for learnDataViewModel, so it runs once, on first access
     * in onCreate, and captures the current time through Calendar.getInstance().
     */
    private object LearnDataViewModelFactory : () -> LearnDataViewModel {
        override fun invoke(): LearnDataViewModel {
            val realm = Realm.getDefaultInstance()
            return LearnDataViewModel(
                RealmDataSource(realm),
                UserManager.getInstance(),
                Calendar.getInstance()
            )
        }
    }

    /**
     * First accessed by load() in onCreate, when the fragment is already attached, so
     * requireContext() succeeds here.
     */
    private val myPageViewModel by lazy {
        MyPageViewModel(
            LocalDataSource(requireContext()),
            UserManager.getInstance(),
            RealmDataSource(Realm.getDefaultInstance())
        )
    }
    private val learnDataViewModel: LearnDataViewModel by lazy(LearnDataViewModelFactory)
    private val streakStatsViewModel by lazy {
        StreakStatsViewModel(
            RealmDataSource(Realm.getDefaultInstance()),
            LocalDataSource(requireContext())
        )
    }

    /**
     * グラフを更新
     */
    private fun updateChart() {
        // Each count becomes one bar whose x is its index, e.g. counts [3, 0, 5] give bars at x 0,
        // 1 and 2 with heights 3, 0 and 5; counts also drives the empty message below.
        val counts = learnDataViewModel.counts()
        val entries = counts.mapIndexed { index, count -> BarEntry(index.toFloat(), count.toFloat()) }
        val data = BarDataSet(entries, "data")

        val labels = learnDataViewModel.labels()

        // Returns without touching the chart when the fragment is not attached to a context.
        val context = context ?: return
        data.v0(ContextCompat.getColor(context, R.color.accent))
        data.x0(false)

        requireBinding.graphMypage.let { graph ->
            graph.setBarColors(learnDataViewModel.barColors(requireContext()), R.color.third, context)
            graph.setAxis(learnDataViewModel.minAxis(requireContext()), learnDataViewModel.maxAxis(requireContext()), labels)
            // Empty message stays visible unless the first count is present and non-zero
            requireBinding.graphMypageEmpty.visibility =
                if (counts.firstOrNull() != null && counts.firstOrNull() != 0) View.INVISIBLE else View.VISIBLE
            graph.data = BarData(data)
        }
    }

    private fun setupViews() {
        // Pads the root by the top system inset; returning the insets unconsumed lets child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { _, insets ->
            requireBinding.root.updatePadding(top = insets.systemWindowInsetTop)
            insets
        }
        requireBinding.textviewMypageComment.text = myPageViewModel.commentFor(requireContext())
        updateChart()
        // Only the max-streak panel can pass VISIBLE as its fourth argument, and only when
        // hasStreak() is true; the other three panels always pass INVISIBLE.
        requireBinding.maxStreakPanel.setPanel(
            getString(R.string.my_page_panel_max_streak),
            streakStatsViewModel.maxStreak(),
            getString(R.string.my_page_panel_unit_day),
            if (streakStatsViewModel.hasStreak()) View.VISIBLE else View.INVISIBLE
        )
        requireBinding.currentStreakPanel.setPanel(
            getString(R.string.my_page_panel_current_streak),
            streakStatsViewModel.currentStreak(),
            getString(R.string.my_page_panel_unit_day),
            View.INVISIBLE
        )
        requireBinding.totalWordsPanel.setPanel(
            getString(R.string.my_page_panel_total_words),
            streakStatsViewModel.totalWords(),
            getString(R.string.my_page_panel_unit_words),
            View.INVISIBLE
        )
        requireBinding.weeklyWordsPanel.setPanel(
            getString(R.string.my_page_panel_weekly_words),
            streakStatsViewModel.weeklyWords(),
            getString(R.string.my_page_panel_unit_words),
            View.INVISIBLE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view to container
        // itself.
        binding = FragmentLearnDataBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews reads requireBinding, so it depends on onCreateView having set binding first.
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These loads run in onCreate, before the views are filled in setupViews, so their
        // results are shown on this screen.
        learnDataViewModel.load()
        streakStatsViewModel.load()
        myPageViewModel.load()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, replaying a 1000 ms animation on both axes over whatever data
        // updateChart set.
        requireBinding.graphMypage.animateXY(1_000, 1_000)
    }


}
