/*
 * Defines a GraphQL query that fetches the words of one chapter in a requested order. Each word
 * comes with its answer choices, optional proficiency and stocked flag. The two constructor
 * properties are the operation variables: serializeVariables hands the whole query to
 * ChapterOrderInputAdapter to write them. adapter() decodes the reply list into WordsByChapterId
 * items. As a data class, two queries with the same chapterId and orderBy compare equal.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ChapterOrderInputAdapter
import app.graphql.adapter.WordsByChapterIdAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import app.study.input.PartOfSpeech
import app.study.input.WordOrderBy

data class GetQuestionListWordsByChapterIdQuery(
  val chapterId: String,
  val orderBy: WordOrderBy
) : Query<GetQuestionListWordsByChapterIdQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetQuestionListWordsByChapterId"

  override fun id(): String =
      "630f2741e5d53daa077acdacacd1fd895ab7a75d4cc0452afb1b790bc1e4d307"

  override fun document(): String = Companion.document

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ChapterOrderInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordsByChapterIdAdapter.obj()

  /**
   * Query of words by given chapter id.
   *
   * It does not support pagination. This fetches at most 1000 words.
   */
  companion object {
    // Kotlin turns ${'$'} into a literal dollar sign, so the server receives $chapterId and
    // $orderBy as variable references. The limit of 1000 sits in the text itself rather than being
    // passed as a variable.
    val document: String =
        "query GetQuestionListWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: WordOrderBy!) { wordsByChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id english japanese partOfSpeech audioUrl proficiency { __typename proficiency } japaneseChoices englishChoices isStocked } }"
  }

  data class Data(
    val wordsByChapterId: List<WordsByChapterId>
  ) : Query.Data

  data class WordsByChapterId(
    val __typename: String,
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val isStocked: Boolean
  )

  /**
   * The nested name Proficiency hides the imported enum of the same name, so the field spells out
   * app.study.input.Proficiency in full.
   */
  data class Proficiency(
    val __typename: String,
    val proficiency: app.study.input.Proficiency
  )
}
