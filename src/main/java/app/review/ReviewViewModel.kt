package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.learn.FourChoicesRelearnWordsApiEntity
import api.learn.LearnApi
import app.model.CardStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The review tab (復習): the used book's studied words that are due again (those left WEAK, oldest
 * study first, as the backend's relearn list gives them) and the question count picked on the
 * start card. Written from the review graph's destination; no given class held it.
 */
class ReviewViewModel(private val learnApi: LearnApi, private val bookId: String) : ViewModel() {

    private val _dueWords = MutableStateFlow<List<FourChoicesRelearnWordsApiEntity.Word>>(emptyList())
    val dueWords: StateFlow<List<FourChoicesRelearnWordsApiEntity.Word>> = _dueWords

    private val _count = MutableStateFlow(DEFAULT_COUNT)
    val count: StateFlow<Int> = _count

    /** A failed lookup keeps the last list; no book in use means nothing is due. */
    fun load() = viewModelScope.launch {
        if (bookId.isEmpty()) return@launch
        learnApi.getStudiedWordsByDate(bookId, MAX_COUNT, CardStatus.WEAK)
            .onSuccess { _dueWords.value = it.relearnWords }
    }

    fun increase() { _count.value = (_count.value + STEP).coerceAtMost(MAX_COUNT) }

    fun decrease() { _count.value = (_count.value - STEP).coerceAtLeast(STEP) }

    companion object {
        const val DEFAULT_COUNT = 10
        const val STEP = 5
        const val MAX_COUNT = 30
    }
}
