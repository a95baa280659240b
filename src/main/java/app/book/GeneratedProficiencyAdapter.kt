/*
 * Converts one proficiency entry of a generated chapter node between JSON and
 * QuestionResultGeneratedChapterNode.Proficiency. Reading takes two passes over the same object: a
 * loop keeps __typename, then, after a rewind, QuestionResultChapterProficiencyAdapter parses the
 * object again from its start into the nested fragment value. Writing puts __typename first and
 * then hands the same writer to that adapter, so both write into one JSON object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Mirrors GetQuestionResultChapterInfoByIdProficiencyAdapter for the generated chapter node type.
 */
object GeneratedProficiencyAdapter : Adapter<QuestionResultGeneratedChapterNode.Proficiency> {
    private val fieldNames = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultGeneratedChapterNode.Proficiency {
        var typename: String? = null

        // selectName gives 0 only for __typename; any other result ends the loop, and the
        // remaining fields are taken by the fragment pass after the rewind.
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind so the fragment adapter reads the same object again from its start
        reader.rewind()
        val questionResultChapterProficiency = QuestionResultChapterProficiencyAdapter.fromJson(reader, customScalarAdapters)

        // If the object had no __typename, typename stays null and the !! throws
        // NullPointerException.
        return QuestionResultGeneratedChapterNode.Proficiency(__typename = typename!!, questionResultChapterProficiency = questionResultChapterProficiency)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuestionResultGeneratedChapterNode.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        QuestionResultChapterProficiencyAdapter.toJson(writer, customScalarAdapters, value.questionResultChapterProficiency)
    }
}
