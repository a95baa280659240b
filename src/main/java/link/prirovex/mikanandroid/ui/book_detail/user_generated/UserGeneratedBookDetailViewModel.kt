package link.prirovex.mikanandroid.ui.book_detail.user_generated

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.study.BookDetailUseCaseImpl
import kotlinx.coroutines.launch

/**
 * The user-generated book detail's activity-scoped view model, written from its one caller here, the reset-progress sheet
 * (BookDetailFragment): the book's study history is cleared on the server through the book detail use case.
 */
class UserGeneratedBookDetailViewModel(private val bookDetailUseCase: BookDetailUseCaseImpl) : ViewModel() {
    /** The generated book shown; set by its detail screen. */
    var bookId = ""

    fun resetBookStudyHistory(context: Context) {
        viewModelScope.launch { bookDetailUseCase.resetBookStudyHistory(bookId) }
    }
}
