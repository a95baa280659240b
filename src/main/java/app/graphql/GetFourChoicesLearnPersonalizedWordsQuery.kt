/*
 * Describes an Apollo GraphQL query that takes only a limit and returns one personalized word set:
 * a bookID plus its words. Each word carries English and Japanese text, part of speech, an
 * optional audio URL and choice lists. LimitInputAdapter writes the variables, and
 * LearnPersonalizedWordsAdapter parses the response into Data.
 */
package app.graphql

import app.graphql.adapter.LearnPersonalizedWordsAdapter
import app.graphql.adapter.LimitInputAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesLearnPersonalizedWordsQuery(
    val limit: Int,
) : Query<GetFourChoicesLearnPersonalizedWordsQuery.Data> {

  override fun id(): String =
      "cc632b6229130e9f30311f8c77cd361f1bbf697a8e6cf1c38a0e91602b0afb91"

  override fun document(): String = Document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesLearnPersonalizedWords"

  /**
   * Only limit is sent, so Document must declare exactly one $limit variable.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    LimitInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = LearnPersonalizedWordsAdapter.obj()

  data class Data(
    val learnPersonalizedWords: LearnPersonalizedWords,
  ) : Query.Data

  /**
   * Unlike the chapter-based queries, the words come nested under one object that also carries
   * bookID, not as a top-level list.
   */
  data class LearnPersonalizedWords(
    val bookID: String,
    val words: List<Word>,
  )

  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
  )

  companion object {
    /**
     * ${'$'} yields a literal dollar sign instead of starting a Kotlin template.
     */
    val Document: String
      get() =
          "query GetFourChoicesLearnPersonalizedWords(${'$'}limit: Int!) { learnPersonalizedWords(limit: ${'$'}limit) { bookID words { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices } } }"
  }
}
