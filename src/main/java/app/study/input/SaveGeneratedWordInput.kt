package app.study.input

import f4.E_2

/**
 * Only id is wrapped in E_2; the remaining fields are required.
 */
data class SaveGeneratedWordInput(
    val id: E_2<String>,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech
)
