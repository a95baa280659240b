/*
 * Checks BookDetailUseCaseImpl through its StudyRepository interface, using a RemoteApi whose only
 * working method is fetchQuestions. That method always returns words A (NONE), B (PERFECT) and C
 * (WEAK) in that order. Every other RemoteApi call reaches a proxy that throws, so each test also
 * shows which remote call the checked method makes.
 */
package app.data.study

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.book.mapper.GeneratedQuestionWordListEntity
import app.book.mapper.GeneratedQuestionWordListEntity.GeneratedQuestionWord
import app.data.remote.RemoteApi
import app.study.input.GeneratedWordOrderBy
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The word-list order rule, through the StudyRepository names the callers use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookDetailUseCaseImplTest {
    /**
     * Builds a word whose id also fills its next two string fields, with no optional data and
     * empty lists.
     */
    private fun word(id: String, proficiency: Proficiency) =
        GeneratedQuestionWord(id, id, id, PartOfSpeech.NOUN, null, proficiency, emptyList(), emptyList())

    private val fetched = listOf(word("A", Proficiency.NONE), word("B", Proficiency.PERFECT), word("C", Proficiency.WEAK))

    /**
     * A dynamic proxy over RemoteApi where every call throws with the method's name.
     */
    private val unused = Proxy.newProxyInstance(RemoteApi::class.java.classLoader, arrayOf(RemoteApi::class.java)) { _, m, _ ->
        error("unexpected ${m.name}")
    } as RemoteApi

    /**
     * Kotlin delegation forwards every member except fetchQuestions to the throwing proxy.
     */
    private val api = object : RemoteApi by unused {
        override suspend fun fetchQuestions(sessionId: String, orderBy: GeneratedWordOrderBy?) =
            Result.success(GeneratedQuestionWordListEntity(fetched))
    }

    private val useCase: StudyRepository = BookDetailUseCaseImpl(api, ApplicationProvider.getApplicationContext())

    @Test
    fun byStudyDateStudiedWordsComeReversedThenTheUnstudiedOnlyWhenFiltered() = runBlocking {
        // With STUDIED_AT and true, the list comes back C, B, A, the fetched order reversed. With
        // false, or with WORD_ID, the fetched order A, B, C is kept.
        assertEquals(listOf("C", "B", "A"), useCase.fetchSessionResult("b1", GeneratedWordOrderBy.STUDIED_AT, true).getOrThrow().words.map { it.id })
        assertEquals(listOf("A", "B", "C"), useCase.fetchSessionResult("b1", GeneratedWordOrderBy.STUDIED_AT, false).getOrThrow().words.map { it.id })
        assertEquals(listOf("A", "B", "C"), useCase.fetchSessionResult("b1", GeneratedWordOrderBy.WORD_ID, true).getOrThrow().words.map { it.id })
    }

    @Test
    fun aBookIdThatIsNeitherAUlidNorBase64IsNotEnabled() {
        // isEnabled is not a suspend call and reaches no remote method; a plain string id yields
        // false.
        assertFalse(useCase.isEnabled("no-such-book"))
    }
}
