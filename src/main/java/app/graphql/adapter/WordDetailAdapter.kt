/*
 * Builds a GetLearnPersonalizedSkillCheckQuestionsQuery Word, with English and Japanese forms, two
 * choice lists, a proficiency and a stock flag, from JSON and writes it back field by field. Each
 * field goes through its own adapter: plain strings, list() for the choice lists,
 * KindScalarAdapter for partOfSpeech and ProficiencyWrapperAdapter wrapped in obj().nullable().
 * Reading gathers values into nullable locals and builds the Word once no further name matches.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.PartOfSpeech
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

object WordDetailAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Word> {
    /**
     * Each name's position is the index matched by the when branches in fromJson, so a name must
     * not move without its branch.
     */
    val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices", "proficiency", "isStocked")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Word {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        // audioUrl and proficiency may legitimately stay null, but every other local must be set
        // before the Word is built.
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var proficiency: GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency? = null
        var isStocked: Boolean? = null
        // Unlike the other adapters, this loop is left by returning straight from the else branch
        // once selectName matches no further name.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null here, and it stays null in the Word
                // instead of failing.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Every element of the choice lists is read with StringAdapter, so both the list
                // and its items must be non-null.
                5 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                // obj() opens the nested proficiency object, and nullable() lets a JSON null
                // through, which leaves proficiency null.
                7 -> proficiency = ProficiencyWrapperAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                8 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> return GetLearnPersonalizedSkillCheckQuestionsQuery.Word(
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
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Word
    ) {
        // Fields are written in the same order as RESPONSE_NAMES, and a null audioUrl or
        // proficiency is written as an explicit null.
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
        writer.name("proficiency")
        ProficiencyWrapperAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
