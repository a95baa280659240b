package link.prirovex.mikanandroid.ui.book_detail.practice

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.study.BookDetailUseCaseImpl
import kotlinx.coroutines.launch

/**
 * The practice book detail's activity-scoped view model, written from its one caller here, the reset-progress sheet
 * (BookDetailFragment): the book's study history is cleared on the server through the book detail use case.
 */
class PracticeBookDetailViewModel(private val bookDetailUseCase: BookDetailUseCaseImpl) : ViewModel() {
    /** The practice book shown; set by its detail screen. */
    var bookId = ""

    fun resetBookStudyHistory(context: Context) {
        viewModelScope.launch { bookDetailUseCase.resetBookStudyHistory(bookId) }
    }
}
