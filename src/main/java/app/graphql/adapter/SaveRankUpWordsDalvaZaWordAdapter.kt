/*
 * Converts a word returned by SaveRankUpWordsDalvaZaMutation between JSON and
 * SaveRankUpWordsDalvaZaMutation.Word. fromJson fills one local for each field name and then
 * asserts that the four required fields arrived. toJson writes all six fields back in a fixed
 * order. The nested proficiency object goes to SaveRankUpWordsDalvaZaProficiencyWrapperAdapter,
 * wrapped so that it may be absent or null.
 */
package app.graphql.adapter

import app.graphql.SaveRankUpWordsDalvaZaMutation
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveRankUpWordsDalvaZaWordAdapter : Adapter<SaveRankUpWordsDalvaZaMutation.Word> {
    /**
     * Each name's position is its branch number in fromJson, so reordering or inserting names
     * means renumbering the when branches to match.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveRankUpWordsDalvaZaMutation.Word {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: SaveRankUpWordsDalvaZaMutation.Proficiency? = null

        // Fields may arrive in any order and each is stored by its index; the loop stops at the
        // first selectName result outside 0 to 5, and a repeated name overwrites the earlier
        // value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // KindScalarAdapter yields the PartOfSpeech value.
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl may be JSON null, and it also stays null if the field never appears.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // obj() opens and closes the nested JSON object around the wrapper adapter, and
                // nullable() returns null for a JSON null, so proficiency is optional like
                // audioUrl.
                5 -> proficiency = SaveRankUpWordsDalvaZaProficiencyWrapperAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing id, english, japanese or partOfSpeech throws a NullPointerException here. For
        // example, an object with only id and english fails on japanese, while a missing audioUrl
        // or proficiency simply passes through as null.
        return SaveRankUpWordsDalvaZaMutation.Word(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            proficiency = proficiency
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveRankUpWordsDalvaZaMutation.Word) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)

        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)

        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)

        // A null audioUrl is written as JSON null rather than left out, and proficiency below
        // behaves the same through nullable().
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("proficiency")
        SaveRankUpWordsDalvaZaProficiencyWrapperAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)

    }
}
