package app.study.input

import com.apollographql.apollo3.api.Optional

/**
 * Only id is wrapped in Optional; the remaining fields are required.
 */
data class SaveGeneratedWordInput(
    val id: Optional<String>,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech
)
