/*
 * Converts one recommended generated word between Apollo JSON and RecommendGeneratedWordsFromBook:
 * its English and Japanese text, part of speech, optional audio link and two lists of answer
 * choices. fromJson stores each field in a nullable local as its key arrives, in whatever order
 * the JSON gives, and builds the object once matching stops. toJson writes the same seven keys in
 * a fixed order. Part of speech goes through KindScalarAdapter in both directions, so reading and
 * writing stay symmetric.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromBookQuery.RecommendGeneratedWordsFromBook
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object GetFourChoicesRecommendedGeneratedWordsFromBookWordAdapter : Adapter<RecommendGeneratedWordsFromBook> {
    /**
     * The position of each name here is the case number used in fromJson, so "audioUrl" at index 4
     * is read by NullableStringAdapter; reordering or inserting a name without renumbering the
     * when cases sends values to the wrong field.
     */
    private val RESPONSE_KEYS =
        listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RecommendGeneratedWordsFromBook {
        // Each field starts as null so that a missing key can be detected after the loop; if a key
        // appears twice, the later value overwrites the earlier one.
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null

        // selectName moves to the next key found in RESPONSE_KEYS and returns its index; any other
        // result ends the loop through the else branch.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)

                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)

                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)

                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)

                5 ->
                    englishChoices =
                        StringAdapter.list().fromJson(reader, customScalarAdapters)

                6 ->
                    japaneseChoices =
                        StringAdapter.list().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // Every field except audioUrl is required: a key absent from the JSON leaves its variable
        // null and the matching !! throws NullPointerException, while audioUrl may stay null.
        return RecommendGeneratedWordsFromBook(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            englishChoices = englishChoices!!,
            japaneseChoices = japaneseChoices!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RecommendGeneratedWordsFromBook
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
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)

        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    }
}
