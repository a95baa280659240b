/*
 * Describes an Apollo GraphQL query that fetches words generated for one chapter, each with
 * English and Japanese text, part of speech, an optional audio URL and lists of English and
 * Japanese choices. The four constructor properties are the query variables. serializeVariables
 * hands the whole instance to WordsQueryVariablesAdapter, and adapter() turns the response JSON
 * into Data through LearnGeneratedWordsDataAdapter.
 */
package app.graphql

import app.graphql.adapter.LearnGeneratedWordsDataAdapter
import app.graphql.adapter.WordsQueryVariablesAdapter
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesLearnGeneratedWordsQuery(
    val chapterId: String,
    val limit: Int,
    val proficiencies: List<Proficiency>,
    val orderBy: LearnGeneratedWordsOrderBy,
) : Query<GetFourChoicesLearnGeneratedWordsQuery.Data> {

  override fun id(): String =
      "75c3e54f2463a03a13c85f2b54ccd9ea40be81fea9d552af193d06b9539946bf"

  override fun document(): String = Document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesLearnGeneratedWords"

  /**
   * Writes chapterId, limit, proficiencies and orderBy as JSON variables, whose names must match
   * the variables declared in Document.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    WordsQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = LearnGeneratedWordsDataAdapter.obj()

  data class Data(
    val learnGeneratedWords: List<LearnGeneratedWord>,
  ) : Query.Data

  data class LearnGeneratedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
  )

  companion object {
    val Document: String
      get() =
          "query GetFourChoicesLearnGeneratedWords(${'$'}chapterId: ID!, ${'$'}limit: Int!, ${'$'}proficiencies: [Proficiency!]!, ${'$'}orderBy: LearnGeneratedWordsOrderBy!) { learnGeneratedWords(chapterId: ${'$'}chapterId, limit: ${'$'}limit, proficiencies: ${'$'}proficiencies, orderBy: ${'$'}orderBy) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices } }"
  }
}
