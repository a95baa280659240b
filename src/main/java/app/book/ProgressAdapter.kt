/*
 * Converts a chapter's progress, its proficiency list and mastered flag, to and from the fields of
 * the object that ChapterNodeAdapter opens through obj(). fromJson reads the three fields in any
 * order and builds the Progress. toJson writes them in RESPONSE_NAMES order.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import java.io.IOException

object ProgressAdapter : Adapter<GeneratedBookDetailChapterNode.Progress> {

    private val RESPONSE_NAMES = listOf("__typename", "proficiencies", "isMastered")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedBookDetailChapterNode.Progress {
        var typeName: String? = null
        var proficiencies: List<GeneratedBookDetailChapterNode.Proficiency>? = null
        var isMastered: Boolean? = null
        // Any index outside 0..2 ends the loop, and repeated fields keep the last value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers each list element before ChapterProficiencyAdapter reads it.
                // That adapter's rewind needs the buffer to read the element a second time for its
                // fragment fields.
                1 -> proficiencies = ChapterProficiencyAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A missing field leaves its local null, and the !! throws NullPointerException.
        return GeneratedBookDetailChapterNode.Progress(
            __typename = typeName!!,
            proficiencies = proficiencies!!,
            isMastered = isMastered!!,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedBookDetailChapterNode.Progress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiencies")
        // Writing uses the same obj(true).list() wrapping, so each element becomes its own object
        // in the array.
        ChapterProficiencyAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
    }
}
