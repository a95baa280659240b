/*
 * Decodes one element of a chapter's proficiencies list in two passes over the same object. The
 * first pass takes only __typename; the reader then rewinds so
 * GetBookDetailInfoBookDetailChapterProficiencyAdapter can read the fragment fields, and the two
 * results are combined into a ChapterProficiency. Rewinding needs a buffered reader, which
 * ProficiencyStatusAdapter supplies through obj(true).
 */
package app.book

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoChapterProficiencyAdapter : com.apollographql.apollo3.api.Adapter<BookChapter.ChapterProficiency> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter.ChapterProficiency {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind and read the same object again for the fragment's fields.
        reader.rewind()
        val bookDetailChapterProficiency = GetBookDetailInfoBookDetailChapterProficiencyAdapter.fromJson(reader, customScalarAdapters)

        return BookChapter.ChapterProficiency(typename!!, bookDetailChapterProficiency)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter.ChapterProficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        // The fragment's fields go into the same open object, not a nested one.
        GetBookDetailInfoBookDetailChapterProficiencyAdapter.toJson(writer, customScalarAdapters, value.bookDetailChapterProficiency)
    }
}
