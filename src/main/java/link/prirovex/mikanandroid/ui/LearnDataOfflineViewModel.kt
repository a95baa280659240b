package link.prirovex.mikanandroid.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.util.ConnectivityHelper
import java.text.SimpleDateFormat
import java.util.Date

class LearnDataOfflineViewModel(private val context: Context) : ViewModel() {

    data class LearnDataOfflineAlertDialogUiState(
        val isRetryFailed: Boolean = false,
        val failedDate: String = "",
    )

    /**
     * Pattern gives 24-hour clock time with no date part, so a failure at 1 PM shows as 13時00分00秒
     * and one at 1 AM as 01時00分00秒.
     */
    private val dateFormat = SimpleDateFormat("HH時mm分ss秒")
    /**
     * Held as Compose state so composables reading getState() recompose when setState replaces the
     * value.
     */
    private val state = mutableStateOf(LearnDataOfflineAlertDialogUiState())

    fun isNetworkAvailable(): Boolean =
        ConnectivityHelper.isNetworkAvailable(context)

    fun getState(): LearnDataOfflineAlertDialogUiState = state.value
    fun setState(value: LearnDataOfflineAlertDialogUiState) {
        state.value = value
    }

    /**
     * Always stamps the current time, even when retryFailed is false, so clearing the flag also
     * overwrites failedDate.
     */
    fun setRetryFailed(retryFailed: Boolean) {
        val newState = getState().copy(
            isRetryFailed = retryFailed,
            failedDate = dateFormat.format(Date()),
        )
        setState(newState)
    }

    // Updates only the failed date; the retry flag keeps its current value.
    fun markRetryFailed() {
        val newState = getState().copy(
            failedDate = dateFormat.format(Date()),
        )
        setState(newState)
    }
}
