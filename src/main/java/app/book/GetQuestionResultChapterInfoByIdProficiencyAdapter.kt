/*
 * Maps one entry of a chapter's proficiencies list to QuestionResultChapterNode.Proficiency and
 * back, using the same two-pass scheme as GeneratedProficiencyAdapter. fromJson first pulls
 * __typename, rewinds the reader and lets QuestionResultChapterProficiencyAdapter reread the
 * object from the start; toJson writes __typename and then lets that adapter add its fields to the
 * same open object. GetQuestionResultChapterInfoByIdProgressAdapter wraps this adapter in
 * obj(true).list() for the proficiencies field.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetQuestionResultChapterInfoByIdProficiencyAdapter : Adapter<QuestionResultChapterNode.Proficiency> {
    private val fieldNames = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultChapterNode.Proficiency {
        var typename: String? = null

        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind so the fragment adapter reads the same object again from its start
        reader.rewind()
        val questionResultChapterProficiency = QuestionResultChapterProficiencyAdapter.fromJson(reader, customScalarAdapters)

        // A missing __typename makes the !! throw NullPointerException.
        return QuestionResultChapterNode.Proficiency(__typename = typename!!, questionResultChapterProficiency = questionResultChapterProficiency)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuestionResultChapterNode.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        QuestionResultChapterProficiencyAdapter.toJson(writer, customScalarAdapters, value.questionResultChapterProficiency)
    }
}
