package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.graphql.GetBookDetailInfoQuery
import app.study.input.Availability
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object BookSummaryAdapter : b_2<GetBookDetailInfoQuery.OnForSchoolBook> {
    /**
     * List positions are the indices used by the when branches, so entries must not be reordered
     * independently of them.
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
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetBookDetailInfoQuery.OnForSchoolBook {
        var audioPlayerResourceAvailability: Availability? = null
        var progress: GetBookDetailInfoQuery.OnSchoolProgress? = null
        var tags: List<GetBookDetailInfoQuery.Tag>? = null
        var audioResourceCategory: GetBookDetailInfoQuery.AudioResourceCategoryNodes? = null
        var ebookResources: List<GetBookDetailInfoQuery.EbookResource>? = null
        var isAvailable: Boolean? = null
        var isOnlyPhraseWordBook: Boolean? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> audioPlayerResourceAvailability = HashScalarAdapter.b(reader, customScalarAdapters)
                // progress and audioResourceCategory get the extra d_2.b wrap and are the two
                // fields left nullable in the result.
                1 -> progress =
                    d_2.b(d_2.c(TypenameFragmentAdapter, true)).b(reader, customScalarAdapters)
                // Lists are built with d_2.a around the element adapter; the boolean passed to
                // d_2.c differs between fields and must match in b and a.
                2 -> tags = d_2.a(d_2.c(TypenameAdapter2, true)).b(reader, customScalarAdapters)
                3 -> audioResourceCategory =
                    d_2.b(d_2.c(AudioResourceNodesAdapter, false)).b(reader, customScalarAdapters)
                4 -> ebookResources =
                    d_2.a(d_2.c(TypedFragmentAdapter3, true)).b(reader, customScalarAdapters)
                5 -> isAvailable = d_2.f.b(reader, customScalarAdapters)
                6 -> isOnlyPhraseWordBook = d_2.f.b(reader, customScalarAdapters)
                else -> {
                    // Every field except progress and audioResourceCategory is asserted non-null,
                    // so leaving out any other one throws.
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

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetBookDetailInfoQuery.OnForSchoolBook
    ) {
        // The writer repeats each adapter chain from b; changing one side without the other would
        // make written output unreadable by b.
        writer.p("audioPlayerResourceAvailability")
        HashScalarAdapter.a(writer, customScalarAdapters, value.audioPlayerResourceAvailability)
        writer.p("progress")
        d_2.b(d_2.c(TypenameFragmentAdapter, true)).a(writer, customScalarAdapters, value.progress)
        writer.p("tags")
        d_2.a(d_2.c(TypenameAdapter2, true)).a(writer, customScalarAdapters, value.tags)
        writer.p("audioResourceCategory")
        d_2.b(d_2.c(AudioResourceNodesAdapter, false)).a(writer, customScalarAdapters, value.audioResourceCategory)
        writer.p("ebookResources")
        d_2.a(d_2.c(TypedFragmentAdapter3, true)).a(writer, customScalarAdapters, value.ebookResources)
        writer.p("isAvailable")
        d_2.f.a(writer, customScalarAdapters, value.isAvailable)
        writer.p("isOnlyPhraseWordBook")
        d_2.f.a(writer, customScalarAdapters, value.isOnlyPhraseWordBook)
    }
}
