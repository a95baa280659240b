package app.model

/** App-side skill category (mapped from EnglishSkillCategory in EnumMappers). */
enum class SkillCategoryType {
    LISTENING,
    READING,
    GRAMMAR,
    VOCABULARY,
    MOCK_EXAM,
    UNKNOWN__
}
