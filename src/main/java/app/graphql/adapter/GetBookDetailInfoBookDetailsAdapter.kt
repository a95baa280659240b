/*
 * Maps the published-book part of a book query result between JSON and
 * GetBookDetailInfoQuery.OnPublishedBook. fromJson matches nine keys by index, decodes each
 * through its own adapter into a nullable local, and builds the result only when matching ends.
 * toJson writes the same keys in order into an object opened by its caller.
 * GetBookDetailInfoBookUnionAdapter calls both methods after rewinding to the start of the shared
 * book object, so these fields sit beside __typename rather than in a nested object.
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

object GetBookDetailInfoBookDetailsAdapter : Adapter<GetBookDetailInfoQuery.OnPublishedBook> {
    /**
     * This order differs from BookSummaryAdapter's list, so indices are not shared between the two
     * adapters.
     */
    private val FIELD_NAMES = listOf(
        "audioPlayerResourceAvailability",
        "isOnlyPhraseWordBook",
        "progress",
        "tags",
        "authors",
        "publishers",
        "audioResourceCategory",
        "ebookResources",
        "isAvailable"
    )
    /**
     * Every local starts null, and each later match for a key overwrites it, so the result
     * reflects the last value seen for that key.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBookDetailInfoQuery.OnPublishedBook {
        var audioPlayerResourceAvailability: Availability? = null
        var isOnlyPhraseWordBook: Boolean? = null
        var progress: GetBookDetailInfoQuery.Progress? = null
        var tags: List<GetBookDetailInfoQuery.Tag>? = null
        var authors: List<GetBookDetailInfoQuery.Author>? = null
        var publishers: List<GetBookDetailInfoQuery.Publisher>? = null
        var audioResourceCategory: GetBookDetailInfoQuery.AudioResourceCategory? = null
        var ebookResources: List<GetBookDetailInfoQuery.EbookResource>? = null
        var isAvailable: Boolean? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // HashScalarAdapter produces the Availability value straight from the JSON token,
                // and toJson uses the same adapter to write it back.
                0 -> audioPlayerResourceAvailability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                1 -> isOnlyPhraseWordBook = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // progress and audioResourceCategory are wrapped by nullable and passed on
                // unasserted, so they may be null.
                2 -> progress = ExplanationFragmentAdapter.obj(true).nullable()
                    .fromJson(reader, customScalarAdapters)
                // obj(true) gives each tag a buffered object, which GetBookDetailInfoTagAdapter
                // needs because it rewinds to read every tag a second time.
                3 -> tags = GetBookDetailInfoTagAdapter.obj(true).list()
                    .fromJson(reader, customScalarAdapters)
                // authors and publishers exist only on this type and are required lists.
                4 -> authors = TypedFragmentAdapter.obj(true).list()
                    .fromJson(reader, customScalarAdapters)
                // Buffered for the same reason: GetBookDetailInfoPublisherAdapter rewinds each
                // publisher after reading __typename.
                5 -> publishers = GetBookDetailInfoPublisherAdapter.obj(true).list()
                    .fromJson(reader, customScalarAdapters)
                // This nested object is unbuffered, because obj(false) is used here.
                6 -> audioResourceCategory = AudioResourcesAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)
                // An empty JSON array yields an empty list, which passes the non-null assertion.
                // Only a missing key fails.
                7 -> ebookResources =
                    TypenameUnionWrapperAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                // Index 8 is the last entry of FIELD_NAMES, so any result outside 0..8 falls to
                // the else branch that builds the object.
                8 -> isAvailable = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // All fields but progress and audioResourceCategory must be present, otherwise
                    // the non-null assertions throw.
                    return GetBookDetailInfoQuery.OnPublishedBook(
                        audioPlayerResourceAvailability = audioPlayerResourceAvailability!!,
                        isOnlyPhraseWordBook = isOnlyPhraseWordBook!!,
                        progress = progress,
                        tags = tags!!,
                        authors = authors!!,
                        publishers = publishers!!,
                        audioResourceCategory = audioResourceCategory,
                        ebookResources = ebookResources!!,
                        isAvailable = isAvailable!!
                    )
                }
            }
        }
    }

    /**
     * No beginObject or endObject is issued here because the caller owns the surrounding object,
     * which lets the union adapter write __typename and this part into one JSON object.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBookDetailInfoQuery.OnPublishedBook
    ) {
        // Keys are written in list order, each followed by the same adapter chain used when
        // reading.
        writer.name("audioPlayerResourceAvailability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.audioPlayerResourceAvailability)
        writer.name("isOnlyPhraseWordBook")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isOnlyPhraseWordBook)
        writer.name("progress")
        // The nullable wrapper writes a null progress as a JSON null instead of leaving the key
        // out.
        ExplanationFragmentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)
        writer.name("tags")
        GetBookDetailInfoTagAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.tags)
        writer.name("authors")
        TypedFragmentAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.authors)
        writer.name("publishers")
        GetBookDetailInfoPublisherAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.publishers)
        writer.name("audioResourceCategory")
        AudioResourcesAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.audioResourceCategory)
        writer.name("ebookResources")
        TypenameUnionWrapperAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.ebookResources)
        writer.name("isAvailable")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isAvailable)
    }
}
