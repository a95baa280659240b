/*
 * Holds the state for the push-notification settings screen and reacts to lifecycle events. The
 * initial toggles are read from AppPreferences, and onResume refreshes the custom reminder summary
 * and count from ReminderSettings. setChannelEnabled saves the smart-reminder and various-info
 * toggles and marks whether a reminder was added or removed. onStop and onDestroy call
 * applyUpdates, which logs the marked change and then clears its flag. The instance must be added
 * as a lifecycle observer for these callbacks to run.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification

import android.content.Context
import analytics.NotificationEvents
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.notification.alarm.ReminderSettings
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import app.reminder2.NotificationChannelType

class PushNotificationManagerViewModel(
    private val context: Context,
    private val userManager: AppPreferences
) : ViewModel(), DefaultLifecycleObserver {

    private val reminderStore: ReminderSettings = ReminderSettings()
    /**
     * Preferences are read once, at construction; customRemindText stays "" until the first
     * onResume.
     */
    private val uiState = mutableStateOf(
        PushNotificationUiState(
            isSmartReminderEnable = userManager.isNotificationSmartReminder(context),
            isVariousInfoEnable = userManager.isNotificationVariousInfo(context),
        )
    )

    // 登録されている通知時間の件数
    private fun getRemindHour(): Int {
        // Counts only the second element of the pair that getRemindTimes returns.
        return reminderStore.getRemindTimes(context).second.size
    }

    //　現在の通知時間をサマライズする
    private fun getRemindText(): String {
        val remindTime = reminderStore.getRemindTimes(context).second
        val remindCount = remindTime.size
        // Sorting compares timeText as strings. For example, "21:00", "07:30", "12:00" becomes
        // "07:30, 12:00" (the default separator is ", "), and "..." is added below because the
        // count is 3.
        var remindText = remindTime
            .sortedWith { timeA, timeB -> timeA.timeText.compareTo(timeB.timeText) }
            .map { it.timeText }
            .take(2)
            .joinToString { it }

        //　通知未登録
        if (remindTime.isEmpty()){
            // With no times, the joined empty string is replaced by the resource text.
            remindText = context.getString(R.string.no_remind_times)
        } else if (remindCount > 2){
            remindText += "..."
        }
        return remindText
    }

    private fun getRemindTextList(): List<String> {
        val remindTime = reminderStore.getRemindTimes(context).second.map { it.timeText }
        return remindTime
    }

    private fun applyUpdates(){
        // Collects the ids of enabled channels and drops the nulls. For example, smart on, various
        // off and a custom text set gives [smart id, custom id].
        val currentChannelIds = mutableListOf(
            if (uiState.value.isSmartReminderEnable) NotificationChannelType.SMART_REMINDER_CHANNEL.id else null,
            if (uiState.value.isVariousInfoEnable) NotificationChannelType.VARIOUS_INFO_CHANNEL.id else null,
            if (uiState.value.customRemindText != "未設定") NotificationChannelType.CUSTOM_REMINDER_CHANNEL.id else null,
        ).filterNotNull()

        val currentRemindTexts = getRemindTextList()

        // Each flag is cleared right after its event is logged, so an onDestroy that follows
        // onStop logs nothing again unless a new toggle happened in between.
        if (uiState.value.isChangedAddReminder){
            NotificationEvents.logLocalReminderRegistered(
                currentRemindTexts,
                currentRemindTexts.size,
                currentChannelIds
            )
            setUiState(uiState.value.copy(isChangedAddReminder = false))
        }
        if (uiState.value.isChangedRemoveReminder){
            NotificationEvents.logLocalReminderRemoved(
                currentRemindTexts,
                currentRemindTexts.size,
                currentChannelIds
            )
            setUiState(uiState.value.copy(isChangedRemoveReminder = false))
        }
    }


    fun getUiState(): PushNotificationUiState {
        return uiState.value
    }

    /**
     * Replaces the whole state; because uiState is a Compose mutable state, composables that read
     * it recompose.
     */
    fun setUiState(state: PushNotificationUiState) {
        this.uiState.value = state
    }

    //　Channel の設定を適用する
    fun setChannelEnabled(channelId: NotificationChannelType, enable: Boolean) {
        // Each branch sets the add flag to enable and the remove flag to its opposite, so the
        // latest toggle decides which event applyUpdates logs. The custom reminder branch saves
        // nothing to preferences.
        when (channelId) {
            NotificationChannelType.CUSTOM_REMINDER_CHANNEL -> {
                val newState = uiState.value.copy(
                    isChangedAddReminder = enable,
                    isChangedRemoveReminder = !enable,
                )
                setUiState(newState)
            }

            NotificationChannelType.SMART_REMINDER_CHANNEL -> {
                userManager.setNotificationSmartReminder(context, enable)
                val newState = uiState.value.copy(
                    isSmartReminderEnable = enable,
                    isChangedAddReminder = enable,
                    isChangedRemoveReminder = !enable,
                )
                setUiState(newState)
            }

            NotificationChannelType.VARIOUS_INFO_CHANNEL -> {
                userManager.setNotificationVariousInfo(context, enable)
                val newState = uiState.value.copy(
                    isVariousInfoEnable = enable,
                    isChangedAddReminder = enable,
                    isChangedRemoveReminder = !enable,
                )
                setUiState(newState)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        applyUpdates()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        applyUpdates()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Reads ReminderSettings again on every resume, so times changed elsewhere are shown when
        // the screen returns.
        val newState = uiState.value.copy(
            customRemindText = getRemindText(),
            customRemindCount = getRemindHour(),
        )

        setUiState(newState)
    }

    data class PushNotificationUiState(
        val customRemindText: String = "",
        val customRemindCount: Int = 0,
        val isSmartReminderEnable: Boolean = true,
        val isVariousInfoEnable: Boolean = true,
        val isClickRationaleDialog: Boolean = false,
        val isChangedAddReminder: Boolean = false,
        val isChangedRemoveReminder: Boolean = false,
    )

    companion object
}
