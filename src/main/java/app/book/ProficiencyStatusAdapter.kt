/*
 * Reads and writes a chapter's progress object: its typename, the isMastered and isLocked flags,
 * and the list of proficiencies. Each list element goes through
 * GetBookDetailInfoChapterProficiencyAdapter wrapped by obj(true), which buffers the element's
 * object so that adapter can rewind and read it twice; list() repeats this for every array entry.
 * BookDetailChapterAdapter reaches this adapter through its own obj() wrapper for the progress
 * field.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyStatusAdapter : Adapter<BookChapter.ChapterProgress> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookChapter.ChapterProgress {
        var typename: String? = null
        var proficiencies: List<BookChapter.ChapterProficiency>? = null
        var isMastered: Boolean? = null
        var isLocked: Boolean? = null
        while (true) {
            val index = reader.selectName(RESPONSE_NAMES)
            if (index == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            } else if (index == 1) {
                // obj(true) must stay buffered here, because the rewind inside the element adapter
                // needs a buffered object to return to.
                proficiencies = GetBookDetailInfoChapterProficiencyAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
            } else if (index == 2) {
                isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
            } else if (index == 3) {
                isLocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
            } else {
                break
            }
        }
        // All four fields are required; an absent one throws NullPointerException at its !!.
        return BookChapter.ChapterProgress(typename!!, proficiencies!!, isMastered!!, isLocked!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookChapter.ChapterProgress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("proficiencies")
        GetBookDetailInfoChapterProficiencyAdapter.obj(true).list()
            .toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
        writer.name("isLocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isLocked)
    }

    private val RESPONSE_NAMES: List<String> = listOf("__typename", "proficiencies", "isMastered", "isLocked")
}
