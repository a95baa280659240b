/*
 * Converts one LearnWord of the GetBrimeTecWords result between JSON and its Kotlin class.
 * fromJson fills one nullable local per field from whichever keys appear, in any order, and then
 * builds the object, failing if a required field is absent. toJson writes all eight fields back in
 * a fixed order.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecWordsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecWordsWordAdapter : Adapter<GetBrimeTecWordsQuery.LearnWord> {
    /**
     * A name's position here is the number matched in fromJson's when, so inserting or reordering
     * entries must be mirrored in the branches. For example, "audioUrl" is 3 and "isStocked" is 7.
     */
    private val RESPONSE_NAMES = listOf<String>("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices", "isStocked")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecWordsQuery.LearnWord {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var audioUrl: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var japaneseChoices: List<String>? = null
        var englishChoices: List<String>? = null
        var isStocked: Boolean? = null
        // Each matched key overwrites its local, so a duplicate key keeps the last value. Any
        // selectName result outside 0..7 ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl may be JSON null, and it is the only field passed to the constructor
                // without !!.
                3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // KindScalarAdapter turns the JSON value into a PartOfSpeech.
                4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // The elements of both choice lists are read with StringAdapter, not a nullable
                // string adapter.
                5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A required key that never appeared leaves its local null, and its !! then throws
        // NullPointerException. A response without isStocked is one example.
        return GetBrimeTecWordsQuery.LearnWord(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            audioUrl = audioUrl,
            partOfSpeech = partOfSpeech!!,
            japaneseChoices = japaneseChoices!!,
            englishChoices = englishChoices!!,
            isStocked = isStocked!!
        )
    }

    /**
     * audioUrl is written even when it is null, so the output always has all eight keys.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecWordsQuery.LearnWord) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("englishChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
