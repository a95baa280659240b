/*
 * Reads and writes a BookChapter: scalar fields go through the built-in adapters, wordStudyTypes
 * through TextScalarAdapter.list() as a JSON array, and progress as a nested object handed to
 * ProficiencyStatusAdapter wrapped by obj(). That nested adapter in turn decodes the chapter's
 * proficiency list, so one call here walks the whole progress subtree. As with the other adapters,
 * the caller must have opened this chapter's object before fromJson or toJson runs.
 */
package app.book

import app.adapter.TextScalarAdapter
import app.study.input.WordStudyType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDetailChapterAdapter : Adapter<BookChapter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<WordStudyType>? = null
        var progress: BookChapter.ChapterProgress? = null

        // The index from selectName picks the field, and any result without a branch stops the
        // loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                // list() expects a JSON array and decodes each element with TextScalarAdapter to
                // build the List<WordStudyType>; an empty array gives an empty list.
                5 -> wordStudyTypes = TextScalarAdapter.list().fromJson(reader, customScalarAdapters)
                // Object adapter through its default-argument form (unbuffered).
                6 -> progress = ProficiencyStatusAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All seven fields must be present; any absent one makes its !! throw
        // NullPointerException.
        return BookChapter(typename!!, id!!, name!!, totalCount!!, orderNumber!!, wordStudyTypes!!, progress!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("orderNumber")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
        writer.name("wordStudyTypes")
        TextScalarAdapter.list().toJson(writer, customScalarAdapters, value.wordStudyTypes)
        writer.name("progress")
        // obj() begins and ends the nested progress object around ProficiencyStatusAdapter's own
        // field writes.
        ProficiencyStatusAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
    }

    /**
     * The order must match the branch numbers in fromJson: "progress" sits at index 6.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "totalCount", "orderNumber", "wordStudyTypes", "progress")
}
