/*
 * Reads and writes the GeneratedChapter type of GetQuestionResultGeneratedChapterInfoByIdQuery,
 * which pairs its __typename with a node that WordStudyCategoryAdapter parses from the same JSON
 * object. fromJson first scans the object for __typename, rewinds, and then lets the fragment
 * adapter read the object again.
 */
package app.graphql.adapter

import app.book.WordStudyCategoryAdapter
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WrappedFragmentAdapter : Adapter<GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter {
        var __typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without the rewind, the fragment adapter would start where the loop stopped and miss the
        // object's fields; rewind needs a reader that can replay the current object.
        reader.rewind()
        val questionResultGeneratedChapterNode = WordStudyCategoryAdapter.fromJson(reader, customScalarAdapters)

        return GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter(
            __typename = __typename!!,
            questionResultGeneratedChapterNode = questionResultGeneratedChapterNode
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // The fragment adapter writes into the same open object right after __typename, with no
        // field name of its own.
        WordStudyCategoryAdapter.toJson(writer, customScalarAdapters, value.questionResultGeneratedChapterNode)


    }
}
