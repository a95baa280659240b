/*
 * Defines an Apollo query that fetches the explanation of one word, which comes in one of three
 * shapes: inline HTML or one of two URLs. The document asks for __typename and one inline fragment
 * per shape. adapter() parses the reply into WordExplanation, whose fragment properties are
 * nullable because a fragment's fields come back only when the returned type matches it.
 */
package app.graphql

import app.graphql.adapter.WordExplanationAdapter
import app.graphql.adapter.GetWordExplanationWordIdInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetWordExplanationQuery(
  val wordId: String
) : Query<GetWordExplanationQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetWordExplanation"

  override fun document(): String = getDocument()

  override fun id(): String = "dc054aec95627d67ee3078d048e20f7af08ffc504832c4cf454f6d35c0dfd6c2"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    GetWordExplanationWordIdInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordExplanationAdapter.obj()

  /**
   * For a reply whose __typename is WordExplanationWeblio, the document selects only that
   * fragment's url, so onWordExplanationWeblio is the property to read. The Original fragment
   * carries html instead of a url.
   */
  data class WordExplanation(
    val __typename: String,
    val onWordExplanationOriginal: OnWordExplanationOriginal?,
    val onWordExplanationSatsuma: OnWordExplanationSatsuma?,
    val onWordExplanationWeblio: OnWordExplanationWeblio?
  )

  data class Data(
    val wordExplanation: WordExplanation
  ) : Query.Data

  data class OnWordExplanationOriginal(
    val html: String
  )

  data class OnWordExplanationSatsuma(
    val url: String
  )

  data class OnWordExplanationWeblio(
    val url: String
  )

  companion object {
    /**
     * The same wordId variable is declared as ID! and passed straight to the wordExplanation
     * field. ${'$'} produces the literal dollar sign.
     */
    fun getDocument(): String =
      "query GetWordExplanation(${'$'}wordId: ID!) { wordExplanation(wordId: ${'$'}wordId) { __typename ... on WordExplanationOriginal { html } ... on WordExplanationSatsuma { url } ... on WordExplanationWeblio { url } } }"
  }
}
