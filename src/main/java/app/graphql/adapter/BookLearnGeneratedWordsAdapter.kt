/*
 * Converts the data object of BrimeTecGeneratedWordsQuery between JSON and Kotlin, passing the
 * book object to BrimeTecGeneratedWordsNameDataAdapter and each generated word to
 * BrimeTecGeneratedWordsVocabularyWordAdapter. fromJson collects both fields in any order before
 * building Data, and toJson writes them back as book, then learnGeneratedWords.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.BrimeTecGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the book plus its list of generated words for card learning. Each element of the list is
 * parsed by BrimeTecGeneratedWordsVocabularyWordAdapter.
 */
object BookLearnGeneratedWordsAdapter: Adapter<BrimeTecGeneratedWordsQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BrimeTecGeneratedWordsQuery.Data {
        // Both fields start null, so a key missing from the response is caught by the !! checks
        // when Data is built.
        var _book: BrimeTecGeneratedWordsQuery.Book? = null
        var _learnGeneratedWords: List<BrimeTecGeneratedWordsQuery.LearnGeneratedWord>? = null
        while (true) {
            // selectName maps the next key to its index in RESPONSE_NAMES, so 0 is book and 1 is
            // learnGeneratedWords; any other result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _book = BrimeTecGeneratedWordsNameDataAdapter.obj().fromJson(reader, customScalarAdapters)
                // list() reads a JSON array and applies the wrapped object adapter to each element
                // in turn.
                1 -> _learnGeneratedWords =
                    BrimeTecGeneratedWordsVocabularyWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return BrimeTecGeneratedWordsQuery.Data(
            _book!!,
            _learnGeneratedWords!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BrimeTecGeneratedWordsQuery.Data,
    ) {
        writer.name("book")
        BrimeTecGeneratedWordsNameDataAdapter.obj().toJson(writer, customScalarAdapters, value.book)
        writer.name("learnGeneratedWords")
        BrimeTecGeneratedWordsVocabularyWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnGeneratedWords)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "book",
        "learnGeneratedWords"
    )
}
