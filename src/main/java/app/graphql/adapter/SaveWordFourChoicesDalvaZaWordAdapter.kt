/*
 * Reads and writes a word returned by SaveWordFourChoicesDalvaZaMutation. fromJson collects six
 * fields into locals by their index in RESPONSE_NAMES, then asserts the four required ones and
 * builds SaveWordFourChoicesDalvaZaMutation.Word. toJson writes the same six fields in list order.
 * The optional nested proficiency object is handed to
 * SaveWordFourChoicesDalvaZaProficiencyWrapperAdapter through obj(false).nullable(), which handles
 * the object braces and a JSON null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordFourChoicesDalvaZaWordAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation.Word> {
  /**
   * Each name's position is its branch number in fromJson, so the list and the when branches must
   * change together.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "proficiency"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordFourChoicesDalvaZaMutation.Word {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: SaveWordFourChoicesDalvaZaMutation.Proficiency? = null
        // The labelled loop takes fields in whatever order they come and stops at the first
        // selectName result outside 0 to 5; a repeated name overwrites the earlier value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // KindScalarAdapter turns the JSON value into PartOfSpeech.
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl is read with NullableStringAdapter and may stay null, unlike id, english and japanese.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // proficiency is wrapped in nullable, so it may be absent or null.
                5 -> proficiency = SaveWordFourChoicesDalvaZaProficiencyWrapperAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // An object missing japanese, for example, throws a NullPointerException on that
        // assertion, while a missing audioUrl or proficiency is passed on as null.
        return SaveWordFourChoicesDalvaZaMutation.Word(id = id!!,english = english!!,japanese = japanese!!,partOfSpeech = partOfSpeech!!,audioUrl = audioUrl,proficiency = proficiency)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveWordFourChoicesDalvaZaMutation.Word) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)

        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)

        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)

        // A null audioUrl is written as JSON null, so the field name is always present in the
        // output.
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("proficiency")
        // obj(false) writes the wrapper's field inside its own braces, matching how fromJson reads
        // the nested object; nullable() writes JSON null when proficiency is null.
        SaveWordFourChoicesDalvaZaProficiencyWrapperAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
    }
}
