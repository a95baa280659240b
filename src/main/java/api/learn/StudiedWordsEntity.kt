package api.learn

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

/** The words a save returned, with their new proficiency (read by toSaveResult). */
data class StudiedWordsEntity(
    val studiedWords: List<StudiedWord>,
) {
    data class StudiedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
    )
}
