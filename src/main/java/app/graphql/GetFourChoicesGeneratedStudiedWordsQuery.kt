/*
 * Defines a GraphQL query that fetches words by a list of ids.
 * GetFourChoicesGeneratedStudiedWordsWordIdsInputAdapter writes wordIds as the variables, and
 * GeneratedWordsByIdsAdapter reads the reply into Data as one GeneratedWordsById per returned
 * word. Each word carries English and Japanese text, a part of speech, and an optional audio URL
 * and proficiency.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GeneratedWordsByIdsAdapter
import app.graphql.adapter.GetFourChoicesGeneratedStudiedWordsWordIdsInputAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency as ProficiencyLevel
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * The document declares wordIds as [ID!]!, so neither the list nor any of its elements may be
 * null.
 */
@Suppress("NAME_SHADOWING", "unused")
data class GetFourChoicesGeneratedStudiedWordsQuery(
  val wordIds: List<String>,
) : Query<GetFourChoicesGeneratedStudiedWordsQuery.Data> {
  // Operation id
  override fun id(): String = "37e1716722410839cb683798923755bdc13f1868616c03d6d81ea9cbe70f6ce3"

  // Operation document
  override fun document(): String = operationDocument

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesGeneratedStudiedWords"

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetFourChoicesGeneratedStudiedWordsWordIdsInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter
  override fun adapter(): Adapter<Data> = GeneratedWordsByIdsAdapter.obj(false)

  data class Data(
    val generatedWordsByIds: List<GeneratedWordsById>,
  ) : Query.Data

  /**
   * audioUrl and proficiency are nullable, matching response fields that may come back as null.
   */
  data class GeneratedWordsById(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?,
  )

  /**
   * The Proficiency enum is imported as ProficiencyLevel so that it does not clash with this
   * nested wrapper class, which mirrors the proficiency { proficiency } selection.
   */
  data class Proficiency(
    val proficiency: ProficiencyLevel,
  )

  companion object {
    val operationDocument: String
      get() = "query GetFourChoicesGeneratedStudiedWords(${'$'}wordIds: [ID!]!) { generatedWordsByIds(wordIds: ${'$'}wordIds) { id english japanese partOfSpeech audioUrl proficiency { proficiency } } }"
  }
}
