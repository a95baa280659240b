package questionresult

import app.model.CardStatus
import app.questionresult.GetQuestionResultChapterInfoByChapterIdEntity
import app.questionresult.TeldaVo
import app.study.input.Proficiency
import java.time.ZonedDateTime
import questionresult.repository.QuestionResultRepository
import wordcount.WordCountResult

// The question result screen's use cases (FourChoicesResultViewModel's constructor), each one call
// on QuestionResultRepository.

/** The chapter's name, number and word count. */
class ChapterFetcher(private val repository: QuestionResultRepository) {
    suspend operator fun invoke(chapterId: String): Result<GetQuestionResultChapterInfoByChapterIdEntity> = repository.getChapterInfo(chapterId)
}

/** The chapter's words counted by proficiency, read before and after a session. */
class DailyStudyRepository(private val repository: QuestionResultRepository) {
    suspend operator fun invoke(chapterId: String): Result<WordCountResult> =
        repository.getQuestionListWordsByChapterId(chapterId, false).map { list ->
            val levels = list.words.map { it.proficiency }
            WordCountResult(
                levels.count { it == Proficiency.PERFECT },
                levels.count { it == Proficiency.CERTAIN },
                levels.count { it == Proficiency.UNCERTAIN },
                levels.count { it == Proficiency.WEAK },
            )
        }
}

/** Saves a word's proficiency changed on the result screen. */
class QuizListener(private val repository: QuestionResultRepository) {
    suspend operator fun invoke(wordId: String, cardStatus: CardStatus, isManualChange: Boolean): Result<CardStatus> =
        repository.saveWordProficiency(wordId, cardStatus)
}

/** The number of words studied today. */
class WordCountFetcher(private val repository: QuestionResultRepository) {
    suspend operator fun invoke(): Result<TeldaVo> = repository.getLearningStats(ZonedDateTime.now())
}
