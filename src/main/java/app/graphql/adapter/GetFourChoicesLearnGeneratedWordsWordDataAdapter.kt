/*
 * Maps one LearnGeneratedWord of GetFourChoicesLearnGeneratedWordsQuery between JSON and Kotlin.
 * fromJson stores each recognised key in an underscore-prefixed local and stops at the first
 * unmatched selectName result, then builds the word with named arguments. toJson writes all seven
 * keys in RESPONSE_NAMES order. Only audioUrl may be null.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnGeneratedWordsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import app.adapter.KindScalarAdapter

object GetFourChoicesLearnGeneratedWordsWordDataAdapter :
    Adapter<GetFourChoicesLearnGeneratedWordsQuery.LearnGeneratedWord> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesLearnGeneratedWordsQuery.LearnGeneratedWord {
        var _id: String? = null
        var _english: String? = null
        var _japanese: String? = null
        var _partOfSpeech: PartOfSpeech? = null
        var _audioUrl: String? = null
        var _englishChoices: List<String>? = null
        var _japaneseChoices: List<String>? = null
        // Keys may arrive in any order, and a key seen twice keeps its later value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // KindScalarAdapter supplies the PartOfSpeech value for index 3.
                3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // An absent audioUrl and a JSON null audioUrl both leave _audioUrl null, which the
                // constructor accepts.
                4 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> _englishChoices = StringAdapter.list().fromJson(
                    reader, customScalarAdapters)
                6 -> _japaneseChoices = StringAdapter.list().fromJson(
                    reader, customScalarAdapters)
                else -> break
            }
        }

        // Named arguments tie each local to its field whatever their order. Every !! throws
        // NullPointerException when its key was missing, for example a word without
        // englishChoices.
        return GetFourChoicesLearnGeneratedWordsQuery.LearnGeneratedWord(
            id = _id!!,
            english =
            _english!!,
            japanese = _japanese!!,
            partOfSpeech = _partOfSpeech!!,
            audioUrl = _audioUrl,
            englishChoices = _englishChoices!!,
            japaneseChoices =
            _japaneseChoices!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`:
        GetFourChoicesLearnGeneratedWordsQuery.LearnGeneratedWord,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
        writer.name("audioUrl")
        // audioUrl is emitted even when it is null, as JSON null.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters,
            value.englishChoices)
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters,
            value.japaneseChoices)
    }

    /**
     * Position sets the branch number in fromJson: englishChoices is 5 and japaneseChoices is 6.
     * This is the reverse of GetBrimeTecWordsWordAdapter, so each name must be edited together
     * with its branch.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "english", "japanese",
        "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices")
}
