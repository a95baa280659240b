package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.graphql.GetBookDetailInfoQuery
import app.study.input.Availability
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object BookDetailsAdapter2 : b_2<GetBookDetailInfoQuery.OnPublishedBook> {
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
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetBookDetailInfoQuery.OnPublishedBook {
        var audioPlayerResourceAvailability: Availability? = null
        var isOnlyPhraseWordBook: Boolean? = null
        var progress: GetBookDetailInfoQuery.Progress? = null
        var tags: List<GetBookDetailInfoQuery.Tag1>? = null
        var authors: List<GetBookDetailInfoQuery.Author>? = null
        var publishers: List<GetBookDetailInfoQuery.Publisher>? = null
        var audioResourceCategory: GetBookDetailInfoQuery.AudioResourceCategory? = null
        var ebookResources: List<GetBookDetailInfoQuery.EbookResource1>? = null
        var isAvailable: Boolean? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> audioPlayerResourceAvailability = HashScalarAdapter.b(reader, customScalarAdapters)
                1 -> isOnlyPhraseWordBook = d_2.f.b(reader, customScalarAdapters)
                // progress and audioResourceCategory are wrapped by d_2.b and passed on
                // unasserted, so they may be null.
                2 -> progress = d_2.b(d_2.c(ExplanationFragmentAdapter, true))
                    .b(reader, customScalarAdapters)
                3 -> tags = d_2.a(d_2.c(TypenameFragmentAdapter3, true))
                    .b(reader, customScalarAdapters)
                // authors and publishers exist only on this type and are required lists.
                4 -> authors = d_2.a(d_2.c(TypedFragmentAdapter, true))
                    .b(reader, customScalarAdapters)
                5 -> publishers = d_2.a(d_2.c(TypenameFragmentAdapter2, true))
                    .b(reader, customScalarAdapters)
                6 -> audioResourceCategory = d_2.b(d_2.c(AudioResourcesAdapter, false))
                    .b(reader, customScalarAdapters)
                7 -> ebookResources =
                    d_2.a(d_2.c(TypenameUnionWrapperAdapter, true)).b(reader, customScalarAdapters)
                8 -> isAvailable = d_2.f.b(reader, customScalarAdapters)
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

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetBookDetailInfoQuery.OnPublishedBook
    ) {
        // Keys are written in list order, each followed by the same adapter chain used when
        // reading.
        writer.p("audioPlayerResourceAvailability")
        HashScalarAdapter.a(writer, customScalarAdapters, value.audioPlayerResourceAvailability)
        writer.p("isOnlyPhraseWordBook")
        d_2.f.a(writer, customScalarAdapters, value.isOnlyPhraseWordBook)
        writer.p("progress")
        d_2.b(d_2.c(ExplanationFragmentAdapter, true)).a(writer, customScalarAdapters, value.progress)
        writer.p("tags")
        d_2.a(d_2.c(TypenameFragmentAdapter3, true)).a(writer, customScalarAdapters, value.tags)
        writer.p("authors")
        d_2.a(d_2.c(TypedFragmentAdapter, true)).a(writer, customScalarAdapters, value.authors)
        writer.p("publishers")
        d_2.a(d_2.c(TypenameFragmentAdapter2, true)).a(writer, customScalarAdapters, value.publishers)
        writer.p("audioResourceCategory")
        d_2.b(d_2.c(AudioResourcesAdapter, false)).a(writer, customScalarAdapters, value.audioResourceCategory)
        writer.p("ebookResources")
        d_2.a(d_2.c(TypenameUnionWrapperAdapter, true)).a(writer, customScalarAdapters, value.ebookResources)
        writer.p("isAvailable")
        d_2.f.a(writer, customScalarAdapters, value.isAvailable)
    }
}
