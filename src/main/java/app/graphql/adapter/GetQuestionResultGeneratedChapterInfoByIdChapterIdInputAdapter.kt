/*
 * Writes the chapterId variable of GetQuestionResultGeneratedChapterInfoByIdQuery as a JSON field.
 * fromJson always throws IllegalStateException, so this adapter serves only for writing.
 */
package app.graphql.adapter

import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetQuestionResultGeneratedChapterInfoByIdChapterIdInputAdapter : Adapter<GetQuestionResultGeneratedChapterInfoByIdQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetQuestionResultGeneratedChapterInfoByIdQuery = throw IllegalStateException("Input type used in output position")

  /**
   * A bare name and value are written, so the caller must already have opened the enclosing JSON
   * object.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetQuestionResultGeneratedChapterInfoByIdQuery) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
  }
}
