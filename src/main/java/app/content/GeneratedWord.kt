package app.content

/**
 * 単語
 *
 * @param id Word ID
 * @param english 単語
 * @param japanese 意味
 * @param partOfSpeech 品詞
 */
data class GeneratedWord constructor(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: String
)
