/*
 * Converts the word branch of the studied words by date query between JSON and the model. fromJson
 * reads nine keys in one pass, sending each to its own adapter: the strings, the part of speech,
 * the two choice lists, the nested proficiency object and the isStocked flag. It then enforces the
 * required fields. toJson writes all nine keys back in the list's order. Unlike the generated-word
 * adapter, it has the isStocked field and uses ProficiencyHolderAdapter for proficiency.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecStudiedWordsFromBookByDateOnWordAdapter : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord> {
    /**
     * Indices 0 to 8 match the when branches in fromJson. Adding a key means adding a name here
     * and a branch there at the same index.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "english",
        "japanese",
        "partOfSpeech",
        "audioUrl",
        "japaneseChoices",
        "englishChoices",
        "proficiency",
        "isStocked"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var japaneseChoices: List<String>? = null
        var englishChoices: List<String>? = null
        var proficiency: GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency? = null
        // isStocked is kept as a nullable Boolean so that a missing value is caught by the !!
        // below instead of defaulting to false.
        var isStocked: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> japaneseChoices =
                    StringAdapter.list().fromJson(reader, customScalarAdapters)

                6 -> englishChoices =
                    StringAdapter.list().fromJson(reader, customScalarAdapters)

                // A JSON null gives a null proficiency; otherwise ProficiencyHolderAdapter reads
                // the nested object's keys.
                7 -> proficiency = ProficiencyHolderAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)

                // isStocked is read with BooleanAdapter, so the key must hold a JSON boolean.
                8 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Required fields are id, english, japanese, partOfSpeech, both choice lists and
        // isStocked; audioUrl and proficiency are optional. For example, an object lacking only
        // isStocked passes every other check and then throws NullPointerException at isStocked!!,
        // the last argument.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            japaneseChoices = japaneseChoices!!,
            englishChoices = englishChoices!!,
            proficiency = proficiency,
            isStocked = isStocked!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord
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
        // NullableStringAdapter lets a null audioUrl be written, and the key is written before it
        // either way, so the key stays present.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
        writer.name("proficiency")
        // This uses the same wrapped adapter as fromJson, so the nested object is written in the
        // form fromJson reads.
        ProficiencyHolderAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("isStocked")
        // isStocked is written last, matching its place at index 8.
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
