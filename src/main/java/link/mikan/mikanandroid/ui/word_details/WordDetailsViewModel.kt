package link.mikan.mikanandroid.ui.word_details

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isFree
import app.worddetail.usecase.FetchWordDetailUseCase
import app.util.DateUtils
import app.util.Logger
import link.prirovex.mikanandroid.ui.word_details.WeblioLookupState
import link.prirovex.mikanandroid.ui.word_details.WordDetailsUiState

/**
 * ViewModel for WordDetailsActivity that manages word lookup state
 */
class WordDetailsViewModel(
    private val fetchWordDetailUseCase: FetchWordDetailUseCase,
    private val context: Context
) : ViewModel() {

    /**
     * UI state as Compose MutableState for Compose UI
     */
    private val uiState = mutableStateOf(WordDetailsUiState())
    /**
     * Reads and writes go through the Compose MutableState, so every assignment of a new copy
     * triggers recomposition of readers.
     */
    var state: WordDetailsUiState
        get() = uiState.value
        set(value) {
            uiState.value = value
        }

    /**
     * Handles switching to Weblio view
     */
    fun switchToWeblio() {
        // Weblio is shown by flipping the flag on a copy of uiData and setting errorType to WEBLIO
        // in the same assignment, so observers never see one without the other.
        val newUi = state.uiData.copy(shouldShowWeblio = true)
        state = state.copy(
            errorType = WeblioLookupState.WEBLIO,
            uiData = newUi
        )
    }

    /**
     * Updates the preference for opening Weblio automatically
     */
    fun setStatsEnabled(isChecked: Boolean) {
        // Despite its name, this stores the auto-open Weblio preference; load reads it back
        // through isStatsEnabled.
        AppPreferences.getInstance().setAutoOpenWeblio(context, isChecked)
    }

    /**
     * Gets the preference for opening Weblio automatically
     */
    private fun isStatsEnabled(): Boolean {
        return AppPreferences.getInstance().isAutoOpenWeblio(context)
    }

    /**
     * Manages monthly count for free users
     */
    private fun incrementMonthlyCount() {
        // Only free users are counted
        if (!isFree(AppPreferences.getInstance().getPlanType(context))) {
            // Paid plans leave both stored keys untouched.
            return
        }

        // Get shared preferences and current month
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // An empty default means the first lookup never matches the current month and takes the
        // reset branch.
        val storedMonth = preferences.getString(STORED_MONTH_KEY, "")
        val currentDate = DateUtils.now()
        // The counter is keyed by year and month, so a change of year with the same month still
        // resets it.
        val currentMonth = DateUtils.yearMonthFormat().format(currentDate)

        // Handle count based on month match
        if (currentMonth == storedMonth) {
            // Increment existing count
            val count = preferences.getInt(WORD_DETAILS_COUNT_KEY, 0)
            // Read and write are separate steps, so two concurrent increments can both read the
            // same count.
            preferences.edit { putInt(WORD_DETAILS_COUNT_KEY, count + 1) }
        } else {
            // Reset for new month
            preferences.edit() {
                // Month and count are written in one edit, so the count is never paired with a
                // stale month.
                putString(STORED_MONTH_KEY, currentMonth)
                putInt(WORD_DETAILS_COUNT_KEY, 1)
            }
        }
    }

    /**
     * Loads word details for the specified word ID
     */
    @Suppress("LongParameterList")
    fun load(
        bookId: String? = null,
        chapterId: String? = null,
        wordId: String? = null,
        isUserGenerated: Boolean = false,
        skipUiDataUpdate: Boolean = false,
        word: String = "",
        explanationHtml: String = ""
    ) = viewModelScope.launch {
        // First, check if we already have explanation HTML directly from intent
        if (explanationHtml.isNotEmpty()) {
            // Explanation HTML passed in skips uiData, the online check and counting entirely.
            state =
                state.copy(
                    explanationHtml = explanationHtml,
                    errorType = WeblioLookupState.NONE
                )
            return@launch
        }

        // Otherwise, proceed with network lookup logic
        if (!skipUiDataUpdate) {
            // When skipUiDataUpdate is true, the ids already in uiData are kept and used for the
            // fetch below.
            val uiData = state.uiData.copy(
                bookId = bookId,
                chapterId = chapterId,
                wordId = wordId,
                isUserGenerated = isUserGenerated,
                shouldShowWeblio = isStatsEnabled(),
                word = word
            )
            
            // Update state with UI data
            state = state.copy(uiData = uiData)
        }

        // If offline, skip lookup
        if (!state.isOnline) {
            // Offline is reported as ERROR without calling the use case.
            state = state.copy(errorType = WeblioLookupState.ERROR)
            return@launch
        }

        // Fetch word via use case
        val currentWordId = state.uiData.wordId ?: ""
        // A missing wordId becomes an empty string and is still sent to the use case.
        fetchWordDetailUseCase.fetch(currentWordId).apply {
            onSuccess { data ->
                val explanationHtmlLocal = data.explanationHtml
                val satsumaUrlLocal = data.satsumaUrl
                val weblioUrlLocal = data.weblioUrl

                // Either explanation HTML or a satsuma URL counts as an explanation; Weblio is
                // only the fallback.
                val hasExplanation = !explanationHtmlLocal.isNullOrEmpty() ||
                    !satsumaUrlLocal.isNullOrEmpty()
                val showWeblioOnly = !hasExplanation && !weblioUrlLocal.isNullOrEmpty()

                // Count lookups that returned an explanation
                if (hasExplanation) {
                    // Only lookups with an explanation count towards the free monthly tally;
                    // Weblio-only and empty results do not.
                    incrementMonthlyCount()
                }

                val errorType = when {
                    hasExplanation -> WeblioLookupState.NONE
                    showWeblioOnly -> WeblioLookupState.WEBLIO
                    else -> WeblioLookupState.ERROR
                }

                state = state.copy(
                    explanationHtml = explanationHtmlLocal,
                    satsumaUrl = satsumaUrlLocal,
                    weblioUrl = weblioUrlLocal,
                    errorType = errorType
                )
            }
            // On failure the earlier explanation and URLs stay in state; only errorType changes.
            exceptionOrNull()?.let {
                Logger.d(it)
                state = state.copy(errorType = WeblioLookupState.ERROR)
            }
        }
    }

    companion object {
        private const val STORED_MONTH_KEY = "wordDetailsMonth"
        private const val WORD_DETAILS_COUNT_KEY = "wordDetailsCount"
    }
}
