/*
 * Shows a bottom sheet asking the user to rate the app, and runs the Play in-app review flow from
 * it. The action button requests ReviewInfo and, only on success, launches the review flow,
 * dismissing once that launch completes; a failed request shows a toast and keeps the sheet open.
 * The subtitle view works as the close control and dismisses at once. Both buttons log an
 * analytics event and have the view model mark the review as shown.
 */
package onboarding.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import analytics.ReviewEvents
import app.databinding.MaterialButtonCardBinding
import dagger.hilt.android.AndroidEntryPoint
import app.resources.R
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultActivity

@AndroidEntryPoint
class ReviewDialogFragment : Hilt_ReviewDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MaterialButtonCardBinding? = null

    private val viewModel: ReviewViewModel by viewModels()

    /**
     * Throws if called outside that window, so listeners must be set only after the view exists.
     */
    private fun getBinding() = binding!!

    companion object {
        fun newInstance() = ReviewDialogFragment()
    }

    // Opens the bottom sheet fully as soon as the dialog is shown.
    private fun expandBottomSheet(di: DialogInterface) {
        // onCreateDialog always builds a BottomSheetDialog, so this cast succeeds there; a missing
        // sheet view just skips expanding.
        val dialog = (di as? BottomSheetDialog) ?: return
        val bottomSheet = dialog.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupListeners() {
        // The request impression is logged only when the host is RankUpTestResultActivity.
        if (requireActivity() is RankUpTestResultActivity) {
            ReviewEvents.logReviewRequestImpression("unlock_chapter")
        }
        getBinding().actionButton.setOnClickListener(::onRequestReviewClicked)
        getBinding().subtitleView.setOnClickListener(::onCloseClicked)
    }

    private fun onRequestReviewClicked(view: View) {
        ReviewEvents.logReviewAccepted()
        val reviewManager = ReviewManagerFactory.create(requireContext())
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewFlowCompleted(reviewManager, task) }
        // Marks the review shown right away, whether or not the review flow later succeeds.
        viewModel.requestReview(requireContext())
    }

    private fun onReviewFlowCompleted(reviewManager: ReviewManager, task: Task<ReviewInfo>) {
        // The request completes asynchronously; if the fragment was removed by then,
        // requireContext and requireActivity would throw.
        if (!isAdded) return
        if (!task.isSuccessful) {
            Toast.makeText(requireContext(), getString(R.string.base_action_rate_on_gp_failure), Toast.LENGTH_SHORT).show()
            return
        }
        val reviewInfo = task.result
        val launchFlow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
        launchFlow.addOnCompleteListener { task -> onReviewLaunchCompleted(task) }
    }

    private fun onReviewLaunchCompleted(task: Task<Void>) {
        // Dismisses whatever the launch task's outcome.
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        ReviewEvents.logReviewRejected()
        viewModel.requestReview(requireContext())
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), R.style.ReviewBottomSheetDialogTheme).apply {
        setOnShowListener { di -> expandBottomSheet(di) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MaterialButtonCardBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no views after its view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }
}
