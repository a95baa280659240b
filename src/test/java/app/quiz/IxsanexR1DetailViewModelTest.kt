package app.quiz

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The R1 question detail opened from a practice list cell: its report link names the cell's book, chapter and unit. */
@RunWith(AndroidJUnit4::class)
class IxsanexR1DetailViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @Test
    fun reportLinkNamesTheBookChapterAndUnit() {
        val item = PracticeListCellItemUiData(bookName = "Eiken Grade 3", chapterName = "Reading", displayId = "Q.1", questionTypeId = "r1",
            questions = listOf(PracticeListCellItemUiData.QuestionData(questionId = "q1", displayId = "1")))
        val detail = IxsanexR1DetailViewModel(SavedStateHandle(mapOf("key_practice_list_cell_item_ui_data" to item)),
            repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app), component.firebaseAuth, component.prirovexAPIService, app,
                component.generatedBookRepository, component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository))
        // what the report item opens
        val url = Uri.parse(detail.buildQuestionUrl(detail.uiState.bookName, detail.uiState.chapterName, detail.uiState.questionUnitId))
        assertEquals(listOf("Eiken Grade 3", "Reading", "r1"), listOf("book", "chapter", "question").map { url.getQueryParameter(it) })
    }
}
