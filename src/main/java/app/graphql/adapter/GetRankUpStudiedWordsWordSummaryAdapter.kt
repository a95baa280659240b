/*
 * Converts one GetRankUpStudiedWordsQuery.WordsById word entry to and from JSON. fromJson collects
 * seven fields into nullable locals in any arrival order. It builds the model from inside the when
 * as soon as selectName returns an index outside 0..6, instead of breaking out of the loop. toJson
 * writes the same seven keys in list order. Part of speech goes through KindScalarAdapter,
 * audioUrl through NullableStringAdapter, and the nested proficiency through
 * GetRankUpStudiedWordsProficiencyAdapter wrapped in obj().nullable().
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetRankUpStudiedWordsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Same shape as the skill-check word adapter without the two choice lists; the index numbers in
 * fromJson match this shorter name list.
 */
object GetRankUpStudiedWordsWordSummaryAdapter : Adapter<GetRankUpStudiedWordsQuery.WordsById> {
    /**
     * Seven names, so indices 0 to 6; proficiency is at 5 here, not 7 as in WordDetailAdapter.
     */
    val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency", "isStocked")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRankUpStudiedWordsQuery.WordsById {
        // All seven locals start null. After reading, five of them must be non-null, while
        // audioUrl and proficiency may stay null.
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: GetRankUpStudiedWordsQuery.Proficiency? = null
        var isStocked: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, so {"audioUrl":null} and a missing
                // audioUrl both leave the local null, and the model gets null either way.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Proficiency may be null for a word; the nested object is decoded by
                // GetRankUpStudiedWordsProficiencyAdapter.
                5 -> proficiency = GetRankUpStudiedWordsProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                // isStocked is a Boolean? so a false from the response passes the later !! check;
                // only an absent key fails.
                6 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> return GetRankUpStudiedWordsQuery.WordsById(
                    id = id!!,
                    english = english!!,
                    japanese = japanese!!,
                    partOfSpeech = partOfSpeech!!,
                    audioUrl = audioUrl,
                    proficiency = proficiency,
                    isStocked = isStocked!!
                )
            }
        }
    }

    /**
     * Nullable fields are still written with their keys, so a word with no audio and no
     * proficiency produces "audioUrl":null and "proficiency":null rather than omitting them.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRankUpStudiedWordsQuery.WordsById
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
        writer.name("proficiency")
        GetRankUpStudiedWordsProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
