package app.graphql.adapter

import app.graphql.BrimeTecGeneratedWordsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Reads the book plus its list of generated words for card learning. Each element of the list is
 * parsed by VocabularyWordAdapter2.
 */
object BookLearnGeneratedWordsAdapter: Adapter<BrimeTecGeneratedWordsQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BrimeTecGeneratedWordsQuery.Data {
        var _book: BrimeTecGeneratedWordsQuery.Book? = null
        var _learnGeneratedWords: List<BrimeTecGeneratedWordsQuery.VocabularyWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _book = Adapters.obj(NameDataAdapter2).fromJson(reader, customScalarAdapters)
                // Adapters.list reads a JSON array, so an empty array gives an empty list rather
                // than null.
                1 -> _learnGeneratedWords =
                    Adapters.list(Adapters.obj(VocabularyWordAdapter2)).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both book and learnGeneratedWords must be present. If either is missing, the non-null
        // assertion throws.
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
        Adapters.obj(NameDataAdapter2).toJson(writer, customScalarAdapters, value.book)
        writer.name("learnGeneratedWords")
        Adapters.list(Adapters.obj(VocabularyWordAdapter2)).toJson(writer, customScalarAdapters, value.learnGeneratedWords)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "book",
        "learnGeneratedWords"
    )
}
