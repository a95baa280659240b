package ui.onboarding.items

import android.view.View
import android.widget.CompoundButton
import app.databinding.SwitchRowBinding
import ba.h_2
import ca.a_2
import link.prirovex.mikanandroid.LayoutResources
import link.prirovex.mikanandroid.ui.onboarding.RemindTime

data class ReminderItem(
    val remindTime: RemindTime,
    var isChecked: Boolean
) : a_2<SwitchRowBinding>() {

    /**
     * Reports the row's remindTime with the new checked value; while it is null, toggles are
     * dropped.
     */
    var onCheckedChange: ((RemindTime, Boolean) -> Unit)? = null

    private fun onSwitchCheckedChanged(button: CompoundButton, checked: Boolean) {
        onCheckedChange?.invoke(remindTime, checked)
    }

    override fun x(view: View): SwitchRowBinding {
        return SwitchRowBinding.bind(view)
    }

    override fun i(): Int {
        return LayoutResources.switch_row
    }

    override fun p(other: h_2<*>): Boolean {
        // Rows count as the same item when their remindTime matches, whatever isChecked holds.
        return  (other is ReminderItem) && remindTime == other.remindTime
    }

    override fun t(viewBinding: SwitchRowBinding, i: Int) {
        viewBinding.titleText.setText(remindTime.getTimeText())
        viewBinding.switchToggle.setChecked(isChecked)
        // The listener is set after setChecked, so restoring the saved state does not report a
        // change.
        viewBinding.switchToggle.setOnCheckedChangeListener { button, checked ->
            onSwitchCheckedChanged(button, checked)
        }
    }
}
