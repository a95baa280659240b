/*
 * Describes a GraphQL query that fetches words for a list of ids, along with the types its reply
 * is parsed into. The query carries only wordIds, which
 * GetFourChoicesStudiedWordsWordIdsInputAdapter writes as the $wordIds variable. WordsByIdsAdapter
 * then reads the reply into Data, a list of WordsById that each carry an optional Proficiency
 * wrapper. Unlike the book-by-date query, this selection has no choice lists and no inline
 * fragments, so every element has the same fields. Equality, hashing and printing are by value.
 */
package app.graphql

import app.graphql.adapter.GetFourChoicesStudiedWordsWordIdsInputAdapter
import app.graphql.adapter.WordsByIdsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.PartOfSpeech

/**
 * Based on a [wordIds] fetch words for four choices mode.
 */
class GetFourChoicesStudiedWordsQuery(
  val wordIds: List<String>,
) : Query<GetFourChoicesStudiedWordsQuery.Data> {

  /**
   * Fixed operation identifier that Apollo can send in place of the document text, so it has to
   * stay in step with QUERY_DOCUMENT.
   */
  override fun id(): String =
      "9fca0d52727c1c6b98ef09ea595c76d74c234df8feac15dfb9af4544a9de623d"

  override fun document(): String = QUERY_DOCUMENT

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesStudiedWords"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetFourChoicesStudiedWordsWordIdsInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordsByIdsAdapter.obj()

  /**
   * Compares wordIds as lists, so order and duplicates count: ["a", "b"] and ["b", "a"] give
   * unequal queries.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetFourChoicesStudiedWordsQuery) {
      return false
    }
    if (this.wordIds != other.wordIds) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    return wordIds.hashCode()
  }

  override fun toString(): String {
    return "GetFourChoicesStudiedWordsQuery(wordIds=$wordIds)"
  }

  /**
   * wordsByIds is non-null but may be empty. Nothing here checks that it holds one entry per
   * requested id or keeps their order.
   */
  class Data(
    val wordsByIds: List<WordsById>,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.wordsByIds != other.wordsByIds) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      return wordsByIds.hashCode()
    }

    override fun toString(): String {
      return "Data(wordsByIds=$wordsByIds)"
    }
  }

  /**
   * audioUrl and proficiency are the only nullable fields, while isStocked is always present.
   */
  class WordsById(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?,
    val isStocked: Boolean,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is WordsById) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.english != other.english) {
        return false
      }
      if (this.japanese != other.japanese) {
        return false
      }
      if (this.partOfSpeech != other.partOfSpeech) {
        return false
      }
      if (this.audioUrl != other.audioUrl) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
      }
      if (this.isStocked != other.isStocked) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (english.hashCode())
      result = 31 * result + (japanese.hashCode())
      result = 31 * result + (partOfSpeech.hashCode())
      // A null audioUrl or proficiency adds 0 here, because hashCode on a nullable receiver
      // returns 0 for null.
      result = 31 * result + (audioUrl.hashCode())
      result = 31 * result + (proficiency.hashCode())
      result = 31 * result + (isStocked.hashCode())
      return result
    }

    override fun toString(): String {
      return "WordsById(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, proficiency=$proficiency, isStocked=$isStocked)"
    }
  }

  /**
   * The field type is written with its package because this nested class, also named Proficiency,
   * shadows the imported name.
   */
  class Proficiency(
    val proficiency: app.study.input.Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Proficiency) {
        return false
      }
      if (this.proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return proficiency.hashCode()
    }

    override fun toString(): String {
      return "Proficiency(proficiency=$proficiency)"
    }
  }

  companion object {
    /**
     * ${'$'} yields a literal dollar sign. [ID!]! makes both the list and each id non-null, though
     * that type still allows an empty list.
     */
    val QUERY_DOCUMENT: String
      get() = "query GetFourChoicesStudiedWords(${'$'}wordIds: [ID!]!) { wordsByIds(wordIds: ${'$'}wordIds) { id english japanese partOfSpeech audioUrl proficiency { proficiency } isStocked } }"
  }
}
