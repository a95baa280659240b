package app.book

import app.adapter.ModeScalarAdapter
import app.study.input.Proficiency
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * All three fields are required; proficiency is read and written through ModeScalarAdapter, not a
 * built-in scalar adapter.
 */
object BookDetailChapterProficiencyAdapter2 : Adapter<BookDetailChapterProficiency2> {
    override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetailChapterProficiency2 {
        var typename: String? = null
        var totalCount: Int? = null
        var proficiency: Proficiency? = null
        while (true) {
            // The index returned is the key's position in RESPONSE_NAMES; any other value ends the
            // loop.
            val index = reader.s1(RESPONSE_NAMES)
            if (index == 0) {
                typename = Adapters.a.b(reader, customScalarAdapters)
            } else if (index == 1) {
                totalCount = Adapters.b.b(reader, customScalarAdapters)
            } else if (index == 2) {
                proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
            } else {
                break
            }
        }
        // Throws if any of the three keys was absent from the object.
        return BookDetailChapterProficiency2(typename!!, totalCount!!, proficiency!!)
    }

    override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookDetailChapterProficiency2) {
        writer.p("__typename")
        Adapters.a.a(writer, customScalarAdapters, value.__typename)
        writer.p("totalCount")
        Adapters.b.a(writer, customScalarAdapters, value.totalCount)
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * Order must match the index checks in b.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "totalCount", "proficiency")
}
