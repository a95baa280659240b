/*
 * Loads today's learning stats once, when the view model is created, and publishes them as a
 * single record. A failed fetch, a missing daily entry or a daily entry dated on another day all
 * produce an all-zero record, which the dialog treats as nothing to post.
 */
package app.dalsarex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.DateUtils
import kotlinx.coroutines.launch
import repository.DailyStudyRecordRepository

/**
 * [PostRecordToDalsaRexDialogFragment]のViewModel.
 */
class PostRecordToDalsaRexViewModel(private val dailyStudyRecordRepository: DailyStudyRecordRepository) : ViewModel() {

    /**
     * The studied time is in milliseconds, which is how the dialog converts it.
     */
    data class PostDalsaRexRecord(
        val todayTotalStudiedTime: Long,
        val todayTotalNumberOfWords: Int,
        val todayTotalStudyStreak: Int
    )

    private val _record = MutableLiveData<PostDalsaRexRecord>()
    val record: LiveData<PostDalsaRexRecord> = _record

    init {
        viewModelScope.launch {
            dailyStudyRecordRepository.fetchDailyLearningStats()
                .getOrNull()
                ?.run {
                    if (daily == null || daily.date != DateUtils.getTodayString()) {
                        _record.value = PostDalsaRexRecord(0, 0, 0)
                    } else {
                        _record.value = PostDalsaRexRecord(daily.studiedTimeMs, daily.wordCount, streak)
                    }
                }
                ?: run { _record.value = PostDalsaRexRecord(0, 0, 0) }
        }
    }
}
