/*
 * Shows a reminder time as a list row with a switch, and reports the user's toggles to the
 * onCheckedChange callback along with that row's time. The callback is set after the item is built
 * and is not a constructor property.
 */
package ui.onboarding.items

import android.view.View
import android.widget.CompoundButton
import app.databinding.SwitchRowBinding
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import link.prirovex.mikanandroid.LayoutResources
import link.mikan.mikanandroid.ui.onboarding.RemindTime

data class ReminderItem(
    val remindTime: RemindTime,
    var isChecked: Boolean
) : BindableItem<SwitchRowBinding>() {

    /**
     * Stays null until set, and toggles are ignored while it is null; the switch handler does not
     * write back to isChecked.
     */
    var onCheckedChange: ((RemindTime, Boolean) -> Unit)? = null

    private fun onSwitchCheckedChanged(button: CompoundButton, checked: Boolean) {
        onCheckedChange?.invoke(remindTime, checked)
    }

    override fun initializeViewBinding(view: View): SwitchRowBinding {
        return SwitchRowBinding.bind(view)
    }

    override fun getLayout(): Int {
        return LayoutResources.switch_row
    }

    /**
     * Rows count as the same item when their remindTime matches, whatever their checked state.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        return  (other is ReminderItem) && remindTime == other.remindTime
    }

    override fun bind(viewBinding: SwitchRowBinding, i: Int) {
        viewBinding.titleText.setText(remindTime.timeText)
        // Removing the listener before setChecked stops the programmatic check on a reused view
        // from firing onCheckedChange as if the user had toggled it.
        viewBinding.switchToggle.setOnCheckedChangeListener(null)
        viewBinding.switchToggle.setChecked(isChecked)
        viewBinding.switchToggle.setOnCheckedChangeListener { button, checked ->
            onSwitchCheckedChanged(button, checked)
        }
    }
}
