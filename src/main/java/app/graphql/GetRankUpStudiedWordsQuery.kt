/*
 * Fetches word records for a given list of word ids. Each record holds the text in both languages,
 * the part of speech, optional audio and proficiency, and whether the word is stocked. The ids are
 * the only variable and are written by the word-ids adapter. The response is parsed into one
 * WordsById per returned word.
 */
package app.graphql

import app.graphql.adapter.GetRankUpStudiedWordsWordIdsInputAdapter
import app.graphql.adapter.WordsByIdsQueryAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetRankUpStudiedWordsQuery(val wordIds: List<String>) : Query<GetRankUpStudiedWordsQuery.Data> {
  override fun document(): String = getQuery()

  override fun rootField() = operationRootField("Query")
  /**
   * This name matches the operation name inside getQuery(), which here keeps the Query suffix.
   */
  override fun name(): String = "GetRankUpStudiedWordsQuery"

  override fun id(): String = "d2cf4713909c1134aa7e0883fcef5650d63a883ae840e48037fb3619dbfaca75"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetRankUpStudiedWordsWordIdsInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordsByIdsQueryAdapter.obj()

  companion object {
    fun getQuery(): String = "query GetRankUpStudiedWordsQuery(\$wordIds: [ID!]!) { wordsByIds(wordIds: \$wordIds) { id english japanese partOfSpeech audioUrl proficiency { proficiency } isStocked } }"
  }

  data class Data(
    val wordsByIds: List<WordsById>,
  ) : Query.Data

  data class Proficiency(
    val proficiency: app.study.input.Proficiency,
  )

  /**
   * proficiency may be null, while isStocked is always present in the typed result.
   */
  data class WordsById(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?,
    val isStocked: Boolean,
  )
}
