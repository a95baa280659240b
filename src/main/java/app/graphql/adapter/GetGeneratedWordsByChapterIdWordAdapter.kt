/*
 * Converts GeneratedWordsByGeneratedChapterId of GetGeneratedWordsByChapterIdQuery between JSON
 * and Kotlin. It covers __typename, the word text, part of speech, an optional audio link, an
 * optional proficiency and both choice lists. fromJson reads keys in whatever order the JSON
 * gives, keyed by their index in RESPONSE_NAMES, and builds the object after matching stops;
 * toJson writes the nine keys in list order. Proficiency goes through TypedProficiencyAdapter
 * wrapped to allow null, and part of speech through KindScalarAdapter.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetGeneratedWordsByChapterIdQuery.GeneratedWordsByGeneratedChapterId
import app.graphql.GetGeneratedWordsByChapterIdQuery.Proficiency
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object GetGeneratedWordsByChapterIdWordAdapter: Adapter<GeneratedWordsByGeneratedChapterId> {
    /**
     * Each index is a case number in fromJson: with "__typename" at 0, "proficiency" is 6 and the
     * choice lists are 7 and 8, Japanese first. Editing this list requires renumbering those
     * cases.
     */
    private val RESPONSE_NAMES = listOf("__typename", "id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency", "japaneseChoices", "englishChoices")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GeneratedWordsByGeneratedChapterId {
        // All locals start null to show which keys arrived; if a key occurs twice, its last value
        // is kept.
        var typename: String? = null
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: Proficiency? = null
        var japaneseChoices: List<String>? = null
        var englishChoices: List<String>? = null

        while (true) {
            // selectName returns the index of the next recognised key; the else branch ends the
            // loop once it returns none.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                5 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // A JSON null here becomes a null proficiency instead of reaching
                // TypedProficiencyAdapter.
                6 -> proficiency = TypedProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                7 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                8 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Seven fields are required and throw NullPointerException through !! when their key was
        // missing, for example in a response without englishChoices; audioUrl and proficiency are
        // passed on as null.
        return GeneratedWordsByGeneratedChapterId(
            __typename = typename!!,
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            proficiency = proficiency,
            japaneseChoices = japaneseChoices!!,
            englishChoices = englishChoices!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedWordsByGeneratedChapterId) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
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
        writer.name("proficiency")
        // A null proficiency is written as a JSON null under the key just named, so the key stays
        // present.
        TypedProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    }
}
