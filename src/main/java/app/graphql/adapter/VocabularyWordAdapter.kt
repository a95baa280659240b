/*
 * Maps a RankUpWord to and from a flat JSON object with eight fields. While reading, each key is
 * matched to its position in RESPONSE_NAMES and the value is decoded with that field's adapter, so
 * keys may come in any order. Every field except audioUrl must be present. Writing emits all eight
 * fields in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetRankUpWordsQuery.RankUpWord
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object VocabularyWordAdapter : Adapter<RankUpWord> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RankUpWord {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var isStocked: Boolean? = null

        // Each pass reads one known key. Any result outside 0 to 7, such as the -1 from selectName
        // once no further listed key is found, ends the loop. A key that repeats simply overwrites
        // the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // partOfSpeech is decoded into the PartOfSpeech type by KindScalarAdapter rather
                // than by a built-in string adapter, and the same adapter encodes it again in
                // toJson.
                3 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl is the only field read with a nullable adapter, so a JSON null is kept
                // as null here.
                4 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // The choice lists use the non-null StringAdapter for each element, so every entry
                // in englishChoices and japaneseChoices is read as a string.
                5 ->
                    englishChoices =
                        StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 ->
                    japaneseChoices =
                        StringAdapter.list().fromJson(reader, customScalarAdapters)
                7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every field except audioUrl is asserted with !!. For example, a response that lacks
        // isStocked throws NullPointerException here, even when all the other fields were read.
        return RankUpWord(
            id = id!!,
            english = english!!,
            japanese = japanese!!,
            partOfSpeech = partOfSpeech!!,
            audioUrl = audioUrl,
            englishChoices = englishChoices!!,
            japaneseChoices = japaneseChoices!!,
            isStocked = isStocked!!,
            )
    }

    /**
     * All eight keys are always written, audioUrl included, which means a null audioUrl goes out
     * through NullableStringAdapter as a JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RankUpWord) {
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
        writer.name("isStocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }

    /**
     * The position of each name must match the numbered branch in fromJson. For example, moving
     * "audioUrl" to index 0 would send its value into id.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices", "isStocked")
}
