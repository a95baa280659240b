/*
 * Converts a Question of the personalized skill-check query between JSON and its Kotlin form.
 * fromJson collects the five fields in whatever order they arrive. It hands components to
 * QuestionComponentAdapter and each entry of words to WordDetailAdapter, then builds the Question.
 * toJson writes the same five fields in a fixed order through the same adapters.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Components1
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Question
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object ExerciseAdapter : Adapter<Question> {
  private val RESPONSE_NAMES = listOf("id", "displayId", "orderNumber", "components", "words")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Question {
    var id: String? = null
    var displayId: String? = null
    var orderNumber: Int? = null
    var components: Components1? = null
    var words: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Word>? = null
    // Fields may arrive in any order, and the loop ends once selectName gives an index outside
    // RESPONSE_NAMES.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> displayId = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers the components object so it can be read again from its start.
        3 -> components = QuestionComponentAdapter.obj(true).fromJson(reader, customScalarAdapters)
        4 -> words = WordDetailAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required: a missing field stays null and its !! throws a
    // NullPointerException. For example, a question without orderNumber fails here even when all
    // other fields are present.
    return Question(
        id = id!!,
        displayId = displayId!!,
        orderNumber = orderNumber!!,
        components = components!!,
        words = words!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Question,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("displayId")
    StringAdapter.toJson(writer, customScalarAdapters, value.displayId)
    writer.name("orderNumber")
    IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
    writer.name("components")
    QuestionComponentAdapter.obj(true).toJson(writer, customScalarAdapters, value.components)
    writer.name("words")
    WordDetailAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
  }
}
