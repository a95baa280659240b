/*
 * Converts one WordsById entry between JSON and its Kotlin class across nine keys. fromJson reads
 * each key by its index in FIELD_NAMES, delegating scalars to the string, boolean and custom
 * scalar adapters, the two choice arrays to list(), and proficiency to a nullable object adapter.
 * It then builds the result, requiring seven fields and allowing audioUrl and proficiency to be
 * null. toJson writes all nine names in the fixed list order, whatever order the input had, into
 * an object the caller has opened and will close.
 */
package app.graphql.adapter

import app.graphql.GetLearnWordsByWordIdsQuery
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object GetLearnWordsByWordIdsWordAdapter : Adapter<GetLearnWordsByWordIdsQuery.WordsById> {
    /**
     * Position fixes each key's branch in fromJson: "id" is 0 and "isStocked" is 8, so inserting
     * or reordering names means renumbering the when branches to match.
     */
    private val FIELD_NAMES = listOf(
        "id",
        "english",
        "japanese",
        "partOfSpeech",
        "audioUrl",
        "englishChoices",
        "japaneseChoices",
        "proficiency",
        "isStocked"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnWordsByWordIdsQuery.WordsById {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var proficiency: GetLearnWordsByWordIdsQuery.Proficiency? = null
        var isStocked: Boolean? = null
        // A key seen twice keeps its last value, and the loop stops on the first index outside 0
        // to 8.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech =
                    KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, so audioUrl can end up null either
                // from an explicit null or from a missing key.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // list() reads a JSON array, applying StringAdapter to each element, so both
                // choice lists hold non-null strings.
                5 -> englishChoices =
                    StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 -> japaneseChoices =
                    StringAdapter.list().fromJson(reader, customScalarAdapters)
                // obj() wraps ProficiencyAdapter so it reads a nested object, and nullable() lets
                // a JSON null through as a null proficiency instead of trying to read an object.
                7 -> proficiency =
                    ProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                8 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Seven fields use !!, so if any of id, english, japanese, partOfSpeech, englishChoices,
        // japaneseChoices or isStocked is absent, a NullPointerException is thrown here; audioUrl
        // and proficiency pass through as read.
        return GetLearnWordsByWordIdsQuery.WordsById(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            englishChoices = englishChoices!!,
            japaneseChoices = japaneseChoices!!,
            proficiency = proficiency,
            isStocked = isStocked!!
        )
    }

    /**
     * Fields are written in the same order as FIELD_NAMES, one name followed by its value each
     * time.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnWordsByWordIdsQuery.WordsById
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(
            writer, customScalarAdapters,
            value.partOfSpeech
        )
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("englishChoices")
        StringAdapter.list().toJson(
            writer, customScalarAdapters,
            value.englishChoices
        )
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(
            writer, customScalarAdapters,
            value.japaneseChoices
        )
        // When proficiency is null, the nullable() wrapper writes a JSON null instead of a nested
        // object.
        writer.name("proficiency")
        ProficiencyAdapter.obj().nullable().toJson(
            writer, customScalarAdapters,
            value.proficiency
        )
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }

}
