/*
 * Shows a dialog that offers to post the study progress made since the last post to an outside
 * service. onCreateDialog inflates the form and subscribes to the view model's record. Each record
 * that arrives goes through handleRecordState. That method either shows a toast and closes the
 * dialog when there is nothing to post, or fills the form with the word and time differences
 * against the last posted data stored in AppPreferences. The save path hands those differences and
 * the edited comment to DalsaRexUtils.postStudyRecord and then closes the dialog. The binding
 * exists only from onCreateDialog until onDestroyView.
 */
package app.dalsarex

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.databinding.RelativeFormBinding
import app.dalsarex.PostRecordToDalsaRexViewModel.PostDalsaRexRecord
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.utils.DalsaRexUtils
import java.util.concurrent.TimeUnit

/**
 * 現在の記録をStudyPlusへ投稿するためのダイアログ.
 */
class PostRecordToDalsaRexDialogFragment : BaseDialogFragment() {

    companion object

    private val viewModel by viewModels<PostRecordToDalsaRexViewModel>()
    private var binding: RelativeFormBinding? = null
    /**
     * The !! makes this throw a NullPointerException if it is read before onCreateDialog or after
     * onDestroyView.
     */
    private val getBinding get() = binding!!

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "PostRecordToDalsaRexDialogFragment")
    }

    /**
     * ダイアログの幅を画面幅の90%にする
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes
        val dm = resources.displayMetrics
        val widthPx = dm.widthPixels
        // A screen 1080 px wide gives a dialog 972 px wide.
        params?.width = (widthPx * 0.9).toInt()
        dialog?.window?.attributes = params
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        binding = RelativeFormBinding.inflate(LayoutInflater.from(context), null, false)
        // The fragment is the lifecycle owner here, so the form is filled only when the view model
        // publishes its record.
        viewModel.record.observe(this) { handleRecordState(it) }
        return Dialog(requireActivity()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(getBinding.root)
        }
    }

    private fun handleRecordState(record: PostDalsaRexRecord) {
        val context = requireContext()
        val currentTotalNumberOfWords = record.todayTotalNumberOfWords
        val currentTotalStudiedTime = record.todayTotalStudiedTime
        // When no words were studied today, the dialog closes before any stored post data is read.
        if (currentTotalNumberOfWords == 0) {
            Toast.makeText(context, getString(R.string.there_is_no_studying_record_to_post), Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }
        if (!DalsaRexUtils.hasRecordToPost(context, currentTotalNumberOfWords, currentTotalStudiedTime)) {
            Toast.makeText(context, getString(R.string.there_is_no_studying_record_to_post), Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }
        val appPreference = AppPreferences.getInstance()
        val latestPostedOtherServiceData = appPreference.getLatestPostedOtherServiceData(context)
        // Both differences are taken against the last posted snapshot; with no snapshot, the full
        // daily totals are used. For example, 120 words now and 80 already posted gives 40.
        val diffNumber = if (latestPostedOtherServiceData != null) {
            currentTotalNumberOfWords - latestPostedOtherServiceData.todayTotalNumberOfWords
        } else {
            currentTotalNumberOfWords
        }
        val diffTime = if (latestPostedOtherServiceData != null) (currentTotalStudiedTime - latestPostedOtherServiceData.todayTotalStudiedTime) else currentTotalStudiedTime
        // diffTime is in milliseconds. For example, 125000 ms gives 125 seconds and 2 minutes,
        // which the message shows as 2 minutes and 5 seconds through diffSecond % 60.
        val diffSecond = TimeUnit.MILLISECONDS.toSeconds(diffTime)
        val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffTime)
        getBinding.run {
            root.visibility = View.VISIBLE
            inputField.setText(String.format(getString(R.string.study_plus_comment_format), record.todayTotalStudyStreak))
            messageView.text = String.format(getString(R.string.msg_feeds_post_to_outer_service_confirm), diffMinutes, diffSecond % 60)
            hintView.text = String.format(getString(R.string.title_feeds_post_to_outer_service_confirm), diffNumber)
            negativeButton.setOnClickListener { onSaveClicked(diffNumber, diffSecond, record, this, diffTime, it) }
            positiveButton.setOnClickListener { onCancelClicked(it) }
        }
    }

    private fun onSaveClicked(diffNumber: Int, diffSecond: Long, record: PostDalsaRexRecord, bnd: RelativeFormBinding, diffTime: Long, view: View) {
        // The comment text is read at click time, so any edits the user made to the prefilled
        // streak text are posted.
        DalsaRexUtils.postStudyRecord(requireActivity(), diffNumber, diffSecond.toInt(), record.todayTotalStudyStreak, bnd.inputField.text.toString(), diffTime)
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the view be released.
        binding = null
    }
}
