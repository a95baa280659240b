/*
 * ViewModel for the learning-history screen that exposes streak figures, word totals and a
 * seven-day chart as LiveData, all reloaded each time the observed lifecycle resumes. Every stat
 * is a switchMap over one shared Unit trigger, so the single post in onResume restarts every
 * loader at once. longestStreakWithMaxFlag merges two of those streams, and the chart helpers
 * derive axis bounds from the loaded weekly counts and the stored step size. Construction also
 * starts a background summary save and builds a Realm-backed repository that onCleared closes.
 */
package link.prirovex.mikanandroid.ui.learn_history

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.utils.DateParser
import app.analytics.ViewReadyLogSender as LogRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import link.mikan.mikanandroid.data.model.AppPreferences as UserPreferences
import repository.DailyStudyRecordRepository
import zk.AchievementDataSource
import zk.AchievementRepository

class LearnDataFragmentViewModel(application: Application,
                                 achievementRepo: AchievementRepository,
                                 private val logRepository: LogRepository,
                                 private val dailyStudyRecordRepository: DailyStudyRecordRepository,
                                 private val context: Context): ViewModel(), DefaultLifecycleObserver {

    /**
     * Carries no data: each post re-runs every switchMap below, and since it starts without a
     * value nothing loads until onResume fires.
     */
    private val trigger = MutableLiveData<Unit>()
    private val learnRepository: LearnRepository

    init {
        // Runs before learnRepository is assigned, which works because summarize only touches the
        // constructor properties context and dailyStudyRecordRepository.
        summarize()
        val userPreferences = UserPreferences.getInstance()
        // This Realm instance goes into the data source. learnRepository.close() in onCleared is
        // the only cleanup this class performs.
        val realm = Realm.getDefaultInstance()
        val dataSource = AchievementDataSource(realm)
        learnRepository = LearnRepository(achievementRepo, userPreferences, dataSource)
    }

    val comment: LiveData<String> = trigger.switchMap {
        liveData { emit(learnRepository.getComment(application)) }
    }

    val longestStudyStreak: LiveData<Int> = trigger.switchMap {
        liveData { emit(achievementRepo.getLongestStudyStreak()) }
    }

    val isOnMaxStreak: LiveData<Boolean> = trigger.switchMap {
        liveData { emit(achievementRepo.isOnMaxStreak()) }
    }

    /**
     * 最長連続学習記録と、現在の連続学習記録が最長かどうか紐づいた変数
     * [Pair.first] 最長連続学習記録
     * [Pair.second] 現在の連続記録が最長かどうか
     */
    val longestStreakWithMaxFlag: LiveData<Pair<Int, Boolean>> = MediatorLiveData<Pair<Int, Boolean>>().apply {
        // Publishes only once both sources hold a value, so observers never see a half-filled
        // pair. Any later change to either source re-emits it, e.g. a streak of 12 with the flag
        // true gives 12 to true.
        val updateValue = {
            val v1 = longestStudyStreak.value
            val v2 = isOnMaxStreak.value
            if (v1 != null && v2 != null) {
                value = v1 to v2
            }
        }
        addSource(longestStudyStreak) { updateValue() }
        addSource(isOnMaxStreak) { updateValue() }
    }

    val currentStudyStreak: LiveData<Int> = trigger.switchMap {
        liveData { emit(achievementRepo.getCurrentStudyStreak()) }
    }

    val totalStudiedWordCount: LiveData<Int> = trigger.switchMap {
        liveData { emit(achievementRepo.getTotalStudiedWordCount()) }
    }

    val numberOfWordsForWeek: LiveData<Int> = trigger.switchMap {
        liveData { emit(achievementRepo.getNumberOfWordsForWeek()) }
    }

    var weeklyStudiedWordCount: LiveData<IntArray> = trigger.switchMap {
        liveData { emit(loadWeeklyStudiedWordCount()) }
    }
        private set

    /**
     * Returns seven counts ordered oldest first and ending with today. If findAll fails, the
     * result stays all zeros.
     */
    private suspend fun loadWeeklyStudiedWordCount(): IntArray {
        return withContext(Dispatchers.Default) {
            val chartData = IntArray(7)
            val dailyRecords = dailyStudyRecordRepository.findAll()
                    .getOrNull() ?: return@withContext chartData

            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)
            val dateCtMap = HashMap<String, Int>()
            // When two records share a date, the later one in the list overwrites the earlier.
            dailyRecords.forEach { record ->
                dateCtMap[record.date] = record.wordCount
            }

            for (i in -6..0) {
                val date = DateParser.addDays(Calendar.getInstance(), i)
                val value = dateCtMap[dateFormatter.format(date)] ?: 0
                // Offset -6 lands at index 0 and today (offset 0) at index 6. Days without a
                // record stay 0.
                chartData[i + 6] = value
            }

            return@withContext chartData
        }
    }

    /**
     * Stepping forward from tomorrow gives the same weekdays as the six past chart days, because
     * each is exactly one week later. With today a Wednesday this yields Thu through Tue, then the
     * today label, matching chart order.
     */
    fun getWeekLabels(): List<String> {
        val labels = mutableListOf<String>()
        Calendar.getInstance().apply {
            repeat(6) {
                add(Calendar.DATE, 1)
                val label = getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.JAPAN) ?: ""
                labels.add(label)
            }
        }
        labels.add("今日")
        return labels
    }

    /**
     * With step 0, rounds the week's maximum up to a multiple of 10 (37 gives 40). Otherwise it
     * takes the smallest multiple of the step that is not below the maximum (step 15, max 37 gives
     * 45). An empty or all-zero week gives 0.
     */
    fun getChartMaxValue(context: Context): Int {
        val maxValue = weeklyStudiedWordCount.value?.maxOrNull() ?: 0
        val chartStep = getChartStep(context)

        if (chartStep == 0) {
            return (ceil(maxValue / 10.0) * 10).toInt()
        }

        var max = 0
        while (max < maxValue) {
            max += chartStep
        }
        return max
    }

    /**
     * Step 0 halves the axis maximum (40 gives 20). With a step, data fitting within one step gets
     * half a step using integer division (step 15, max 15 gives 7), else a full step.
     */
    fun getChartScale(context: Context): Int {
        val maxValue = getChartMaxValue(context)
        val chartStep = getChartStep(context)

        return if (chartStep == 0) {
            maxValue / 2
        } else {
            if (maxValue <= chartStep) {
                chartStep / 2
            } else {
                chartStep
            }
        }
    }

    fun getChartStep(context: Context): Int {
        return UserPreferences.getInstance()
                .getChartStepSize(context)
    }

    fun sendViewReadyLog(timestamp: Long) = viewModelScope.launch {
        logRepository.sendViewReadyLog(timestamp, "learn_data")
    }

    fun summarize() {
        // Runs on the IO dispatcher, and the preference check alone decides whether a summary is
        // saved.
        viewModelScope.launch(Dispatchers.IO) {
            if (UserPreferences.getInstance().shouldSendSummary(context)) {
                dailyStudyRecordRepository.saveSummary(context)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Posting null still counts as a new value, so every switchMap reloads.
        trigger.postValue(null)
    }

    override fun onCleared() {
        learnRepository.close()
    }

    companion object
}
