/*
 * Maps a chapter's progress object between JSON and QuestionResultGeneratedChapterNode.Progress.
 * Reading accepts the three known names in any order and keeps the last value seen for each.
 * Writing always emits __typename, proficiencies and isMastered, in that fixed order.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetQuestionResultGeneratedChapterInfoByIdProgressAdapter : Adapter<QuestionResultGeneratedChapterNode.Progress> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QuestionResultGeneratedChapterNode.Progress {
        var typename: String? = null
        var proficiencies: List<QuestionResultGeneratedChapterNode.Proficiency>? = null
        var isMastered: Boolean? = null
        // The loop ends on the first selectName result outside 0 to 2.
        while(true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // Each list element is an object read by GeneratedProficiencyAdapter. obj(true)
                // buffers each element so that the element adapter can rewind within it, and
                // list() maps the JSON array element by element.
                1 -> proficiencies =
                    GeneratedProficiencyAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If any of the three fields is absent from the JSON, the matching !! throws a
        // NullPointerException, so all three are required.
        return QuestionResultGeneratedChapterNode.Progress(__typename = typename!!, proficiencies = proficiencies!!, isMastered = isMastered!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuestionResultGeneratedChapterNode.Progress
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiencies")
        GeneratedProficiencyAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
    }

    private val FIELD_NAMES: List<String> = listOf("__typename", "proficiencies", "isMastered")
}
