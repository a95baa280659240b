/*
 * Converts one LearnPersonalizedSkillCheckQuestion between JSON and its Kotlin class. fromJson
 * reads the scalars with StringAdapter and IntAdapter and hands three nested values to other
 * adapters: questionType as a required object, components as a nullable object read with
 * obj(true), and questions as a list of objects via ExerciseAdapter. Values collect in local
 * variables until the reader runs out of known keys, and then the object is built. toJson writes
 * the same six keys in list order.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Components
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.LearnPersonalizedSkillCheckQuestion
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.QuestionType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object QuestionAdapter : Adapter<LearnPersonalizedSkillCheckQuestion> {

  private val FIELD_NAMES: List<String> = listOf(
    "id",
    "displayId",
    "orderNumber",
    "questionType",
    "components",
    "questions"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedSkillCheckQuestion {
    var id: String? = null
    var displayId: String? = null
    var orderNumber: Int? = null
    var questionType: QuestionType? = null
    var components: Components? = null
    var questions: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Question>? = null

    // The loop runs until selectName returns an index outside 0 to 5; a key seen twice keeps its
    // last value.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> displayId = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> questionType = GetLearnPersonalizedSkillCheckQuestionsIdNameAdapter.obj().fromJson(reader, customScalarAdapters)
        // obj(true) is passed true here, while the other nested adapters use obj() with no
        // argument. toJson uses the same obj(true).nullable() chain, so both directions agree.
        4 -> components = QuestionUnitChoicesAdapter.obj(true).nullable()
          .fromJson(reader, customScalarAdapters)
        5 -> questions = ExerciseAdapter.obj().list()
          .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing id, displayId, orderNumber, questionType or questions leaves its variable null,
    // and the !! then throws a NullPointerException; only components may be null in the result.
    return LearnPersonalizedSkillCheckQuestion(
      id = id!!,
      displayId = displayId!!,
      orderNumber = orderNumber!!,
      questionType = questionType!!,
      components = components,
      questions = questions!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedSkillCheckQuestion) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("displayId")
    StringAdapter.toJson(writer, customScalarAdapters, value.displayId)
    writer.name("orderNumber")
    IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
    writer.name("questionType")
    GetLearnPersonalizedSkillCheckQuestionsIdNameAdapter.obj().toJson(writer, customScalarAdapters, value.questionType)
    writer.name("components")
    QuestionUnitChoicesAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.components)
    writer.name("questions")
    ExerciseAdapter.obj().list().toJson(writer, customScalarAdapters, value.questions)
  }
}
