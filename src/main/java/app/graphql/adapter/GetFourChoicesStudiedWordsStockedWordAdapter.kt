/*
 * Converts WordsById entries of GetFourChoicesStudiedWordsQuery, stocked words without answer
 * choices, between JSON and Kotlin. fromJson loops over keys matched against RESPONSE_NAMES,
 * stores each value in a nullable local, and builds WordsById once matching stops. toJson writes
 * the seven keys in the same order. Proficiency is read and written through
 * UserProficiencyAdapter, wrapped so that it can be an object or null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.study.input.PartOfSpeech
import app.graphql.GetFourChoicesStudiedWordsQuery
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesStudiedWordsStockedWordAdapter : Adapter<GetFourChoicesStudiedWordsQuery.WordsById> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesStudiedWordsQuery.WordsById {
        // Nullable locals mark keys not yet seen; a later duplicate key replaces the earlier
        // value.
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: GetFourChoicesStudiedWordsQuery.Proficiency? = null
        var isStocked: Boolean? = null

        // selectName returns each recognised key's index in RESPONSE_NAMES, and the when numbers
        // must follow that list; any other result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Proficiency is nullable here through nullable, and it is decoded by
                // UserProficiencyAdapter rather than WordProficiencyAdapter.
                5 -> proficiency = UserProficiencyAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)
                6 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The constructor is called positionally, so this argument order has to stay aligned with
        // WordsById's parameters. id, english, japanese, partOfSpeech and isStocked throw
        // NullPointerException through !! if missing, while audioUrl and proficiency stay null.
        return GetFourChoicesStudiedWordsQuery.WordsById(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            proficiency,
            isStocked!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesStudiedWordsQuery.WordsById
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
        // A null proficiency is written as JSON null under this key; otherwise
        // UserProficiencyAdapter writes it as a nested object.
        writer.name("proficiency")
        UserProficiencyAdapter.obj(false).nullable().toJson(
            writer,
            customScalarAdapters,
            value.proficiency
        )
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }

    /**
     * This list is declared after the methods that use it but is initialized when the object is
     * created, so fromJson always sees it filled. Index 5 is "proficiency" and index 6 is
     * "isStocked", matching the cases above.
     */
    private val RESPONSE_NAMES =
        listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency", "isStocked")
}
