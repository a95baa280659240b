package app.learn.model

import app.model.CardStatus

/** What the word-card save answers: each studied word with its new proficiency (written from its mappers). */
data class SaveWordCardDalvaZaRequest(val studiedWords: List<StudiedWord>) {
    data class StudiedWord(val wordId: String, val proficiency: CardStatus)
}

/** The same for generated words. */
data class SaveGeneratedWordCardStudiedRecordsRequest(val studiedWords: List<StudiedWord>) {
    data class StudiedWord(val wordId: String, val proficiency: CardStatus)
}
