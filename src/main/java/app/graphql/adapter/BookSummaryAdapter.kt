/*
 * Converts the OnForSchoolBook part of GetBookDetailInfoQuery between JSON and its Kotlin object.
 * fromJson loops on selectName and stores each recognised field in a local variable. It builds the
 * object once the reader reports no further listed name. toJson emits the same seven names in the
 * same order. Nested objects and lists go through other adapters in this package, composed with
 * obj, list and nullable.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.adapter.HashScalarAdapter
import app.graphql.GetBookDetailInfoQuery
import app.study.input.Availability
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookSummaryAdapter : Adapter<GetBookDetailInfoQuery.OnForSchoolBook> {
    /**
     * Positions in this list are the indices that selectName returns, so branch 0 is
     * audioPlayerResourceAvailability and branch 6 is isOnlyPhraseWordBook; reordering or
     * inserting a name means renumbering the when branches to match.
     */
    private val FIELD_NAMES = listOf(
        "audioPlayerResourceAvailability",
        "progress",
        "tags",
        "audioResourceCategory",
        "ebookResources",
        "isAvailable",
        "isOnlyPhraseWordBook"
    )
    /**
     * Fields are accepted in whatever order they arrive, and nothing here calls beginObject or
     * endObject, so the reader must already be positioned inside the object. Five of the seven
     * fields are required: if any of them never appears, its local stays null and the matching !!
     * in the else branch throws NullPointerException instead of returning.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBookDetailInfoQuery.OnForSchoolBook {
        var audioPlayerResourceAvailability: Availability? = null
        var progress: GetBookDetailInfoQuery.Progress1? = null
        var tags: List<GetBookDetailInfoQuery.Tag1>? = null
        var audioResourceCategory: GetBookDetailInfoQuery.AudioResourceCategory1? = null
        var ebookResources: List<GetBookDetailInfoQuery.EbookResource1>? = null
        var isAvailable: Boolean? = null
        var isOnlyPhraseWordBook: Boolean? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The availability value is decoded by HashScalarAdapter, and toJson writes it
                // back with the same adapter, so both directions share one encoding.
                0 -> audioPlayerResourceAvailability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                // progress and audioResourceCategory get the extra nullable wrap and are the two
                // fields left nullable in the result.
                1 -> progress =
                    TypenameFragmentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                // Lists are built with list around the element adapter; the boolean passed to
                // obj differs between fields and must match in fromJson and toJson.
                2 -> tags = GetBookDetailInfoTypenameAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                3 -> audioResourceCategory =
                    AudioResourceNodesAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                4 -> ebookResources =
                    GetBookDetailInfoTypedFragmentAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                // Both booleans use BooleanAdapter directly with no nullable wrapper, so these
                // fields are expected to carry a real boolean value.
                5 -> isAvailable = BooleanAdapter.fromJson(reader, customScalarAdapters)
                6 -> isOnlyPhraseWordBook = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // A name that appears twice overwrites its local, so the last occurrence read
                    // is the one that ends up in the returned object.
                    return GetBookDetailInfoQuery.OnForSchoolBook(
                        audioPlayerResourceAvailability = audioPlayerResourceAvailability!!,
                        progress = progress,
                        tags = tags!!,
                        audioResourceCategory = audioResourceCategory,
                        ebookResources = ebookResources!!,
                        isAvailable = isAvailable!!,
                        isOnlyPhraseWordBook = isOnlyPhraseWordBook!!
                    )
                }
            }
        }
    }

    /**
     * Only the name and value pairs are written, in FIELD_NAMES order, and opening and closing the
     * enclosing object is left to the caller. A null progress or audioResourceCategory is handled
     * by its nullable wrapper, while every other field is non-null in the result type.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBookDetailInfoQuery.OnForSchoolBook
    ) {
        writer.name("audioPlayerResourceAvailability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.audioPlayerResourceAvailability)
        writer.name("progress")
        TypenameFragmentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)
        writer.name("tags")
        GetBookDetailInfoTypenameAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.tags)
        writer.name("audioResourceCategory")
        AudioResourceNodesAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.audioResourceCategory)
        writer.name("ebookResources")
        GetBookDetailInfoTypedFragmentAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.ebookResources)
        writer.name("isAvailable")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isAvailable)
        writer.name("isOnlyPhraseWordBook")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isOnlyPhraseWordBook)
    }
}
