/*
 * Reads and writes the QuestionType selection, a required id and name, both plain strings.
 * fromJson gathers the two fields by name and then constructs QuestionType. toJson writes them
 * back in a fixed order inside an object the caller opens.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.QuestionType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsIdNameAdapter : Adapter<QuestionType> {
  /**
   * Index 0 maps to id and index 1 to name.
   */
  private val RESPONSE_NAMES = listOf("id", "name")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      QuestionType {
    var id: String? = null
    var name: String? = null
    // Stops once selectName no longer returns 0 or 1.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Either field being absent makes its `!!` throw.
    return QuestionType(
        id = id!!,
        name = name!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QuestionType
  ) {
    // Emits id then name, each as a string.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
