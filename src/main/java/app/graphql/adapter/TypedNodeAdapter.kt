/*
 * Builds the Chapter of GetQuestionResultChapterInfoByIdQuery from a __typename and a fragment
 * that QuestionResultChapterNodeAdapter reads from the same JSON object. fromJson reads that
 * object twice: first for __typename, then, after rewind(), for the fragment's fields.
 */
package app.graphql.adapter

import app.book.QuestionResultChapterNodeAdapter
import app.graphql.GetQuestionResultChapterInfoByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedNodeAdapter : Adapter<GetQuestionResultChapterInfoByIdQuery.Chapter> {
  private val TYPENAME_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetQuestionResultChapterInfoByIdQuery.Chapter {
    var __typename: String? = null

    while (true) {
      when (reader.selectName(TYPENAME_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    val _chapterNode = QuestionResultChapterNodeAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename throws at the !!.
    return GetQuestionResultChapterInfoByIdQuery.Chapter(__typename!!, _chapterNode)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetQuestionResultChapterInfoByIdQuery.Chapter
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment writes its fields straight after __typename with no name of its own, so both
    // share one flat object.
    QuestionResultChapterNodeAdapter.toJson(writer, customScalarAdapters, value.questionResultChapterNode)
  }
}
