package app.brimetec

import app.learning.LearnRequest
import repository.brimetec.BrimeTecRepository

// written from its caller (LearnResultViewModel's fetchHasNextBrimeTecUseCase).

/** Whether the book still holds words of the request's proficiency to learn (or, in review, to relearn). */
class FetchHasNextBrimeTecUseCaseImpl(private val brimeTecRepository: BrimeTecRepository) : LearnStateChecker {
    override suspend fun isApplicable(request: LearnRequest): Result<Boolean> = when {
        request.isReviewMode && request.isUserGenerated -> brimeTecRepository.hasNextRelearnGeneratedWords(request.bookId, request.proficiencyType)
        request.isReviewMode -> brimeTecRepository.hasNextReLearnWords(request.bookId, request.proficiencyType)
        request.isUserGenerated -> brimeTecRepository.hasNextLearnGeneratedWords(request.bookId, listOf(request.proficiencyType))
        else -> brimeTecRepository.hasNextLearnWords(request.bookId, listOf(request.proficiencyType))
    }
}
