package app.model

/** App-side sort field for words (mapped to LearnWordsOrderBy in EnumMappers). */
enum class OrderField {
    ORDER_NUMBER,
    STUDIED_AT,
    UNKNOWN__
}
