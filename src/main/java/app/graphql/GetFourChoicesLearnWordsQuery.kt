/*
 * Describes an Apollo GraphQL query that fetches a chapter's words, filtered by proficiency levels
 * and sorted by a LearnWordsOrderBy value, up to limit entries. Each word has English and Japanese
 * text, part of speech, optional audio, choice lists and a stocked flag.
 * GetFourChoicesLearnWordsWordsQueryVariablesAdapter writes the four constructor properties as
 * variables, and LearnWordsAdapter parses the result into Data.
 */
package app.graphql

import app.graphql.adapter.LearnWordsAdapter
import app.graphql.adapter.GetFourChoicesLearnWordsWordsQueryVariablesAdapter
import app.study.input.LearnWordsOrderBy
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesLearnWordsQuery(
    val chapterId: String,
    val limit: Int,
    val proficiencies: List<Proficiency>,
    val orderBy: LearnWordsOrderBy,
) : Query<GetFourChoicesLearnWordsQuery.Data> {

  override fun id(): String =
      "633de6cbd981b10ca86f6bb72899cd5b737f8439bcd635cfa276cb356e2fda87"

  override fun document(): String = Document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesLearnWords"

  /**
   * Sends chapterId, limit, proficiencies and orderBy; renaming a property without changing
   * Document and the adapter breaks the variable mapping.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetFourChoicesLearnWordsWordsQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = LearnWordsAdapter.obj()

  data class Data(
    val learnWords: List<LearnWord>,
  ) : Query.Data

  data class LearnWord(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val isStocked: Boolean,
  )

  companion object {
    val Document: String
      get() =
          "query GetFourChoicesLearnWords(${'$'}chapterId: ID!, ${'$'}limit: Int!, ${'$'}proficiencies: [Proficiency!]!, ${'$'}orderBy: LearnWordsOrderBy!) { learnWords(chapterId: ${'$'}chapterId, limit: ${'$'}limit, proficiencies: ${'$'}proficiencies, orderBy: ${'$'}orderBy) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices isStocked } }"
  }
}
