/*
 * Writes a practice list cell with two questions, the first holding two choices, into a Parcel,
 * rewinds the Parcel and reads it back through CREATOR, expecting an equal object. Robolectric
 * runs it with the plain Application class, so a real Parcel is available without the app's own
 * application class.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice

import android.app.Application
import android.os.Parcel
import app.home.model.QuestionType
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionChoiceResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A practice list cell survives the parcel that carries it to the question screen, choices included. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PracticeListCellItemUiDataTest {
    @Test
    fun roundTripsThroughAParcel() {
        // The second choice leaves isCorrect at its default, so both a set value and a default
        // value must pass through the parcel.
        val choices = listOf(
            QuestionChoiceResponse(id = "q1c1", questionId = "q1", choiceTextEn = "apple", isCorrect = true),
            QuestionChoiceResponse(id = "q1c2", questionId = "q1", choiceTextEn = "pear"),
        )
        val item = PracticeListCellItemUiData(
            bookName = "Basic TOEIC Words", chapterName = "Office", questionType = QuestionType.AAA,
            questions = listOf(
                PracticeListCellItemUiData.QuestionData(questionId = "q1", sentenceEn = "I eat an ___.", questionChoices = choices),
                PracticeListCellItemUiData.QuestionData(questionId = "q2", sentenceEn = "Next"),
            ),
        )
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the read position at the end, so without this rewind createFromParcel
        // would start reading past the written data.
        parcel.setDataPosition(0)

        // The check depends on equality of the cell and its nested question and choice data, so a
        // field that is dropped or reordered while parcelling makes it fail.
        assertEquals(item, PracticeListCellItemUiData.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
