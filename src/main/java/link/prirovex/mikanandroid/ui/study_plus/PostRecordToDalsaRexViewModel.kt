/*
 * Loads a daily study record once, when the ViewModel is created, and copies its total studied
 * time, word count and streak into a PostDalsaRexRecord. Observers read that record through the
 * read-only record LiveData.
 */
package link.prirovex.mikanandroid.ui.study_plus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.DailyStudyRecordRepository
import kotlinx.coroutines.launch

class PostRecordToDalsaRexViewModel(private val dailyStudyRecordRepository: DailyStudyRecordRepository) : ViewModel() {

    private val mutableRecord = MutableLiveData<PostDalsaRexRecord>()
    val record: LiveData<PostDalsaRexRecord> = mutableRecord

    init {
        // The load runs in viewModelScope, so observers get no value until the repository returns,
        // and the load is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            dailyStudyRecordRepository.getDailyStudyRecord(0).let {
                mutableRecord.value = PostDalsaRexRecord(it.totalStudiedTime, it.totalNumberOfWords, it.totalStudyStreak)
            }
        }
    }

    data class PostDalsaRexRecord(val todayTotalStudiedTime: Long, val todayTotalNumberOfWords: Int, val todayTotalStudyStreak: Int)
}
