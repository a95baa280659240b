package app.graphql

import app.graphql.adapter.GeneratedWordsByIdsAdapter
import app.graphql.adapter.WordIdsInputAdapter3
import app.study.input.PartOfSpeech
import app.study.input.ProficiencyLevel
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2
import java.io.IOException

/**
 * wordIds maps to [ID!]!, so the list itself and every element must be non-null; an empty list is
 * still valid input.
 */
@Suppress("NAME_SHADOWING", "unused")
data class GetFourChoicesGeneratedStudiedWordsQuery(
  val wordIds: List<String>,
) : G_2<GetFourChoicesGeneratedStudiedWordsQuery.Data> {
  // Operation id
  override fun c(): String = "37e1716722410839cb683798923755bdc13f1868616c03d6d81ea9cbe70f6ce3"

  // Operation document
  override fun d(): String = operationDocument

  override fun name(): String = "GetFourChoicesGeneratedStudiedWords"

  // Writes the operation variables
  @Throws(IOException::class)
  override fun a(writer: g_2, customScalarAdapters: q_2) {
    WordIdsInputAdapter3.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter
  override fun b(): b_2<Data> = d_2.d(GeneratedWordsByIdsAdapter, false, 1, null)

  data class Data(
    val generatedWordsByIds: List<GeneratedWordsById>,
  ) : G_2.a_2

  /**
   * audioUrl and proficiency may be null; proficiency is null for a word that has no proficiency
   * record.
   */
  data class GeneratedWordsById(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?,
  )

  data class Proficiency(
    val proficiency: ProficiencyLevel,
  )

  companion object {
    /**
     * The nested proficiency { proficiency } selection is why Proficiency wraps a single
     * ProficiencyLevel.
     */
    val operationDocument: String
      get() = "query GetFourChoicesGeneratedStudiedWords(${'$'}wordIds: [ID!]!) { generatedWordsByIds(wordIds: ${'$'}wordIds) { id english japanese partOfSpeech audioUrl proficiency { proficiency } } }"
  }
}
