/*
 * Lets the user keep a list of reminder times, add or edit them through a time-picker dialog,
 * delete them, and tick which ones are active. onCreateView loads the times and the ticked subset
 * from ReminderSettings into reminderTimes (kept sorted by time of day) and selectedTimes, and
 * refreshItems rebuilds the Groupie list after each change. Adds and removals are saved at once
 * outside the tutorial, while ticking an item and pausing the fragment save in every mode. After
 * any change, onStop or onDestroyView logs one analytics event with the stored labels and enabled
 * channels, then clears hasChanges.
 */
package link.mikan.mikanandroid.ui.onboarding

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentReminderTimeBinding
import app.notification.alarm.ReminderSettings
import analytics.NotificationEvents
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import ui.onboarding.items.ReminderItem
import ui.onboarding.items.SpacerItem
import ui.places.GridSpacingItemDecoration
import app.reminder2.NotificationChannelType
import link.prirovex.mikanandroid.ui.onboarding.OnboardingFragmentBase
import link.prirovex.mikanandroid.ui.onboarding.TimePickerDialog as TimePickerDialogFragment

class ReminderTimeFragment : OnboardingFragmentBase() {
    companion object {
        /**
         * The tutorial flag goes into the arguments so it survives fragment recreation; every
         * check reads it back with == true or != true, so missing arguments count as non-tutorial.
         */
        fun newInstance(isTutorial: Boolean): ReminderTimeFragment {
            return ReminderTimeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_TUTORIAL, isTutorial)
                }
            }
        }

        private const val KEY_IS_TUTORIAL = "KEY_IS_TUTORIAL"
    }

    private var _binding: FragmentReminderTimeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Set by add, remove and toggle, and cleared once the analytics event has been logged.
     */
    private var hasChanges = false
    /**
     * True when the latest change was an add or a tick; it alone picks the event type, even after
     * mixed changes.
     */
    private var lastAdded = false

    private var onDone: (() -> Unit)? = null

    private val reminderStore = ReminderSettings()
    private var reminderTimes = listOf<RemindTime>()
    private var selectedTimes = mutableSetOf<RemindTime>()

    /**
     * Orders by minutes since midnight, so 7:30 (450) sorts before 9:05 (545).
     */
    internal class ReminderTimeComparator : Comparator<RemindTime> {
        override fun compare(o1: RemindTime, o2: RemindTime): Int {
            return (o1.hour * 60 + o1.minute).compareTo(o2.hour * 60 + o2.minute)
        }
    }

    /**
     * Reads the stored list again rather than the in-memory one; first is the list of times in the
     * stored pair.
     */
    private fun getTimeLabels(): List<String> = reminderStore.getRemindTimes(requireContext()).first.map { it.timeText }

    private fun finishSelection() {
        // In the tutorial nothing is persisted until this point. Outside it, this path closes the
        // screen instead, because each change has already been saved as it happened.
        if (arguments?.getBoolean(KEY_IS_TUTORIAL) == true) {
            reminderStore.saveRemindTimes(requireContext(), reminderTimes, selectedTimes.toSet())
        } else {
            activity?.finish()
        }

        // Runs after saving or after closing the screen.
        onDone?.invoke()
    }


    private fun removeReminderTime(remindTime: RemindTime) {
        selectedTimes.remove(remindTime)
        // Matches on timeText, so every entry showing the same label is dropped.
        reminderTimes = reminderTimes.filterNot { it.timeText == remindTime.timeText }
        refreshItems()
        if (arguments?.getBoolean(KEY_IS_TUTORIAL) != true) {
            reminderStore.saveRemindTimes(requireContext(), reminderTimes, selectedTimes.toSet())
        }

        hasChanges = true
        lastAdded = false
    }

    private fun addReminderTime(remindTime: RemindTime) {
        selectedTimes.add(remindTime)
        // Any entry with the same timeText is replaced first, so picking an existing time adds no
        // duplicate; adding 12:30 to [07:00, 21:00] gives [07:00, 12:30, 21:00].
        reminderTimes = (reminderTimes.filterNot {
            it.timeText == remindTime.timeText
        } + listOf(remindTime)).sortedWith(ReminderTimeComparator())
        refreshItems()

        Toast.makeText(
            context,
            getString(R.string.msg_toast_reminder_time_selected),
            Toast.LENGTH_SHORT
        ).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
        if (arguments?.getBoolean(KEY_IS_TUTORIAL) != true) {
            reminderStore.saveRemindTimes(requireContext(), reminderTimes, selectedTimes.toSet())
        }

        hasChanges = true
        lastAdded = true
    }

    private fun syncNotificationChannels() {
        val labels = getTimeLabels()

        val preferences = AppPreferences.getInstance()

        // Disabled channels stay as null, so the list always has three positions; with only custom
        // times stored it is [null, null, custom id].
        val channelList = listOf(
            if (preferences.isNotificationSmartReminder(requireContext())) {
                NotificationChannelType.SMART_REMINDER_CHANNEL.id
            } else null,
            if (preferences.isNotificationVariousInfo(requireContext())) {
                NotificationChannelType.VARIOUS_INFO_CHANNEL.id
            } else null,
            if (labels.isNotEmpty()) {
                NotificationChannelType.CUSTOM_REMINDER_CHANNEL.id
            } else null
        )

        if (lastAdded) {
            NotificationEvents.logLocalReminderRegistered(labels, labels.size, channelList)
        } else {
            NotificationEvents.logLocalReminderRemoved(labels, labels.size, channelList)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>()
        // The last argument is 120 dp in pixels, for example 240 at density 2.0.
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                0,
                0,
                0,
                0,
                (resources.displayMetrics.density * 120).toInt()
            )
        )

        if (arguments?.getBoolean(KEY_IS_TUTORIAL) == true) {
            binding.tutorialView.visibility = View.VISIBLE
            binding.nextButton.text = getString(R.string.action_decision)
        } else {
            binding.tutorialView.visibility = View.GONE
            // With the next button hidden, only the done menu item reaches finishSelection outside
            // the tutorial.
            binding.nextButton.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        binding.addButton.setOnClickListener { onAddClicked(it) }
        (binding.recyclerView.adapter as GroupAdapter<*>).run {
            // The function reference fits Groupie's listener signature of item and view.
            setOnItemClickListener(::onItemClicked)
        }
        binding.nextButton.setOnClickListener { onNextClicked(it) }
    }

    private fun onAddClicked(view: View) {
        showTimePicker(null)
    }

    private fun onItemClicked(item: Item<*>, view: View) {
        if (item is ReminderItem) {
            showTimePicker(item.remindTime)
        }

        // Tapping the trailing spacer opens an empty picker, just as the add button does.
        if (item is SpacerItem) {
            showTimePicker(null)
        }
    }

    private fun onNextClicked(view: View) {
        finishSelection()
    }

    private fun showTimePicker(time: RemindTime?) {
        // A null time opens the picker for a new entry; otherwise it starts from the tapped one.
        val dialog = TimePickerDialogFragment.newInstance(time)
        // The dialog hands back results through these callbacks; saving goes through
        // addReminderTime.
        dialog.setOnSaveListener {
            addReminderTime(it)
        }
        dialog.setOnDeleteListener {
            removeReminderTime(it)
        }
        dialog.show(parentFragmentManager, "DatetimePickerDialog")
    }

    /**
     * Rebuilds every row from the current list and set, then appends a SpacerItem whose id is the
     * row count; GroupAdapter.update diffs against the old rows.
     */
    private fun refreshItems() {
        if (reminderTimes.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.listView.visibility = View.GONE
        } else {
            binding.listView.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        }

        (binding.recyclerView.adapter as GroupAdapter<*>).update(
            reminderTimes.map { remindTime ->
                ReminderItem(
                    remindTime,
                    selectedTimes.contains(remindTime)
                ).apply {
                    // The callback captures this item so a toggle can update it without a full
                    // rebuild.
                    onCheckedChange = { time: RemindTime, checked: Boolean ->
                        onItemToggled(this, time, checked)
                    }
                    if (arguments?.getBoolean(KEY_IS_TUTORIAL) != true) {
                        reminderStore.saveRemindTimes(
                            requireContext(),
                            reminderTimes,
                            selectedTimes.toSet()
                        )
                    }
                }
            }.plus(listOf(SpacerItem(reminderTimes.size.toLong())))
        )
    }

    private fun onItemToggled(item: ReminderItem, remindTime: RemindTime, checked: Boolean) {
        hasChanges = true
        // Only the set changes here; reminderTimes keeps the row either way.
        if (checked) selectedTimes.add(remindTime) else selectedTimes.remove(remindTime)
        lastAdded = checked

        // Updates the row in place, so the list is not rebuilt on each tick.
        item.isChecked = checked

        reminderStore.saveRemindTimes(
            requireContext(),
            reminderTimes,
            selectedTimes.toSet()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before setup, and setupRecyclerView must run before
        // setupListeners, which casts the adapter it installs.
        _binding = FragmentReminderTimeBinding.inflate(inflater, container, false)

        setupRecyclerView()
        setupListeners()

        // The stored pair is unpacked, and the set is copied into a mutable one so toggles can
        // change it.
        val (times, selectedTimes) = reminderStore.getRemindTimes(requireContext())
        this.reminderTimes = times
        this.selectedTimes = selectedTimes.toMutableSet()
        refreshItems()

        // Without this, the done menu item never reaches onOptionsItemSelected.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onDestroyView() {
        // Logs only if onStop has not already done so for these changes.
        if (hasChanges) {
            syncNotificationChannels()
            hasChanges = false
        }

        super.onDestroyView()
        onDone = null
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            finishSelection()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, in the tutorial too.
        reminderStore.saveRemindTimes(requireContext(), reminderTimes, selectedTimes.toSet())
    }

    override fun onStop() {
        super.onStop()

        // Clearing the flag here keeps onDestroyView from logging the same changes again.
        if (hasChanges) {
            syncNotificationChannels()
            hasChanges = false
        }
    }
}
