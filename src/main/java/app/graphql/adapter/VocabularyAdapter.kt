/*
 * Converts a generated word from GetFourChoicesRecommendedGeneratedWordsFromChapterQuery between
 * JSON and RecommendedGeneratedWordsFromChapter. Its fields are three strings, a part of speech
 * handled by KindScalarAdapter, an optional audio URL and two lists of choice strings. fromJson
 * fills local variables by field index and then requires every field except audioUrl; toJson
 * writes all seven fields back in list order.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWordsFromChapter
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object VocabularyAdapter :
    Adapter<RecommendedGeneratedWordsFromChapter> {
    /**
     * Each name's position is the index matched in fromJson: "audioUrl" is 4 and "japaneseChoices"
     * is 6, and inserting a name shifts every later index.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "english",
        "japanese",
        "partOfSpeech",
        "audioUrl",
        "englishChoices",
        "japaneseChoices",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RecommendedGeneratedWordsFromChapter {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // partOfSpeech is not read as a plain string; KindScalarAdapter converts between
                // its JSON value and PartOfSpeech in both directions.
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null here, and audioUrl is the only field
                // allowed to stay null.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // list() reads a JSON array and passes each element to StringAdapter; an empty
                // array gives an empty list.
                5 -> englishChoices = StringAdapter.list()
                    .fromJson(reader, customScalarAdapters)
                6 -> japaneseChoices = StringAdapter.list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An object lacking any required field, such as englishChoices, throws a
        // NullPointerException from the !!, while a missing or null audioUrl simply passes null
        // through.
        return RecommendedGeneratedWordsFromChapter(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            englishChoices = englishChoices!!,
            japaneseChoices = japaneseChoices!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RecommendedGeneratedWordsFromChapter
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value
            .partOfSpeech)
        // A null audioUrl is still written, as an explicit JSON null rather than an omitted key.
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("englishChoices")
        StringAdapter.list()
            .toJson(writer, customScalarAdapters, value.englishChoices)
        writer.name("japaneseChoices")
        StringAdapter.list()
            .toJson(writer, customScalarAdapters, value.japaneseChoices)
    }
}
