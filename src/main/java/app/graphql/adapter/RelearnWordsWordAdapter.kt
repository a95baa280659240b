/*
 * Converts one relearn word item between JSON and RelearnWordsQuery.RelearnWordItem. Its fields
 * are strings for id, english, japanese and the two choice lists, a nullable audio URL, a part of
 * speech through KindScalarAdapter and a stocked flag. fromJson gathers the eight fields into
 * nullable locals, and once selectName returns an index it does not handle, it builds the item
 * from inside that else branch instead of breaking out. toJson emits the same eight pairs in
 * FIELD_NAMES order without surrounding braces, so the caller must open and close the object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import app.graphql.RelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [RelearnWordsQuery.RelearnWordItem] for Apollo */
object RelearnWordsWordAdapter : Adapter<RelearnWordsQuery.RelearnWordItem> {
    /**
     * Order matters: the index returned by s1 selects the branch below, so adding or moving a name
     * shifts every later case.
     */
    private val FIELD_NAMES =
        listOf(
            "id",
            "english",
            "japanese",
            "audioUrl",
            "partOfSpeech",
            "englishChoices",
            "japaneseChoices",
            "isStocked",
        )

    /**
     * Keys are matched by name, not by position, so an object that lists isStocked first and id
     * last still fills every local; a key that appears twice keeps its later value.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): RelearnWordsQuery.RelearnWordItem {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var audioUrl: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var isStocked: Boolean? = null

        while (true) {
            // Any index outside 0..7 ends the object and builds the item; a key that never
            // appeared leaves its variable null.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
                // audioUrl is the only nullable field here and is passed through without a null
                // check.
                3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
                5 -> englishChoices =
                    StringAdapter.list().fromJson(reader, customScalarAdapters)
                6 ->
                    japaneseChoices =
                        StringAdapter.list().fromJson(reader, customScalarAdapters)
                // This is the last handled index, so the next result from selectName goes to the
                // else branch. Example: an object with every key except englishChoices reaches it
                // with englishChoices still null, and englishChoices!! throws a
                // NullPointerException.
                7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return RelearnWordsQuery.RelearnWordItem(
                        id = id!!,
                        english = english!!,
                        japanese = japanese!!,
                        audioUrl = audioUrl,
                        partOfSpeech = partOfSpeech!!,
                        englishChoices = englishChoices!!,
                        japaneseChoices = japaneseChoices!!,
                        isStocked = isStocked!!,
                    )
            }
        }
    }

    /**
     * Fields are written in the same order as FIELD_NAMES, which keeps fromJson able to read this
     * output back.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RelearnWordsQuery.RelearnWordItem,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("audioUrl")
        // A null audioUrl is written as an explicit JSON null under its key, which fromJson reads
        // back as null through the same adapter.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("partOfSpeech")
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
        writer.name("englishChoices")
        // Both choice lists are written as JSON arrays of strings; an empty list gives [], which
        // reads back as an empty list and passes the !! check.
        StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
        writer.name("japaneseChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
        writer.name("isStocked")
        // isStocked is written last, matching its position as index 7 in FIELD_NAMES.
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
    }
}
