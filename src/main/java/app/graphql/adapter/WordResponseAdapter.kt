/*
 * Converts a Word of GetFourChoicesLearnPersonalizedWordsQuery between JSON and Kotlin. It covers
 * seven fields: six are required and audioUrl is optional, and two of them are string lists of
 * answer choices. fromJson stores each field as selectName reports its index, then requires every
 * field except audioUrl. toJson writes all seven, audioUrl included, in the order of
 * RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object WordResponseAdapter :
    Adapter<GetFourChoicesLearnPersonalizedWordsQuery.Word> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesLearnPersonalizedWordsQuery.Word {
        var id       : String? = null
        var english  : String? = null
        var japanese : String? = null
        var partOfSpeech : PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0    -> id            = StringAdapter.fromJson(reader, customScalarAdapters)
                1    -> english       = StringAdapter.fromJson(reader, customScalarAdapters)
                2    -> japanese      = StringAdapter.fromJson(reader, customScalarAdapters)
                // partOfSpeech goes through KindScalarAdapter, which yields a PartOfSpeech rather
                // than a plain string.
                3    -> partOfSpeech  = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, so audioUrl stays null both when the
                // field is absent and when it is null. It is the only field without a !! below.
                4    -> audioUrl      = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Each choice list is an array of non-null strings: a null element fails the read,
                // while an empty array is accepted.
                5    -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                6    -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        return GetFourChoicesLearnPersonalizedWordsQuery.Word(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            englishChoices = englishChoices!!,
            japaneseChoices = japaneseChoices!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnPersonalizedWordsQuery.Word) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)

        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)

        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)

        writer.name("audioUrl")
        // A null audioUrl is still written, as an explicit JSON null, so the output always carries
        // all seven names.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)

        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    }

    /**
     * The indexes here must match the when branches in fromJson, from 0 for id through 6 for
     * japaneseChoices.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices")
}
