package app.book

import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads __typename, then the same object again through the fragment adapter, so both see every
 * key.
 */
object ChapterProficiencyAdapter2 : f4.Adapter<BookChapter.ChapterProficiency> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter.ChapterProficiency {
        var typename: String? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typename = Adapters.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind and read the same object again for the fragment's fields.
        reader.v()
        // The fragment adapter starts from the rewound position and reads its own keys, including
        // __typename a second time.
        val bookDetailChapterProficiency = BookDetailChapterProficiencyAdapter2.b(reader, customScalarAdapters)

        return BookChapter.ChapterProficiency(typename!!, bookDetailChapterProficiency)
    }

    override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter.ChapterProficiency) {
        writer.p("__typename")
        Adapters.a.a(writer, customScalarAdapters, value.typename)
        // Fragment fields are written after __typename into the same object, with no key of their
        // own.
        BookDetailChapterProficiencyAdapter2.a(writer, customScalarAdapters, value.bookDetailChapterProficiency)
    }
}
