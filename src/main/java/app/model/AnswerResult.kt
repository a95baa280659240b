package app.model

/** App-side answer result (mapped to the GraphQL AnswerResult in EnumMappers). */
enum class AnswerResult {
    CORRECT,
    INCORRECT,
    SKIP,
    UNKNOWN__
}
