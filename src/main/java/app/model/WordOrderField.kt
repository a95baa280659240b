package app.model

/** App-side sort field for generated words (mapped to LearnGeneratedWordsOrderBy in EnumMappers). */
enum class WordOrderField {
    WORD_ID,
    STUDIED_AT,
    UNKNOWN__
}
