/*
 * Shows one page of a ranking list. Scope and category come from the fragment arguments, and the
 * list adapter's header holds a period picker and a scope picker. Data loads when the view is
 * created, when a picker selection is made and on swipe-to-refresh. Every load runs through
 * fetchAndSetData, which shows the progress bar, calls the service in the view lifecycle scope,
 * reports failures in an error dialog, passes results to an update function that refills the
 * adapter, and then hides both loading indicators. The adapter's user callback opens a report
 * dialog that can launch a prefilled form in a custom tab. View-bound fields are set in
 * onCreateView and nulled in onDestroyView.
 */
package link.mikan.mikanandroid.ui.ranking

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import databinding.FragmentRankingPagerBinding
import ui.places.DividerItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import dagger.hilt.android.AndroidEntryPoint
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.ranking.BottomDialogSpinner
import link.prirovex.mikanandroid.ui.ranking.RankingAdapter
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolRankingResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserRankingResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import app.util.DateUtils
import app.util.ErrorDialogReporter
import app.util.UrlLauncher

@AndroidEntryPoint
class RankingPagerFragment : Hilt_RankingPagerFragment() {

    /**
     * Built when the fragment is constructed, but its callback reads scopeSpinner and adapter only
     * when it runs, so it sees the pickers of the current view.
     */
    private val spinnerListener = createSpinnerListener()

    @Inject
    lateinit var prirovexV1Service: PrirovexV1Service

    /**
     * Both are read from arguments in onCreateView; while either is null, fetchAndSetRankingData
     * returns without loading.
     */
    private var rankingType: RankingActivity.RankingCategory?= null
    private var rankingMode: RankingActivity.RankingScope? = null

    private var adapter: RankingAdapter? = null
    private var periodSpinner: BottomDialogSpinner? = null
    private var scopeSpinner: BottomDialogSpinner? = null

    private var binding: FragmentRankingPagerBinding? = null
    /**
     * Throws IllegalArgumentException before onCreateView or after onDestroyView has cleared the
     * binding.
     */
    private fun requireBinding() = requireNotNull(binding)

    private var pagerState: RankingPagerState? = null

    private fun createSpinnerListener() =
        object : BottomDialogSpinner.OnItemSelectedListener {
            // Both pickers share this listener. Position 1 of the scope picker is the same choice
            // that fetchAndSetRankingData sends as scope 1. With a stored school id of 0, it shows
            // a toast and empties the list instead of loading.
            override fun onItemSelected(
                spinner: BottomDialogSpinner,
                position: Int
            ) {
                // The school scope can only be shown once a school has been registered
                val schoolNotSelected = spinner == scopeSpinner && position == 1 &&
                        AppPreferences.getInstance().getSchoolId(requireContext()) == 0
                if (schoolNotSelected) {
                    Toast.makeText(activity, R.string.school_not_registered, Toast.LENGTH_SHORT).show()
                    adapter?.clearRanking()
                } else {
                    fetchAndSetRankingData()
                }
            }
        }

    /**
     * Runs trigger in the view lifecycle scope and passes its result to update on the main flow.
     * The progress bar is shown before the coroutine starts.
     */
    private fun <T> fetchAndSetData(
        trigger: suspend () -> T,
        update: (T) -> Unit
    ) {
        requireBinding().progressBar.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                trigger()
            }.onFailure {
                // runCatching also catches cancellation, so it is rethrown here. That lets the
                // coroutine stop when the view is destroyed instead of showing an error dialog.
                if (it is CancellationException) throw it
                ErrorDialogReporter.showErrorDialog(requireActivity(), it)
            }.onSuccess {
                update(it)
            }
            // Runs after both success and failure, but not after cancellation is rethrown.
            requireBinding().progressBar.visibility = View.GONE
            requireBinding().swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Builds the request from the arguments and pickers. Example: mode other than SCHOOL, category
     * CLASSMATE, period position 2 and scope position 1 lead to getUserRanking("annual", 0, 0, 1,
     * 1). The service's order of arguments puts page before prefectureId.
     */
    private fun fetchAndSetRankingData() {
        val type = rankingType ?: return
        val mode = rankingMode ?: return
        // A null picker, or any position other than 1 or 2, falls back to daily.
        val period = when (periodSpinner?.selectedItemPosition) {
            1 -> "monthly"
            2 -> "annual"
            else -> "daily"
        }
        val isPrefecture = type == RankingActivity.RankingCategory.PREFECTURE
        when (mode) {
            RankingActivity.RankingScope.SCHOOL ->
                fetchAndSetSchoolRankingData(
                    period = period,
                    prefectureId = if (isPrefecture) 1 else 0
                )
            else ->
                fetchAndSetUserRankingData(
                    period = period,
                    prefectureId = if (isPrefecture) 1 else 0,
                    page = 0,
                    scope = if (scopeSpinner?.selectedItemPosition == 1) 1 else 0,
                    fromClassmate = if (type == RankingActivity.RankingCategory.CLASSMATE) 1 else 0
                )
        }
    }

    private fun fetchAndSetSchoolRankingData(
        period: String,
        prefectureId: Int
    ) {
        fetchAndSetData({
            prirovexV1Service.getSchoolRanking(
                period,
                prefectureId
            )
        }, ::updateSchoolRanking)
    }

    private fun updateSchoolRanking(ranking: SchoolRankingResponse) {
        // Null data keeps the current rows. updateUserRanking, by contrast, clears the list first.
        val schoolRanking = ranking.data ?: return
        adapter?.clearRanking()
        adapter?.addRanking(schoolRanking)
    }

    private fun fetchAndSetUserRankingData(
        period: String,
        prefectureId: Int,
        page: Int,
        scope: Int,
        fromClassmate: Int
    ) {
        fetchAndSetData({
            prirovexV1Service.getUserRanking(
                period,
                page,
                prefectureId,
                scope,
                fromClassmate
            )
        }, ::updateUserRanking)
    }

    private fun updateUserRanking(ranking: UserRankingResponse) {
        // Clears the list even when data is null, so a response without data leaves an empty list.
        adapter?.clearRanking()
        ranking.data?.let { adapter?.addRanking(it) }
    }

    companion object {
        /**
         * onCreateView reads the same "mode" and "type" keys back, so these keys must match.
         */
        fun newInstance(mode: RankingActivity.RankingScope,
                        type: RankingActivity.RankingCategory): RankingPagerFragment {
            return RankingPagerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("mode", mode)
                    putSerializable("type", type)
                }
            }
        }
    }

    private fun showUserDialog(user: UserRankingResponse.User) {
        MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.report_user_title)
            .setMessage("")
            .setPositiveButton(R.string.report_user_positive) { dialog, _ ->
                openSurveyForm(user, dialog)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismissDialog()
            }
            .show()
    }

    private fun DialogInterface.dismissDialog() {
        dismiss()
    }

    private fun openSurveyForm(user: UserRankingResponse.User, dialog: DialogInterface) {
        // The four %s slots are filled in order with user name, school label, uuid and account
        // email.
        val surveyBaseUrl = "https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=pp_url&entry.431757032=%s&entry.937417084=%s&entry.1246329363=%s&entry.1944369481=%s"
        // Empty when no user is signed in or the account has no email.
        val email = FirebaseAuth.getInstance().currentUser?.email.orEmpty()
        val userName = user.name.orEmpty()
        // Joins the school name and the graduation label with a space. With no school, the result
        // starts with a space.
        val schoolName = user.school?.name.orEmpty() + " " + DateUtils.getGraduationLabel(user.classYear)
        val uuid = user.uuid.orEmpty()
        // Each value goes through Uri.encode first, so spaces or & in names do not break the query
        // string.
        val url = String.format(
            surveyBaseUrl,
            Uri.encode(userName),
            Uri.encode(schoolName),
            Uri.encode(uuid),
            Uri.encode(email)
        )
        UrlLauncher(url).openInCustomTab(requireActivity())
    }

    private fun onRefresh() {
        fetchAndSetRankingData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerState = RankingPagerState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses a new inflater from the context and a null parent, not the supplied inflater and
        // container.
        val baseContext = LayoutInflater.from(requireContext())
        binding = FragmentRankingPagerBinding.inflate(baseContext, null, false)
        val view = requireBinding().root

        // A missing argument yields null, which turns every load into a no-op.
        rankingMode = arguments?.getSerializable("mode") as RankingActivity.RankingScope?
        rankingType = arguments?.getSerializable("type") as RankingActivity.RankingCategory?
        val originalContext = requireActivity()
        adapter = RankingAdapter(originalContext) { user ->
            showUserDialog(user)
        }

        val emptyView = LayoutInflater.from(originalContext)
            .inflate(R.layout.searcher_header, null)
        // The pickers are looked up inside this header after it is attached to the adapter.
        adapter?.setHeader(emptyView)

        periodSpinner = adapter?.getHeader()?.findViewById(R.id.period_spinner)
        scopeSpinner = adapter?.getHeader()?.findViewById(R.id.scope_spinner)
        periodSpinner?.setOnItemSelectedListener(spinnerListener)
        scopeSpinner?.setOnItemSelectedListener(spinnerListener)
        // INVISIBLE hides the scope picker but keeps its space. School requests never read its
        // position.
        if (rankingMode == RankingActivity.RankingScope.SCHOOL) {
            scopeSpinner?.visibility = View.INVISIBLE
        }

        requireBinding().recyclerView.adapter = adapter
        requireBinding().recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))
        requireBinding().swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        requireBinding().swipeRefresh.setOnRefreshListener {
            onRefresh()
        }
        fetchAndSetRankingData()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing these lets the old view hierarchy be freed. A later listener call then finds
        // adapter null and skips clearRanking.
        binding = null
        adapter = null
        periodSpinner = null
        scopeSpinner = null
    }
}
