/*
 * Backs a word detail screen with one observable UI state. load shows the word's texts at once,
 * fetches its explanation, chooses between the app's own content, an external Weblio link or an
 * error, and counts monthly views for free-plan users. The analytics methods read that state, so
 * logWordDetailView belongs after load's callback, and logWordDetailDuration after
 * startReadingTimer. updateProficiency and playWordAudio use the wordId that load stored.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import app.util2.toConfidence
import app.util2.toRememberLevel
import usecase.QuestionDetailUseCase
import analytics.AnalyticsLogger
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.model.RememberLevel
import app.study.input.Proficiency
import app.util.ConnectivityHelper
import app.util.DateUtils
import app.util.Logger
import app.util.UlidValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isFree

class QuestionWordDetailViewModel(
    private val questionDetailUseCase: QuestionDetailUseCase,
    private val userManager: AppPreferences,
    private val context: Context
) : ViewModel() {

    companion object {}

    /**
     * Immutable snapshot. Every change replaces it through copy, so fields not named in a copy
     * keep their earlier values.
     */
    data class QuestionWordDetailUiState(
        val originalHtmlText: String? = null,
        val satsumaUrl: String? = null,
        val weblioUrl: String? = null,
        val errorType: ErrorType = ErrorType.NONE,
        val isAccessDetail: Boolean = true,
        val bookId: String? = null,
        val wordId: String? = null,
        val proficiencyType: RememberLevel = RememberLevel.UNLEARN,
        val isUserGenerated: Boolean = false,
        val shouldShowWeblio: Boolean = false,
        val wordEnglishText: String = "",
        val wordJapaneseText: String = "",
        val isLoading: Boolean = false
    )

    /**
     * WEBLIO means only an external link is available or was requested. ERROR covers being
     * offline, a failed request, and a reply with no usable content.
     */
    enum class ErrorType {
        WEBLIO,
        ERROR,
        NONE
    }

    /**
     * Each assignment of a new snapshot is observed by Compose. All writes happen in
     * viewModelScope coroutines or in direct calls.
     */
    var uiState by mutableStateOf(QuestionWordDetailUiState())

    /**
     * Zero means no timer is running. logWordDetailDuration resets it, so startReadingTimer must
     * run again before the next duration is logged.
     */
    private var startTimeMillis: Long = 0L

    /**
     * Returns the stored auto-open preference that setWordDetailFlag writes. load uses it as the
     * initial shouldShowWeblio.
     */
    private fun isSubscribed(): Boolean = AppPreferences.instance.isAutoOpenWeblio(context)

    // Free-plan users have their word detail views counted per month.
    private fun countWordDetailView() {
        if (!isFree(AppPreferences.instance.getPlanType(context))) return
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The empty default never equals a formatted month, so the first recorded view starts the
        // count at 1.
        val prevMonth = pref.getString("wordDetailsMonth", "")
        val currentMonth = DateUtils.yearMonthFormat().format(DateUtils.now())
        // In the same month the stored count goes up by one. In a new month the month is replaced
        // and the count restarts at 1.
        if (currentMonth == prevMonth) {
            val count = pref.getInt("wordDetailsCount", 0)
            pref.edit { putInt("wordDetailsCount", count + 1) }
        } else {
            pref.edit {
                putString("wordDetailsMonth", currentMonth)
                putInt("wordDetailsCount", 1)
            }
        }
    }

    // Free-plan users may open up to 20 word details within the current month.
    private fun isWithinDailyLimit(context: Context): Boolean {
        // Users not on the free plan are never limited.
        return if (!isFree(AppPreferences.instance.getPlanType(context))) true
        else {
            val pref: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            val prevMonth: String = pref.getString("wordDetailsMonth", "") ?: ""
            val currentDate: String = DateUtils.yearMonthFormat().format(
                DateUtils.now()
            )
            // A stored month other than the current one means the count is stale, so access is
            // allowed. The count is reset only by the next countWordDetailView.
            if (prevMonth != currentDate) true
            else pref.getInt("wordDetailsCount", 0) < 20
        }
    }

    fun playWordAudio() {
        // Analytics is logged only when normalizeId accepts the id; a word that was never loaded
        // is passed as an empty string.
        val wordId = UlidValidator.normalizeId(uiState.wordId ?: "")
        wordId?.let { AnalyticsLogger.logWordAudioPlayed(it) }
    }

    fun logWordDetailView(bookId: String, wordId: String) {
        val currentState = uiState
        // Order matters: error states win over content. A Weblio fallback is reported as "others"
        // even when an HTML explanation exists.
        val contentSource = when {
            currentState.errorType == ErrorType.ERROR -> "error"
            currentState.errorType == ErrorType.WEBLIO -> "others"
            !currentState.originalHtmlText.isNullOrEmpty() -> "explanation_html"
            !currentState.satsumaUrl.isNullOrEmpty() -> "prirovex"
            else -> "others"
        }

        val normalizedBookId = UlidValidator.normalizeId(bookId)
        val normalizedWordId = UlidValidator.normalizeId(wordId)
        // Both ids must normalize, or nothing is logged.
        if (normalizedBookId != null && normalizedWordId != null) {
            AnalyticsLogger.logWordDetailsImpression(
                normalizedBookId,
                normalizedWordId,
                contentSource
            )
        }
    }

    fun load(
        wordId: String,
        wordEnglishText: String,
        wordJapaneseText: String,
        proficiency: Proficiency?,
        isUserGenerated: Boolean,
        callback: () -> Unit
    ): Job {
        return viewModelScope.launch {
            // A missing proficiency is shown as UNLEARN.
            val proficiencyType = proficiency?.toRememberLevel() ?: RememberLevel.UNLEARN
            // Publishes the word's texts and the loading flag before any network call. Content
            // fields from a previous load stay until they are replaced below.
            uiState =
                uiState.copy(
                    wordId = wordId,
                    proficiencyType = proficiencyType,
                    isUserGenerated = isUserGenerated,
                    shouldShowWeblio = isSubscribed(),
                    wordEnglishText = wordEnglishText,
                    wordJapaneseText = wordJapaneseText,
                    isLoading = true
                )

            // When offline, the coroutine returns early, so callback is not invoked on this path.
            if (!ConnectivityHelper.isConnected(context)) {
                uiState = uiState.copy(errorType = ErrorType.ERROR, isLoading = false)
                return@launch
            }

            val result = questionDetailUseCase.getWordExplanation(wordId)
            result
                .onSuccess { explanation ->
                    val hasPrirovexContent = explanation.originalHtml.isNullOrEmpty().not()
                            || explanation.satsumaUrl.isNullOrEmpty().not()
                    val hasExternalLink = explanation.weblioUrl.isNullOrEmpty().not() && !hasPrirovexContent
                    // This local value only selects errorType. uiState.shouldShowWeblio keeps the
                    // preference value set above.
                    val shouldShowWeblio = hasPrirovexContent.not() && hasExternalLink
                    val errorType = when {
                        hasPrirovexContent -> ErrorType.NONE
                        shouldShowWeblio -> ErrorType.WEBLIO
                        else -> ErrorType.ERROR
                    }
                    // Only views showing the app's own content count toward the free-plan monthly
                    // total.
                    if (hasPrirovexContent) {
                        countWordDetailView()
                    }
                    // isAccessDetail is read after counting, so the current view is included. With
                    // 19 earlier views this month, the count becomes 20 and 20 < 20 is false.
                    uiState =
                        uiState.copy(
                            originalHtmlText = explanation.originalHtml,
                            satsumaUrl = explanation.satsumaUrl,
                            weblioUrl = explanation.weblioUrl,
                            errorType = errorType,
                            isAccessDetail = isWithinDailyLimit(context),
                            proficiencyType = proficiencyType,
                            isUserGenerated = isUserGenerated,
                            wordEnglishText = wordEnglishText,
                            wordJapaneseText = wordJapaneseText,
                            isLoading = false
                        )
                }
                .onFailure {
                    // On failure the fields from the earlier load remain, including content and
                    // isAccessDetail. Only the error, origin flag and loading flag change.
                    Logger.logException(it)
                    uiState =
                        uiState.copy(
                            errorType = ErrorType.ERROR,
                            isUserGenerated = isUserGenerated,
                            isLoading = false
                        )
                }

            // Runs after either a success or a failure from the use case.
            callback.invoke()
        }
    }

    fun showWeblio() {
        // Switches the screen to the external link, whatever content was loaded.
        uiState = uiState.copy(errorType = ErrorType.WEBLIO, shouldShowWeblio = true)
    }

    fun logWordDetailDuration(
        bookId: String,
        isUserGenerated: Boolean,
        questionTypeId: String?
    ) {
        // Measured from the last startReadingTimer call.
        val durationMillis = System.currentTimeMillis() - startTimeMillis
        val normalizedBookId = UlidValidator.normalizeId(bookId)
        normalizedBookId?.let {
            AnalyticsLogger.logSegueFromQuestionDetails(
                it,
                isUserGenerated,
                questionTypeId = questionTypeId,
                time = durationMillis
            )
        }
        startTimeMillis = 0L
    }

    fun setWordDetailFlag(value: Boolean) {
        // Takes effect on the next load, through isSubscribed.
        AppPreferences.instance.setAutoOpenWeblio(context, value)
    }

    fun startReadingTimer() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun updateProficiency(bookId: String, chapterId: String, proficiencyType: RememberLevel): Job {
        return viewModelScope.launch {
            // Sends the wordId and origin flag from the current state. An empty id is sent if load
            // never ran.
            val confidence = proficiencyType.toConfidence()
            questionDetailUseCase.updateProficiency(
                uiState.wordId ?: "",
                confidence,
                uiState.isUserGenerated
            )
                .onSuccess {
                    // Marks book detail for refresh. The chapter selection is stored only when
                    // both ids are non-empty.
                    userManager.setShouldUpdateBookDetail(context, true)
                    if (bookId.isNotEmpty() && chapterId.isNotEmpty()) {
                        userManager.setLastSelectedChapterId(
                            context,
                            bookId,
                            chapterId
                        )
                    }
                    // The shown proficiency changes only after the server accepts it. A failure is
                    // only logged.
                    uiState = uiState.copy(
                        proficiencyType = proficiencyType
                    )
                }
                .onFailure { Logger.logException(it) }
        }
    }
}
