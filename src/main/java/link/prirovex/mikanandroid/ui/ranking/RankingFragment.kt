/*
 * Shows the ranking of one online test. newInstance stores the test in the arguments, and
 * onCreateView reads it back, requests that test's rankings from the server and returns a plain
 * RecyclerView bound to a RankingAdapter. The adapter receives the rows on the main thread once
 * the request succeeds. The subscription is kept in a DisposableBag that is disposed in onDestroy,
 * so a response arriving after that is never delivered.
 */
package link.prirovex.mikanandroid.ui.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import disposables.DisposableBag
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers
import util.ErrorLogger

/**
 * One online test's ranking, the page of the online test ranking (written from its call): the
 * examinees by rank from the server, in the ranking rows of [RankingAdapter].
 */
class RankingFragment : Fragment() {
    private val disposables = DisposableBag()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = RankingAdapter(requireContext()) {}
        // requireArguments throws if the fragment was created without newInstance, and the cast
        // expects the Test stored under KEY_TEST.
        val test = requireArguments().getSerializable(KEY_TEST) as Test
        disposables.add(PrirovexV1ServiceCreator.getService(requireContext()).getOnlineTestRankings(test.id)
            .subscribeOn(WorkerSchedulers.background())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe({ adapter.addRanking(it?.userDataList.orEmpty()) }, { ErrorLogger.log(it) }))
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    override fun onDestroy() {
        // Disposing first cancels a request that is still pending before the fragment goes away.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val KEY_TEST = "test"

        fun newInstance(test: Test): RankingFragment = RankingFragment().apply {
            // The test travels as a Serializable in the arguments, so it is still there when the
            // system recreates the fragment.
            arguments = Bundle().apply { putSerializable(KEY_TEST, test) }
        }
    }
}
