/*
 * Decides whether a next word exists, picking one of three repository calls from the level and
 * whether the user chose it. Any failed Result becomes false, so an error reads the same as no
 * next word.
 */
package link.prirovex.mikanandroid.ui.four_choices

import java.time.LocalDate
import mapper.confidenceOf
import mapper.confidenceOptions
import app.model.RememberLevel

internal class HasNextWordCheckContinuation(
    private val level: RememberLevel?,
    private val viewModel: FourChoicesResultViewModel,
    private val bookId: String,
    private val isUserChoice: Boolean,
    private val learningChunkId: String,
) {
    suspend operator fun invoke(): Boolean {
        // A null level checks whether the book was reviewed yesterday, with the date formatted by
        // the view model's formatter.
        return if (level == null) {
            viewModel.getFourChoicesLearnRepository()
                .hasReviewedOn(bookId, LocalDate.now().minusDays(1).format(viewModel.dateTimeFormatter))
                .getOrNull() ?: false
        } else {
            if (isUserChoice) {
                // OMAKASE answers true without a repository call; any other chosen level saves its
                // mapped proficiency instead.
                if (level == RememberLevel.OMAKASE) {
                    true
                } else {
                    viewModel.getFourChoicesLearnRepository().updateProficiency(
                        bookId = bookId,
                        proficiency = level.confidenceOf(),
                    ).getOrNull() ?: false
                }
            } else {
                val proficiencies = level.confidenceOptions()
                viewModel.getFourChoicesLearnRepository().hasNextWordForConfidence(
                    chunkId = learningChunkId,
                    proficiencies = proficiencies,
                ).getOrNull() ?: false
            }
        }
    }
}
