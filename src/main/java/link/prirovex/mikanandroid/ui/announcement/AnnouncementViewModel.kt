package link.prirovex.mikanandroid.ui.announcement

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import datetime.parseZonedDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import repository.StudyLogRepository
import app.util.ConnectivityHelper
import app.util.Logger

class AnnouncementViewModel(
    private val context: Context,
    private val announcementRepository: StudyLogRepository,
) : ViewModel() {

    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int>
        get() = _unreadCount

    var uiState by mutableStateOf(AnnouncementUiState())

    private fun formatRelativeTime(dateTimeString: String): String {
        val dateTime = parseZonedDateTime(dateTimeString, "yyyy-MM-dd'T'HH:mm:ssX")
        val current = ZonedDateTime.now(ZoneId.of("UTC"))

        if (dateTime == null || dateTime.isAfter(current)) {
            return context.getString(ResourceIds.date_fallback)
        }
        val duration = Duration.between(dateTime, current)
        val minutes = duration.toMinutes()
        val hours = duration.toHours()
        val days = duration.toDays()

        return when {
            minutes < 60L -> "${minutes}分前"
            hours < 24L -> "${hours}時間前"
            days < 30L -> "${days}日前"
            days < 365L -> "${days / 30}ヶ月前"
            else -> "${days / 365}年前"
        }
    }

    fun fetchAnnouncements() {
        uiState = uiState.copy(contentUiState = AnnouncementContentUiState.Loading)

        val hasInternet = ConnectivityHelper.isNetworkAvailable(context)
        if (!hasInternet) {
            uiState = uiState.copy(contentUiState = AnnouncementContentUiState.Failure)
            return
        }

        viewModelScope.launch {
            announcementRepository.getStudyLogs().onSuccess { studyLogs ->
                val announcements = studyLogs.map { study ->
                    // An empty date falls back to the placeholder text without parsing
                    val createdAt = if (study.createdAt.isEmpty()) {
                        context.getString(ResourceIds.date_fallback)
                    } else {
                        formatRelativeTime(study.createdAt)
                    }
                    AnnouncementUiState.AnnouncementItem(
                        title = study.title,
                        content = study.content,
                        link = study.link,
                        createdAt = createdAt,
                        isPick = study.isPick,
                        id = study.id,
                        isRead = study.isRead,
                        thumbnailImageUrl = study.thumbnailImageUrl,
                    )
                }
                uiState = uiState.copy(
                    announcements = announcements,
                    contentUiState = AnnouncementContentUiState.Success,
                )
            }.onFailure { e ->
                uiState = uiState.copy(contentUiState = AnnouncementContentUiState.Failure)
                Logger.logError(e)
            }
        }
    }

    // my page asks for the badge count again when it resumes
    fun refresh() {
        fetchUnreadAnnouncementCount()
    }

    fun fetchUnreadAnnouncementCount() = viewModelScope.launch {
        announcementRepository.getStudyLogCount().onSuccess { count ->
            _unreadCount.value = count
        }.onFailure { e ->
            Logger.logError(e)
        }
    }

    fun updateRead(index: Int) {
        uiState = uiState.copy(
            announcements = uiState.announcements.map { it.copy() }.toMutableList().apply {
                get(index).isRead = true
            },
        )
        viewModelScope.launch {
            announcementRepository.uploadStudyLog(uiState.announcements[index].id).onSuccess {
                Logger.log("update read announcement success. id: ${uiState.announcements[index].id}")
            }.onFailure { e ->
                Logger.logError(e)
            }
        }
    }
}
