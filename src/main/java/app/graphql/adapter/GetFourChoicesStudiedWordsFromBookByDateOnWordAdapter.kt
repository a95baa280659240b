/*
 * Converts OnWord, the ordinary-word branch of GetFourChoicesStudiedWordsFromBookByDate, between
 * JSON and Kotlin. Unlike the generated-word adapter, it also carries isStocked and reads
 * proficiency with GetFourChoicesStudiedWordsFromBookByDateProficiencyAdapter. fromJson fills nine
 * nullable locals as keys arrive and then calls the OnWord constructor positionally. toJson emits
 * the nine keys in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.OnWord
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesStudiedWordsFromBookByDateOnWordAdapter : Adapter<OnWord> {
    /**
     * Each name's position equals its case number in fromJson, so "isStocked" at index 8 is read
     * by BooleanAdapter; the list and the cases must change together.
     */
    private val RESPONSE_NAMES = listOf(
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

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnWord {
        // All locals start null so the checks after the loop can tell which keys never arrived; a
        // key repeated in the JSON overwrites its earlier value.
        var id:  String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var proficiency: Proficiency? = null
        var isStocked: Boolean? = null
        // The label names the loop that the else branch leaves; selectName returns the index of
        // each recognised key, and any other result ends the read.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl goes through NullableStringAdapter instead of StringAdapter, so a null value is accepted here
                // and passed on unchanged.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                // proficiency is wrapped in nullable, so it may be null, unlike the plain obj reads in
                // the other adapters.
                7 -> proficiency = GetFourChoicesStudiedWordsFromBookByDateProficiencyAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                8 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Arguments are positional, so their order must match the OnWord constructor's parameter
        // order. audioUrl and proficiency may be null, while each !! throws NullPointerException
        // if its key was missing, for example in a response without isStocked.
        return OnWord(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            englishChoices!!,
            japaneseChoices!!,
            proficiency,
            isStocked!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnWord) {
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
        // This mirrors the read path: a null proficiency is written as JSON null, and a present
        // one is written as a nested object by
        // GetFourChoicesStudiedWordsFromBookByDateProficiencyAdapter.
        GetFourChoicesStudiedWordsFromBookByDateProficiencyAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
