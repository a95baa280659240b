package usecase

import app.study.input.Proficiency
import app.word.explanation.WordExplanationEntity
import repository2.QuestionDetailRepository

/**
 * Written from its caller (the question detail's view model): a word's explanation, and the
 * proficiency the user sets there, saved as a generated (my words book) word or a book's word.
 */
class QuestionDetailUseCase(private val repository: QuestionDetailRepository) {
    suspend fun getWordExplanation(wordId: String): Result<WordExplanationEntity> =
        repository.getWordExplanation(wordId)

    suspend fun updateProficiency(wordId: String, proficiency: Proficiency, isUserGenerated: Boolean): Result<Unit> =
        if (isUserGenerated) repository.saveQuestionDetailGeneratedWordProficiency(wordId, proficiency)
        else repository.saveQuestionDetailWordProficiency(wordId, proficiency)
}
