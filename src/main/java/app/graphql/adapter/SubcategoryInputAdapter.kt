package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the single subcategory id variable of the usual-questions query.
 */
internal object SubcategoryInputAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery {
    // Always throws: the query object is only ever serialized as request variables.
    error("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery,
  ) {
    writer.p("englishSkillSubcategoryId")
    Adapters.a.toJson(writer, customScalarAdapters, value.englishSkillSubcategoryId)
  }
}
