/*
 * Runs the four-choice learn job through FourChoicesLearnRepositoryImpl and its data source
 * against a local BackendServer. A quiz is fetched by proficiency and the answers go back as one
 * timed batch. Refetching by level then shows where each word moved: a right answer to CERTAIN, a
 * wrong one to WEAK, a skipped one still NONE. Errors from the server arrive as a failed Result,
 * not as a thrown exception.
 */
package repository.four_choices

import api.learn.FourChoiceLearnDataSourceImpl
import app.study.input.Proficiency
import app.study.input.WordStudyType
import app.study2.SaveWordFourChoiceDalvaZaInputs
import app.study2.SaveWordFourChoiceDalvaZaInputs.DalvaZaInput
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.BackendServer

/** The four-choice learn job through the repository and its GraphQL data source, against the backend stand-in. */
class FourChoicesLearnRepositoryImplTest {
    /**
     * Sets "backend.url" before the client reads it back on the next line, since property
     * initialisers run in declaration order.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val client = ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
    private val repository = FourChoicesLearnRepositoryImpl(FourChoiceLearnDataSourceImpl(client))

    @After
    fun stop() = server.stop()

    /**
     * Every batch is stamped as begun a minute ago and ended now, and always as
     * FOUR_CHOICES_EN_TO_JA.
     */
    private fun answers(vararg records: DalvaZaInput) = ZonedDateTime.now().let {
        SaveWordFourChoiceDalvaZaInputs(it.minusMinutes(1), it, WordStudyType.FOUR_CHOICES_EN_TO_JA, records.toList())
    }

    /**
     * Returns the ids of at most 10 chapter-c1 words at the given levels, in the order the server
     * sends them.
     */
    private fun ids(vararg levels: Proficiency) = runBlocking {
        repository.getLearnWords("c1", 10, levels.toList()).getOrThrow().learnWords.map { it.id }
    }

    @Test
    fun answeredQuestionsMoveTheirWordsOutOfTheNewWordsQuiz() = runBlocking {
        val quiz = repository.getLearnWords("c1", 10, listOf(Proficiency.NONE)).getOrThrow().learnWords
        val (first, second) = quiz
        // Each question must hold its right meaning among exactly four choices.
        assertTrue(quiz.all { it.japanese in it.japaneseChoices && it.japaneseChoices.size == 4 })

        val saved = repository.saveWordFourChoiceDalvaZa(answers(
            DalvaZaInput(first.id, first.japaneseChoices, 1500, first.japaneseChoices.indexOf(first.japanese), isCorrect = true),
            DalvaZaInput(second.id, second.japaneseChoices, 2500, 0, isCorrect = false),
        )).getOrThrow()

        // proficiency is nullable, so a word saved without one maps to null and fails this check.
        assertEquals(listOf(Proficiency.CERTAIN, Proficiency.WEAK), saved.studiedWords.map { it.proficiency?.proficiency })
        assertEquals(quiz.map { it.id } - first.id - second.id, ids(Proficiency.NONE))
        assertEquals(listOf(second.id), ids(Proficiency.WEAK))
    }

    @Test
    fun skippedQuestionLeavesItsWordUnstudied() = runBlocking {
        // single() also fails unless the limit of 1 yields exactly one word.
        val word = repository.getLearnWords("c1", 1, listOf(Proficiency.NONE)).getOrThrow().learnWords.single()
        repository.saveWordFourChoiceDalvaZa(answers(DalvaZaInput(word.id, word.japaneseChoices, 800, null, isSkip = true))).getOrThrow()
        assertTrue(word.id in ids(Proficiency.NONE))
    }

    @Test
    fun noWordAtALevelGivesAnEmptyQuizAndNoNext() = runBlocking {
        assertEquals(emptyList<String>(), ids(Proficiency.PERFECT))
        assertFalse(repository.getFourChoicesHasNextLearnWords("c1", listOf(Proficiency.PERFECT)).getOrThrow())
        assertTrue(repository.getFourChoicesHasNextLearnWords("c1", listOf(Proficiency.NONE)).getOrThrow())
    }

    @Test
    fun wordsByIdsComeInTheOrderAskedFor() = runBlocking {
        assertEquals(listOf("w3", "w1"), repository.getLearnWordsByWordIds(listOf("w3", "w1")).getOrThrow().learnWords.map { it.id })
    }

    @Test
    fun generatedWordAnswersGoToTheirOwnEndpoint() = runBlocking {
        val result = repository.saveGeneratedWordFourChoiceDalvaZa(answers(DalvaZaInput("w1", emptyList(), 100, null, isCorrect = true)))
        // The two !! make the test fail if the Result holds no exception, or if the exception has
        // no message.
        assertTrue(result.exceptionOrNull()!!.message!!.contains("w1 is not a generated word"))
    }

    @Test
    fun answerOnAnUnknownWordFailsAsAResult() = runBlocking {
        val result = repository.saveWordFourChoiceDalvaZa(answers(DalvaZaInput("no-such-word", emptyList(), 100, null, isCorrect = true)))
        assertTrue(result.isFailure)
    }
}
