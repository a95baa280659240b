/*
 * Converts one recommended generated word from the chapter-recommendation query to and from JSON.
 * A word has an id, English and Japanese text, an optional audio URL, a part of speech read
 * through KindScalarAdapter, and two lists of answer choices. fromJson fills seven locals from
 * keys in any order and builds the word once no listed key remains. toJson writes the same seven
 * keys in RESPONSE_KEYS order.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordDataAdapter : Adapter<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWord> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWord {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var audioUrl: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var japaneseChoices: List<String>? = null
        var englishChoices: List<String>? = null

        // Indices 0 to 6 are positions in RESPONSE_KEYS; inserting a key into that list shifts
        // every later branch.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl is the only optional field. NullableStringAdapter accepts JSON null,
                // and an absent key also leaves it null, so the constructor call below passes it
                // without !!. Every other field throws NullPointerException there if absent or
                // null.
                3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // list() reads a JSON array by applying StringAdapter to each element. An empty
                // array gives an empty list, which still passes the !! check below.
                5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                else ->
                    return GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWord(
                        id = id!!,
                        english = english!!,
                        japanese = japanese!!,
                        audioUrl = audioUrl,
                        partOfSpeech = partOfSpeech!!,
                        japaneseChoices = japaneseChoices!!,
                        englishChoices = englishChoices!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWord,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("audioUrl")
        // Writes JSON null for a null audioUrl, keeping the key present so the field reads back as
        // null.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
        writer.name("japaneseChoices")
        // Each list is written as a JSON array in list order, inside the object the caller has
        // already opened.
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    }

    private val RESPONSE_KEYS = listOf(
        "id",
        "english",
        "japanese",
        "audioUrl",
        "partOfSpeech",
        "japaneseChoices",
        "englishChoices",
    )
}
