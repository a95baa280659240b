package review

/** Which rule of RatingPromptController lets the review request show; OTHER shows none. */
enum class PromptPeriod {
    THREE_DAYS,
    TWO_MONTHS,
    OTHER,
}
