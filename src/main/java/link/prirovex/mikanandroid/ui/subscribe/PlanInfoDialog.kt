package link.prirovex.mikanandroid.ui.subscribe

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import link.prirovex.mikanandroid.R

/** The plans' details that the older subscribe screen's plan info button shows (written from its call). */
class PlanInfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.subscribe_plan_info_title)
            .setMessage(R.string.subscribe_plan_info_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance(): PlanInfoDialog = PlanInfoDialog()
    }
}
