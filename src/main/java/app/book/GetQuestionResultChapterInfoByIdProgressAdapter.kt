/*
 * Reads and writes a chapter's progress object as QuestionResultChapterNode.Progress. fromJson
 * collects four fields in whatever order the JSON lists them, hands each element of proficiencies
 * to GetQuestionResultChapterInfoByIdProficiencyAdapter, and builds the result only after the loop
 * ends. toJson emits the fields in the fixed order of fieldNames.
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

object GetQuestionResultChapterInfoByIdProgressAdapter : Adapter<QuestionResultChapterNode.Progress> {
    /**
     * The position of each name is the index selectName returns, which the when branches below
     * match.
     */
    private val fieldNames = listOf("__typename", "proficiencies", "isMastered", "isLocked")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultChapterNode.Progress {
        var typename: String? = null
        var proficiencies: List<QuestionResultChapterNode.Proficiency>? = null
        var isMastered: Boolean? = null
        var isLocked: Boolean? = null

        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers each entry so the proficiency adapter can rewind it and read
                // it twice; list() applies that adapter to every element of the array.
                1 -> proficiencies = GetQuestionResultChapterInfoByIdProficiencyAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                3 -> isLocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All four fields are required: if any was absent its local is still null and the !!
        // throws NullPointerException, so no partial Progress is built.
        return QuestionResultChapterNode.Progress(__typename = typename!!, proficiencies = proficiencies!!, isMastered = isMastered!!, isLocked = isLocked!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuestionResultChapterNode.Progress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiencies")
        // The same obj(true).list() wrapper is used on write so each element is written as its own
        // object before the proficiency adapter fills it.
        GetQuestionResultChapterInfoByIdProficiencyAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
        writer.name("isLocked")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isLocked)
    }
}
