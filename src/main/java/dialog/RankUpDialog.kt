package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import link.prirovex.mikanandroid.R

/** Tells the learner the rank-up test is passed (written from the Realm-era rank-up result, which shows it). */
class RankUpDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rank_up_legacy_dialog_title)
            .setMessage(R.string.rank_up_legacy_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        @JvmStatic
        fun getInstance(): RankUpDialog = RankUpDialog()
    }
}
