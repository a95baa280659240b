package app.learning

import app.model.CardStatus

// written from its callers (LearnResultViewModel's next-words check, LearnStateChecker).

/** What a card learning asks for: the book and chapter, the proficiency, and the kind of session. */
data class LearnRequest(
    val bookId: String,
    val chapterId: String,
    val proficiencyType: CardStatus,
    val isUserGenerated: Boolean,
    val isReviewMode: Boolean,
    val isForSchoolBook: Boolean,
    val isOmakase: Boolean,
)
