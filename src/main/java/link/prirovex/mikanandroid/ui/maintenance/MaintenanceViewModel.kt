/*
 * Holds the maintenance state as Compose state, so composables that read uiState recompose when it
 * is replaced. Each load asks the maintenance repository; on success the state takes the enabled
 * flag, the formatted end time and an id from the user repository. Failures are only logged, and
 * the previous state stays.
 */
package link.prirovex.mikanandroid.ui.maintenance

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.BraviNexRepository
import repository.MaintenanceRepository
import java.time.ZoneId
import java.util.Date

class MaintenanceViewModel(
    private val maintenanceRepository: MaintenanceRepository,
    private val userRepository: BraviNexRepository
) : ViewModel() {

    var uiState by mutableStateOf(MaintenanceUiState())

    /**
     * 終了日時を端末のタイムゾーンで表示用の文字列に整形する
     */
    private fun formatEndTimeLocal(date: Date)
    : String {
        // The time is converted to the device's zone, and the fields print unpadded, so a minute
        // of 5 shows as 5 and not 05.
        val time = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
        return "${time.monthValue}月${time.dayOfMonth}日 ${time.hour}時 ${time.minute}分 ${time.second}秒に終了予定です"
    }

    fun loadMaintenanceInfo()
    = viewModelScope.launch {
        val result = maintenanceRepository.getMaintenanceInfo()
        if (result.isSuccess) {
            val res = result.getOrThrow()
            uiState = uiState.copy(
                isMaintenance = res.isEnabled,
                endTimeText = formatEndTimeLocal(res.endTime),
                uuid = userRepository.getBraviNexId().getOrNull() ?: "",
            )
        }

        result.exceptionOrNull()?.let {
            Logger.logError(it)
        }
    }

    data class MaintenanceUiState(
        val isMaintenance: Boolean = true,
        val endTimeText: String = "",
        val uuid: String = ""
    )
}
