/*
 * Defines a view model that keeps the Context it is given and a private Compose MutableState
 * holding a one-field UI state that starts from its defaults.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class QuestionPracticeDetailViewModel(private val context: Context) : ViewModel() {
    data class QuestionPracticeDetailUiState(
        val hoge: String = ""
    )

    private val uiState: MutableState<QuestionPracticeDetailUiState> =
        mutableStateOf(QuestionPracticeDetailUiState())
}
