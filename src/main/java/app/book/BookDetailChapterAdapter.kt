package app.book

import app.adapter.TextScalarAdapter
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes one chapter object. Every field is required: a key missing from the response
 * leaves its local null and the constructor call fails.
 */
object BookDetailChapterAdapter : Adapter<BookChapter> {
    override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<String>? = null
        var progress: BookChapter.ChapterProgress? = null

        while (true) {
            // The returned index is the position of the matched key in RESPONSE_NAMES, so these
            // branches must follow that list's order; any other result ends the loop.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typename = Adapters.a.b(reader, customScalarAdapters)
                1 -> id = Adapters.a.b(reader, customScalarAdapters)
                2 -> name = Adapters.a.b(reader, customScalarAdapters)
                3 -> totalCount = Adapters.b.b(reader, customScalarAdapters)
                4 -> orderNumber = Adapters.b.b(reader, customScalarAdapters)
                5 -> wordStudyTypes = Adapters.a(TextScalarAdapter).b(reader, customScalarAdapters)
                // Object adapter through its default-argument form (unbuffered).
                6 -> progress = Adapters.d(ProficiencyStatusAdapter, false, 1, null).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Each !! throws if its key was absent, so a partial object is never built.
        return BookChapter(typename!!, id!!, name!!, totalCount!!, orderNumber!!, wordStudyTypes!!, progress!!)
    }

    override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter) {
        writer.p("__typename")
        Adapters.a.a(writer, customScalarAdapters, value.typename)
        writer.p("id")
        Adapters.a.a(writer, customScalarAdapters, value.id)
        writer.p("name")
        Adapters.a.a(writer, customScalarAdapters, value.name)
        writer.p("totalCount")
        Adapters.b.a(writer, customScalarAdapters, value.totalCount)
        writer.p("orderNumber")
        Adapters.b.a(writer, customScalarAdapters, value.orderNumber)
        writer.p("wordStudyTypes")
        Adapters.a(TextScalarAdapter).a(writer, customScalarAdapters, value.wordStudyTypes)
        writer.p("progress")
        Adapters.d(ProficiencyStatusAdapter, false, 1, null).a(writer, customScalarAdapters, value.progress)
    }

    /**
     * Order fixes the index numbers used in b; reordering here without the branches mixes up
     * fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "totalCount", "orderNumber", "wordStudyTypes", "progress")
}
