package xk

import app.study.input.PartOfSpeech

/** A part of speech by the key the word editor's list gives it (the keys and names of R.array.parts_of_speech_keys/_names). */
enum class WordPart(val key: Int, val partOfSpeech: PartOfSpeech) {
    NOUN(1, PartOfSpeech.NOUN),
    ADJECTIVE(2, PartOfSpeech.ADJECTIVE),
    ADVERB(3, PartOfSpeech.ADVERB),
    VERB(4, PartOfSpeech.VERB),
    IDIOM(5, PartOfSpeech.IDIOM),
    PREPOSITION(6, PartOfSpeech.PRE_POSITION),
    CONJUNCTION(7, PartOfSpeech.CONJUNCTION),
    OTHER(8, PartOfSpeech.OTHER);

    /** The key, as the legacy word editor reads a word's part of speech (its id). */
    val id: Int get() = key
}

/** Written from the word editor's view model, which turns the chosen key into the word's part. */
object WordPartUtils {
    /** An unknown key is OTHER. */
    @JvmStatic
    fun getWordPartWithId(key: Int): WordPart = WordPart.values().firstOrNull { it.key == key } ?: WordPart.OTHER

    /** The part a word's part-of-speech text names (the backend's raw value); OTHER where none does. */
    @JvmStatic
    fun getWordPartWithName(name: String): WordPart = WordPart.values().firstOrNull { it.partOfSpeech.rawValue == name } ?: WordPart.OTHER
}
