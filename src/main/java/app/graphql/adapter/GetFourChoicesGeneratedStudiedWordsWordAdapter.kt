/*
 * Converts GeneratedWordsById entries of GetFourChoicesGeneratedStudiedWordsQuery between JSON and
 * Kotlin. Four fields are required, while audioUrl and proficiency may be null. proficiency is a
 * nested object handled by WordProficiencyAdapter. fromJson collects values by key and builds the
 * result positionally, and toJson writes all six keys, nulls included.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesGeneratedStudiedWordsWordAdapter : Adapter<GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: GetFourChoicesGeneratedStudiedWordsQuery.Proficiency? = null

        // A key matches by its index in RESPONSE_NAMES, so JSON that puts proficiency before id
        // still decodes. Any other selectName result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter is the adapter for nullable strings, so an explicit null audioUrl is kept
                // as null.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // nullable wraps the object adapter to accept null, so a word without proficiency
                // decodes to null and does not throw.
                5 -> proficiency = WordProficiencyAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Arguments are passed by position, so swapping two of the same type, such as english and
        // japanese, would still compile but mix up the values. Only the first four carry !!, so a
        // missing id, english, japanese or partOfSpeech throws here.
        return GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            proficiency
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById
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
        // Because of nullable(), a null proficiency is written as JSON null under its key instead
        // of the key being dropped.
        writer.name("proficiency")
        WordProficiencyAdapter.obj(false).nullable().toJson(
            writer,
            customScalarAdapters,
            value.proficiency
        )
    }

    /**
     * This is initialised with the object before any adapter call, even though it is declared
     * last. Its positions set the branch numbers: audioUrl is 4 and proficiency is 5.
     */
    private val RESPONSE_NAMES =
        listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency")
}
