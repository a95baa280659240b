/*
 * Reads and writes a chapter proficiency entry whose only own field is __typename. All its other
 * fields belong to a fragment handled by BookDetailChapterProficiencyAdapter. fromJson takes
 * __typename, rewinds, and lets the fragment adapter read the same object from the start. toJson
 * writes __typename and then the fragment's fields into the same object, with no name of their
 * own.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

object ChapterProficiencyAdapter : Adapter<GeneratedBookDetailChapterNode.Proficiency> {

    private val RESPONSE_NAMES = listOf("__typename")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedBookDetailChapterNode.Proficiency {
        var typeName: String? = null
        // Any result other than 0 ends the loop.
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Read the same object again for the fragment fields.
        reader.rewind()
        // rewind can only restart the object if it has been buffered. ProgressAdapter arranges
        // this by wrapping this adapter in obj(true).
        val generatedBookDetailChapterProficiency =
            BookDetailChapterProficiencyAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename leaves typeName null, and the !! throws.
        return GeneratedBookDetailChapterNode.Proficiency(
            __typename = typeName!!,
            generatedBookDetailChapterProficiency = generatedBookDetailChapterProficiency,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedBookDetailChapterNode.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        BookDetailChapterProficiencyAdapter.toJson(writer, customScalarAdapters, value.generatedBookDetailChapterProficiency)
    }
}
